/*
 * Base for single loads; it only passes the name, or the name with origin, sizes and orientation,
 * to the parent constructors.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.Point3D;

public abstract class AbstractLoad extends AbstractFoxtaObject implements Load {
    /**
     * Creates a new instance of AbstractLoad
     */
    protected AbstractLoad(String nom) {
        super(nom);
    }
    protected AbstractLoad(String nom,Point3D coord, 
        double longueur,double largeur,double orientation) {
        super(nom,coord,longueur,largeur,orientation);
    }
}
