/*
 * Keeps an ordered list of loads and presents it as one object. List edits mark the group
 * modified, a selection index is stored and clamped when read, and painting is handed to each
 * member load. The inherited position, size and orientation setters all throw. The getters compute
 * a bounding extent only when every member is a SoilDistributedLoad; otherwise they return zero or
 * a fresh origin point. Subclasses decide paint order through arrangeListForPaint, and XML export
 * appends each load after the inherited attributes.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;

public abstract class AbstractLoadGroup<L extends Load> 
    extends AbstractFoxtaObject implements LoadGroup<L> {      

    /**
     * Either the list passed to the constructor, stored as given, or a new SmartList.
     */
    protected final List2<L> _charges;
    /**
     * -1 means no selection; the setter stores any value unchecked, and getSelectedIndex clamps
     * it.
     */
    private int selected;
  
    /** Creates a new instance of AbstractLoadGroup */
    protected AbstractLoadGroup(String nom) {
        this(nom,null);
    }
    
    /**
     * A null list gives an empty SmartList; the parent gets only the name, so the inherited
     * coordinates and sizes keep their defaults.
     */
    protected AbstractLoadGroup(String nom,List2<L> liste) {
        super(nom);
        if (liste==null) _charges=new SmartList<L>();
        else _charges=liste;
        selected=-1;
    }

  @Override
    public int getSelectedIndex() {
        // A stale index is clamped to the last load, e.g. selected 5 with 3 loads returns 2; -1 or
        // an empty group returns -1.
        if ((selected==-1) || _charges.isEmpty()) return -1;
        else return Math.min(selected,_charges.size()-1);
    }
    
  @Override
    public void setSelectedIndex(int selected) {
        this.selected=selected;
    }
    
  @Override
    public int getIndexOf(L charge) {
        return _charges.indexOf(charge);
    }
    
  @Override
    public int size() {
        return _charges.size();
    }
    
    /** Add a Load to the end of the list(Group)
     * @param charge Load to add to the list(Group)
     */
  @Override
    public void addLoad(L charge) {
        // The group is flagged on every call, unlike the inherited setters, which flag only when a
        // value changes.
        setAsModified(this); 
        _charges.add(charge);
    }
     
    /** Removes the Load at the given index from this list(Group)
     * @param index index of the Load to remove
     */
  @Override
    public L removeLoad(int index) {
       setAsModified(this); 
       return _charges.remove(index);
    }
    
    /** Removes the Load object from this list(Group)
     * @param charge object to remove
     */
  @Override
    public void removeLoad(L charge) {
       // Flagged as modified even when charge is not in the list.
       setAsModified(this); 
       _charges.remove(charge);
    }
    
    /** Removes all loads of current list(Group)
     */
  @Override
    public void removeLoads() {
       setAsModified(this); 
       _charges.clear();
    }    
    
    /** Returns the Load by index
     * @param index Load's index to return
     */
  @Override
    public L getLoad(int index) {
        // The valid range is 0 to size-1; any index on an empty group throws.
        if (index<0 || index>_charges.size()-1) {
            throw new IllegalArgumentException("<ChargesGroupe> No such number of Charge : "+index); 
        }
        return  _charges.get(index);
    }
    
    /** Returns true if the charges list contains current Load
     * @param charge Load to check existence in the list
     */
  @Override
    public boolean contains(L charge) {
        return _charges.contains(charge);
    }
  
        /** Returns number of Loads of current list
     */
  @Override
    public int getLoadCount() {
        return _charges.size();
    }
    
    // true when every load of the group is a SoilDistributedLoad
    @Deprecated
    private boolean isGroupOfDistributed() {
        // An empty group counts as all-distributed, so the getters below then reach their
        // empty-list branches.
        Iterator it=_charges.iterator();
        while (it.hasNext()) {
            Load charge=(Load) it.next();
            if (!(charge instanceof SoilDistributedLoad)) {
                return false;
            }
        }
        return true;
    }
    @Override
    @Deprecated
    public Point3D getCoordinates() {
        // Mixed groups get a new origin point. An all-distributed group gets the minimum of the
        // members' origins, taken on each axis separately: origins (1,5,0) and (3,2,-1) give
        // (1,2,-1). The result is a new point, not _coord.
        if (!isGroupOfDistributed()) 
            return new DefaultPoint3D();
        
        //do it for group of distributed only!
        double xMin=0;
        double yMin=0;
        double zMin=0;
        // An empty group keeps (0,0,0).
        if (!_charges.isEmpty()) {
            xMin=((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getX();
            yMin=((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getY();
            zMin=((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getZ();
            for (int i=1;i<_charges.size();i++) {
                if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX()<xMin) {
                    xMin=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX();
                }
                if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY()<yMin) {
                    yMin=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY();
                }
                if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ()<zMin) {
                    zMin=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ();
                }
            }
        }
        return new DefaultPoint3D(xMin,yMin,zMin);
    }
    @Override
    public void setCoordinates(Point3D coord) {
        // Both coordinate setters throw, since the position is derived from the members.
        throw new IllegalStateException("ChargesGroup's coordinates cannot be modified.");
    }
    @Override
    public void setCoordinates(double x,double y, double z) {
        throw new IllegalStateException("ChargesGroup's coordinates cannot be modified.");
    }
    
    @Override
    @Deprecated
    public double getXLength() {
        //do it for group of distributed only!
        if (!isGroupOfDistributed()) return 0;
        
        double xMin=0;
        double xMax=0;
        if (_charges.isEmpty()) {
           return 0;
        }
        // The extent runs from the leftmost origin to the farthest origin+length: loads at x=0
        // with length 4 and x=3 with length 5 give 8-0 = 8.
        xMin=((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getX();
        xMax=xMin+((SoilDistributedLoad) _charges.getFirst()).getXLength();
        for (int i=1;i<_charges.size();i++) {
            if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX()<xMin) {
                xMin=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX();
            }
            if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX()+
                ((SoilDistributedLoad) _charges.get(i)).getXLength()>xMax) {
                xMax=
                    ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX()+
                    ((SoilDistributedLoad) _charges.get(i)).getXLength();
            }
        }
        return xMax-xMin;
    }
    
    @Override
    public void setXLength(double longueur) {
         throw new IllegalStateException("ChargesGroup's length cannot be modified.");
    }
    //-------------------------------------
    @Override
    @Deprecated
    public double getYWidth() {
        //do it for group of distributed only!
        if (!isGroupOfDistributed()) return 0;
        
        double yMin=0;
        double yMax=0;
        if (_charges.isEmpty()) {
            return 0;
        }
        // Same scheme on Y: y=2 with width 1 and y=-1 with width 2 give yMin -1 and yMax 3, so the
        // result is 4.
        yMin=((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getY();
        yMax=yMin+((SoilDistributedLoad) _charges.getFirst()).getYWidth();
        for (int i=1;i<_charges.size();i++) {
            if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY()<yMin) {
                yMin=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY();
            }
            if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY()+
                ((SoilDistributedLoad) _charges.get(i)).getYWidth()>yMax) {
                yMax=
                    ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY()+
                    ((SoilDistributedLoad) _charges.get(i)).getYWidth();
            }
        }
        return yMax-yMin;
    }
    
    @Override
    public void setYWidth(double largeur) {
     throw new IllegalStateException("ChargesGroup's width cannot be modified.");
     
    }
    //------------------------------------------------------------
    //------------------------------------------------------------
    @Override
    @Deprecated
    public double getZHeight() {
        //do it for group of distributed only!
        if (!isGroupOfDistributed()) return 0;
        
        double zMin=0;
        double zMax=0;
        if (_charges.isEmpty()) {
            return 0;
        }
        // Only origin Z values are used, not member heights, so the result is their spread: Z
        // values 0 and -2 give 2.
        zMin=((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getZ();
        zMax=zMin;
        
        for (int i=1;i<_charges.size();i++) {
            if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ()<zMin) {
                zMin=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ();
            }
            if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ()>zMax) {
                zMax=((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ();
            }
        }
        return zMax-zMin;
    }
    
    @Override
    public void setZHeight(double hauteur) {
        throw new IllegalStateException("ChargesGroup's height cannot be modified.");
    }
    //------------------------------------------------------------
    //------------------------------------------------------------
    @Override
    public void setOrientation(double orientation) {
        // Orientation cannot be set, so the inherited getOrientation keeps the constructor value
        // of 0.
        throw new IllegalStateException("ChargesGroup's orientation cannot be modified.");
    }
    
  @Override
    public Iterator<L> iterator() {
        return _charges.iterator();
    }
   //***********************************************************
    public void paint(Graphics2D G2,O3DReference loccalRef,PaintInfo info){
        if (!info.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
        
        // Uses the clamped index, so a stale selection still marks a real load.
        int selected=getSelectedIndex();
        if (selected>-1) {
            // Every member receives a PaintInfo built from the original that also carries the
            // selected load.
            info=PaintInfoBuilder.builder(info).setSelectedLoad((Load) _charges.get(selected)).build();
        }
        
        // the selected load is moved to the end to be painted last
        List2<L> cloned=_charges.cloneList();
        if (selected>-1) {
            // The selected load is taken before arrangeListForPaint may reorder the list, so it
            // can be removed by reference afterwards.
            L selectedLoad=cloned.get(selected); 
            // It is moved last only when arrangeListForPaint returns true; otherwise the subclass
            // order stands.
            if (arrangeListForPaint(cloned,info)) {
                cloned.remove(selectedLoad);
                cloned.add(selectedLoad);
            }
        } else arrangeListForPaint(cloned,info);
        
        for (L load : cloned) {
            load.paint(G2,loccalRef,info);
        }
    }
    
    /**
     * Reorders the given list for painting; the boolean result decides whether the selected load
     * is then moved to the end.
     */
    protected abstract boolean arrangeListForPaint(List2<L> list,PaintInfo info);
       /**
        * Largest absolute paint amplitude among the members, e.g. -7 and 3 give 7; an empty group
        * gives 0.
        */
       public double getMaximalAmplitudeToPaint() {
         double max=0;
         for (L load: _charges) {
              max=Math.max(max,Math.abs(load.getAmplitudeToPaint()));
          }
          return max;
       }       
    //::::::::::::::::::::::::::::::::::::::::::::::
    public LabelModel getNameProvider(PaintInfo info) {
        return new SimpleNameProvider();
    }
    
    @Override
    protected SmartElement exportToXMLImpl(String name,boolean addTypeAttr) {
        // The parent writes the stored _coord and size fields, not the member-derived getters, and
        // then one "charge" child is added per load in list order.
        SmartElement element=super.exportToXMLImpl(name,addTypeAttr);
        
        for (Iterator<L> iter=_charges.iterator();iter.hasNext();) {
            Load load=iter.next();
            element.addContent2(load,"charge");
        }
        return element;
    }

}
