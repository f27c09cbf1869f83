/*
 * Writes a tab-separated input file for a plate computation from a TasplaqVariant, as a fixed
 * sequence of blocks in which each block starts with its count line. encode first generates an
 * automatic 2D mesh from the variant, then turns every zone's X bounds into mesh node indices
 * through getNodeIndex and writes each range as the start index plus one and the end index as
 * returned. The blocks come in this order: flags and parameters, X zones, active element ranges,
 * material zones, distributed loads, node loads, soil layers, external loads, then the
 * non-detachment and non-plastification node lists. The order of the writeln calls is the file
 * layout, so it must be kept.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.Zone;
import evrilio.foxta.gui.MainFrame;

public class TasplanTPLEncoder extends Encoder<TasplaqVariant> {
	public TasplanTPLEncoder(TasplaqVariant variant) {
		super(variant);
	}

	@Override
	public void encode(File f) throws IOException {
		BufferedWriter out = prepareWriting(f);
		
		// The mesh is generated once and every later index lookup goes through it; the cast
		// requires the variant to return an Automatic2DMesh.
		Automatic2DMesh auto_mesh = (Automatic2DMesh)variant.generateAutomaticMesh();
		
		// The last field is the language code: "0" when the manager's language equals "FR", "1"
		// for any other value.
		writeln(out, variant.getReprendreMatrice() + "\t" + variant.getCalculIteratif() + "\t" + variant.getSauvegardeMatrice() + "\t" + (MainFrame.getMainFrame().getManager().getLangue().equals("FR")?"0":"1"));
		// The sixth field is always the constant "1", and Xkur is written as 0.0 when it is not
		// defined.
		writeln(out, variant.getZP() + "\t" + variant.getXP() + "\t" + variant.getSeuilDecollement() + "\t" + variant.getSeuilPlastification() + "\t" + variant.getContrainteIni() + "\t" + "1" + "\t" + (variant.isXkurDefined()?variant.getXkur():0.0));
		// Writes the zone count, then one line per zone giving its length and its subdivision
		// count.
		Zone[] auto_zones = auto_mesh.identifyXZones();
		writeln(out, "" + auto_zones.length);
		for(int i=0;i<auto_zones.length;i++) {
			writeln(out, auto_zones[i].getLength() + "\t" + auto_zones[i].getSubdivisionCount());
		}
		
		// Elements covered neither by a deactivated zone nor by a material zone
		List2<ZoneValue> nonExcludedElements = new SmartList<ZoneValue>();
		// Each element is tested only at its center X; since each zone is probed at its own min Y,
		// only the X extent decides. Element i spans nodes i and i+1, so a kept element is rebuilt
		// from those nodes with a zero Y range.
		for(int i=0;i<auto_mesh.getXElementCount();i++) {
			double baryX = auto_mesh.getElementCenterX(i);
			boolean excluded = false;
			for(ZoneValue desactivee: variant.getPlate().getZonesDesactivees()) {
				if(desactivee.contains(baryX, desactivee.getMinY())) {
					excluded = true;
					break;
				}
			}
			if(!excluded) {
				for(ZoneValue materiau: variant.getPlate().getZonesMateriau()) {
					if(materiau.contains(baryX, materiau.getMinY())) {
						excluded = true;
						break;
					}
				}
			}
			if(!excluded) {
				nonExcludedElements.add(new DefaultZoneValue(auto_mesh.getNodeX(i), auto_mesh.getNodeX(i+1), 0, 0));
			}
		}
		
		// Deactivated zones and kept elements share one block because both are written as node
		// ranges, so the count is their sum.
		writeln(out, "" + (variant.getPlate().getNbZonesDesactivees() + nonExcludedElements.size()));
		for(ZoneValue desactivee: variant.getPlate().getZonesDesactivees()) {
			// With node indices 3 and 7 the line is "4\t7"; a single kept element between nodes 3
			// and 4 becomes "4\t4".
			int i = auto_mesh.getNodeIndex(desactivee.getMinX());
			int j = auto_mesh.getNodeIndex(desactivee.getMaxX());
			writeln(out, (i+1) + "\t" + j);
		}
		for(Iterator<ZoneValue> itElement=nonExcludedElements.iterator();itElement.hasNext();) {
			ZoneValue element = itElement.next();
			int i = auto_mesh.getNodeIndex(element.getMinX());
			int j = auto_mesh.getNodeIndex(element.getMaxX());
			writeln(out, (i+1) + "\t" + j);
		}

		writeln(out, "" + variant.getPlate().getNbZonesMateriau());
		for(ZoneValue materiau: variant.getPlate().getZonesMateriau()) {
			int i = auto_mesh.getNodeIndex(materiau.getMinX());
			int j = auto_mesh.getNodeIndex(materiau.getMaxX());
			// After the range come the four material values, in the fixed order module, nu,
			// thickness, density.
			writeln(out, (i+1) + "\t" + j + "\t" + materiau.get(ValueType.MODULE_ZONE) + "\t" + materiau.get(ValueType.NU_ZONE) + "\t" + materiau.get(ValueType.EPAISSEUR_ZONE) + "\t" + materiau.get(ValueType.MASSE_VOL_ZONE));
		}
		writeln(out, "" + variant.getPlate().getNbChargesReparties());
		for(ZoneValue repartie: variant.getPlate().getZonesChargementsRepartis()) {
			int i = auto_mesh.getNodeIndex(repartie.getMinX());
			int j = auto_mesh.getNodeIndex(repartie.getMaxX());
			writeln(out, (i+1) + "\t" + j + "\t" + repartie.get(ValueType.CHARGE_DEBUT_ZONE) + "\t" + repartie.get(ValueType.CHARGE_FIN_ZONE) + "\t" + repartie.get(ValueType.RAIDEUR_SURF_ZONE));
		}
		writeln(out, "" + variant.getPlate().getNbChargesNoeuds());
		for(ZoneValue nodeCharge: variant.getPlate().getZonesChargementsNoeuds()) {
			int i = auto_mesh.getNodeIndex(nodeCharge.getMinX());
			// Node loads use only min X, so the start and the end are the same node index plus
			// one.
			writeln(out, (i+1) + "\t" + (i+1) + "\t" + nodeCharge.get(ValueType.EFFORT_2D_NOEUD) + "\t" + nodeCharge.get(ValueType.M_2D_NOEUD) + "\t" + nodeCharge.get(ValueType.RAIDEUR_2D_NOEUD) + "\t" + nodeCharge.get(ValueType.C_2D_NOEUD));
		}
		// Each soil layer line gives the cotation, Young modulus, Poisson coefficient and X slope.
		writeln(out, "" + variant.getTerrain().getSoilLayerCount());
		for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++) {
			writeln(out, "" + variant.getTerrain().getCotationAt(i) + "\t" + variant.getTerrain().getSoilLayerAt(i).getYoungModulus() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() + "\t" + variant.getTerrain().getSoilLayerAt(i).getXSlope());
		}
		// When external loads are disabled, a count of 0 is still written so that the later blocks
		// stay in place.
		if(variant.isExternalLoadsEnabled()) {
			writeln(out, "" + variant.getExternalLoadCount());
			for(int i=0;i<variant.getExternalLoadCount();i++) {
				writeln(out, "" + variant.getExternalLoad(i).getCoordinates().getX() + "\t" + variant.getExternalLoad(i).getCoordinates().getZ() + "\t" + variant.getExternalLoad(i).getXLength() + "\t" + variant.getExternalLoad(i).getCharge());
			}
		}
		else writeln(out, "0");
		
		// S'il existe une zone imposée de non décollement
		if(variant.getPlate().isDecollementPlastificationManuel()) {
			// Collects nodes from i+1 to j+1 inclusive for every zone and skips duplicates by a
			// linear search, keeping first-seen order; zones at indices 2–4 and 3–6 yield 3, 4, 5,
			// then 6, 7.
			List2<Integer> infiniteNodes = new SmartList<Integer>();
			for(ZoneValue sticked: variant.getPlate().getZonesNoeudsDecolles()) {
				int i = auto_mesh.getNodeIndex(sticked.getMinX());
				int j = auto_mesh.getNodeIndex(sticked.getMaxX());
				for(int k=i+1; k<=j+1; k++) {
					boolean found = false;
					for(Iterator<Integer> itInfinite=infiniteNodes.iterator();itInfinite.hasNext();) {
						Integer idNode = (Integer)itInfinite.next();
						if(idNode.intValue() == k) {
							found = true;
							break;
						}
					}
					if(!found) infiniteNodes.add(k);
				}
			}
			writeln(out, "" + infiniteNodes.size());
			for(Iterator<Integer> itInfinite=infiniteNodes.iterator();itInfinite.hasNext();) {
				Integer idNode = (Integer)itInfinite.next();
				// Each node is written as a range from itself to itself.
				writeln(out, "" + (idNode.intValue()) + "\t" + idNode.intValue());
			}
		}
		else writeln(out, "0");

		// S'il existe une zone imposée de non plastification
		if(variant.getPlate().isDecollementPlastificationManuel()) {
			List2<Integer> plasticNodes = new SmartList<Integer>();
			for(ZoneValue plastic: variant.getPlate().getZonesNoeudsPlastifies()) {
				int i = auto_mesh.getNodeIndex(plastic.getMinX());
				int j = auto_mesh.getNodeIndex(plastic.getMaxX());
				for(int k=i+1; k<=j+1; k++) {
					boolean found = false;
					for(Iterator<Integer> itInfinite=plasticNodes.iterator();itInfinite.hasNext();) {
						Integer idNode = (Integer)itInfinite.next();
						if(idNode.intValue() == k) {
							found = true;
							break;
						}
					}
					if(!found) plasticNodes.add(k);
				}
			}
			writeln(out, "" + plasticNodes.size());
			for(Iterator<Integer> itPlasticity=plasticNodes.iterator();itPlasticity.hasNext();) {
				Integer idNode = (Integer)itPlasticity.next();
				writeln(out, "" + (idNode.intValue()) + "\t" + idNode.intValue());
			}
		}
		else writeln(out, "0");
		// Closing the BufferedWriter flushes the buffered lines to the file.
		out.close();
	}
}
