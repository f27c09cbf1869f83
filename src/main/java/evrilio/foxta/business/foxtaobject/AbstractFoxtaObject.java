package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.MainFrame;

/**
 * Common state for placed objects: name, origin point, sizes along x, y and z, and orientation in
 * degrees. Every setter flags the object as modified only when the value really changes.
 */
public abstract class AbstractFoxtaObject extends AbstractModifiable implements FoxtaObject {
    protected final String _nom;
    protected final Point3D _coord;
    protected double _longueur;
    protected double _largeur;
    protected double _hauteur;
    protected double _orientation;
    
    /** Creates a new instance of FoxtaObject 
     * @param nom nom de l'objet
     */
    protected AbstractFoxtaObject(String nom) {
        this(nom, 
            new DefaultPoint3D(),
            0,
            0,
            0
        );
    }
    /** Creates a new instance of FoxtaObject 
     * @param nom nom de l'objet
     * @param orientation orientation de l'objet en degrés dans le sens anti-horaire
     * par rapport à la direction des x
     */
    protected AbstractFoxtaObject(String nom, double x, double y, double z, double orientation) {
        this(nom, new DefaultPoint3D(x,y,z),orientation);
    }
    /** Creates a new instance of FoxtaObject 
     * @param nom nom de l'objet
     * @param orientation orientation de l'objet en degrés dans le sens anti-horaire
     * par rapport à la direction des x
     */
    protected AbstractFoxtaObject(String nom, Point3D point, double orientation) {
        this(nom, point, 0, 0, orientation);
    }
    /** Creates a new instance of FoxtaObject 
     * @param nom nom de l'objet
     * @param point coordonnées du sommet Origine
     * @param longueur longueur de l'objet suivant x
     * @param largeur largeur de l'objet suivant y
     * @param orientation orientation de l'objet en degrés dans le sens anti-horaire
     * par rapport à la direction des x
     */
    protected AbstractFoxtaObject(String nom, Point3D point, double longueur, double largeur, double orientation) {
        // Name and origin are required; the getters and setCoordinates rely on _coord being
        // non-null.
        if (nom==null || point==null) {
            throw new IllegalArgumentException(Resource.getLabel("erreur_initialisation"));
        }
        _nom=nom;
        _coord=point;
        _longueur=longueur;
        _largeur=largeur;
        _orientation=orientation;

    }
    
    public String getName(){
        return _nom;
    }
    
    public double getOrientation() {
        return _orientation;
    }
    /** Set current FoxtaObject orientation, in degrees
     */
    @Override
    public void setOrientation(double orientation) {
        if (_orientation!=orientation) setAsModified(this);
        _orientation=orientation;
    }
    
    public Point3D getCoordinates() {
        // primary mutable attribute, returned as is
        if (_coord==null) return new DefaultPoint3D();
        return _coord;
    }
    /**
     * The origin instance is final and shared with callers of getCoordinates, so its values are
     * copied in rather than the reference replaced.
     */
    public void setCoordinates(Point3D coord) {
        if (_coord.getX()!=coord.getX() ||
            _coord.getY()!=coord.getY() ||
            _coord.getZ()!=coord.getZ()){
            setAsModified(this); 
        }
        _coord.set(coord.getX(),coord.getY(),coord.getZ());
    }
    public void setCoordinates(double x,double y,double z) {
        if (_coord.getX()!=x || _coord.getY()!=y || _coord.getZ()!=z){
            setAsModified(this); 
        }
        _coord.set(x,y,z);
    }
    
    public double getXLength() {
        return _longueur;
    }
    
    public void setXLength(double longueur) {
        if (_longueur!=longueur) setAsModified(this);
        _longueur=longueur;
    }
    
    public double getYWidth() {
        return _largeur;
    }
    
    public void setYWidth(double largeur) {
        if (_largeur!=largeur) setAsModified(this);
        _largeur=largeur;
    }
    
    @Override
    public double getZHeight() {
        return _hauteur;
    }
    
    @Override
    public void setZHeight(double hauteur) {
        if (_hauteur!=hauteur) setAsModified(this);
        _hauteur=hauteur;
    }
    
