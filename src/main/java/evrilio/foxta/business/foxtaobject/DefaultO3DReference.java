package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;

/**
 * Holds one 3D object, null until an object is set.
 */
public class DefaultO3DReference implements O3DReference {

	private Object3D object3D;

	public Object3D get() {
		return object3D;
	}

	public void set(Object3D object3D) {
		// A later set replaces the earlier object, and null clears it.
		this.object3D = object3D;
	}
}
