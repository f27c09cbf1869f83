package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.ProducibleSetContainer;

/**
 * The distributed loads on the soil, with the producible sets they belong to.
 */
public interface SoilDistributedLoadGroup extends LoadGroup<SoilDistributedLoad>, ProducibleSetContainer<SoilDistributedLoad> {

	/**
	 * Returns the loads of this group, which may also belong to producible sets.
	 */
	public SoilDistributedLoad[] getLoads();
}