    /**
     * Returns the four corners in order origin, end of the x side, far diagonal corner, end of the
     * y side, with both sides turned by the orientation. For example Lx=4, Ly=3 at 90 degrees from
     * (0,0) gives (0,0), (0,4), (-3,4), (-3,0).
     */
    public Point2D[] getCorners() {
        // For a plate while the Tasplaq module is current, the sizes come from the plate's
        // automatic mesh instead of the stored length and width.
        if (MainFrame.getMainFrame().getCurrentModule()==Tasplaq.getModule()&&this instanceof Plate){
            // plate of the current Tasplaq module: corners taken from its automatic mesh
            TasplaqVariant variant=null;
            
            for (int i=0;i<Tasplaq.getModule().getVariantCount();i++) {
                if (Tasplaq.getModule().getVariantAt(i).getPlate()==this) {
                    variant=Tasplaq.getModule().getVariantAt(i);
                    break;
                }
            }
            // Returns null when no variant of the module owns this plate; callers must handle
            // that.
            if (variant==null) {
                return null;
            }
            Automatic3DMesh mesh=(Automatic3DMesh) variant.generateAutomaticMesh();

            
            double Lx=mesh.getTotalXLength();
            double Ly=mesh.getTotalYLength();
            double angleRad=_orientation*Math.PI/180;
            double d=Math.hypot(Lx,Ly);
            // The diagonal angle assumes Lx is not zero; with Lx = 0 and Ly > 0, atan gives pi/2,
            // so the corners still come out right.
            double angleDiagRad=Math.atan(Ly/Lx);
            
            double cornerX=0;
            double cornerY=0;
            // With a symmetric plate mode the corners are built from the global origin rather than
            // the stored coordinates.
            if (!(variant.getPlate().getPlateMode().hasSymmetry() && this instanceof Plate)) {
                cornerX=_coord.getX();
                cornerY=_coord.getY();
            }
            return new Point2D[]{
                new Point2D.Double(cornerX,cornerY),
                new Point2D.Double(
                    cornerX+Lx*Math.cos(angleRad),
                    cornerY+Lx*Math.sin(angleRad)
                ),
                new Point2D.Double(
                    cornerX+d*Math.cos(angleRad+angleDiagRad),
                    cornerY+d*Math.sin(angleRad+angleDiagRad)
                ),
                new Point2D.Double(
                    cornerX-Ly*Math.sin(angleRad),
                    cornerY+Ly*Math.cos(angleRad)
                )
            };

        } else {
            double Lx=_longueur;
            double Ly=_largeur;
            double angleRad=_orientation*Math.PI/180;
            double d=Math.hypot(Lx,Ly);
            double angleDiagRad=Math.atan(Ly/Lx);
            
            return new Point2D[]{
                new Point2D.Double(_coord.getX(),_coord.getY()),
                new Point2D.Double(
                    _coord.getX()+Lx*Math.cos(angleRad),
                    _coord.getY()+Lx*Math.sin(angleRad)
                ),
                new Point2D.Double(
                    _coord.getX()+d*Math.cos(angleRad+angleDiagRad),
                    _coord.getY()+d*Math.sin(angleRad+angleDiagRad)
                ),
                new Point2D.Double(
                    _coord.getX()-Ly*Math.sin(angleRad),
                    _coord.getY()+Ly*Math.cos(angleRad)
                )
            };
        }
    }
    
    /**
     * The test compares x against _longueur and y against _largeur; it does not use _hauteur or
     * the orientation.
     */
    public boolean contains(double x,double y) {
        return x>=_coord.getX() && x<=_coord.getX()+_longueur && y>=_coord.getY() && y<=_coord.getY()+_largeur;
    }
    
    /**
     * Numbers are written as Double attributes under French names; the type attribute holds the
     * class's simple name so that the concrete class can be identified when the element is read
     * back.
     */
    protected SmartElement exportToXMLImpl(String name,boolean addTypeAttr) {
        SmartElement element=new DefaultSmartElement(name);
        if (addTypeAttr) element.setAttribute2("type",getClass().getSimpleName());
        element.addContent2(_coord,"coord");
        element.setAttribute2("hauteur",Double.valueOf(_hauteur));
        element.setAttribute2("largeur",Double.valueOf(_largeur));
        element.setAttribute2("longueur",Double.valueOf(_longueur));
        element.setAttribute2("nom",_nom);
        element.setAttribute2("orientation",Double.valueOf(_orientation));
        return element;
    }
        
    public abstract static class AbstractNameProvider extends ReadOnlyLabelModel {
        protected final PaintInfo paintInfo;
        protected AbstractNameProvider(PaintInfo paintInfo){
            this.paintInfo=paintInfo;
        }
    }
    
    public class SimpleNameProvider extends ReadOnlyLabelModel {
        public String getText() {
            return AbstractFoxtaObject.this.getName();
        }
    }
    
    @Override
    public ThumbnailProvider getThumbnailProvider() {
        return new DefaultThumbnailProvider(this);
    }
}
