package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;

/**
 * Holder through which an object painted in the 3D view hands back the 3D object it built.
 */
public interface O3DReference {

	/**
	 * @return the 3D object set by the painted object, or null when it built none
	 */
	public Object3D get();

	/**
	 * The painted object hands over the 3D object it built, and get then returns it.
	 */
	public void set(Object3D object3D);
}
