/*
 * Keeps (x, y, value) points in insertion order, filled through addValue and read by index or by
 * coordinates. Exact-position lookups scan the list linearly and match x and y within 0.001 each,
 * with the first match winning. getNearestValue scans every point for the smallest Euclidean
 * distance, optionally skipping zero values.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResult;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResultContainer;

public class DefaultIsovalueResultContainer implements IsovalueResultContainer
{
    private final String name;
    private final String unitString;
    private final List2<Point3D> points;
    
    public DefaultIsovalueResultContainer(String name, String unitString)
    {
        this.name = name;        
        this.unitString = unitString;
        points = new SmartList<>();
    }

    @Override
    public String getUnitString()
    {
        return unitString;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public int size()
    {
        return points.size();
    }

    @Override
    public IsovalueResult getIsovalueResult( int index )
    {
        // The cast succeeds only if the stored point also implements IsovalueResult.
        return ( IsovalueResult ) points.get( index );
    }

    @Override
    public double getIsovalueValueAt( double x, double y )
    {
        // Duplicate positions resolve to the earliest added point. A miss returns 0, which cannot
        // be told apart from a stored zero; containsValueAt makes that distinction.
        for(Point3D point : points)
        {
            if(Tools.areApproximatelyEqual( point.getX(), x, 0.001 ) &&
               Tools.areApproximatelyEqual( point.getY(), y, 0.001 ))
            {
                return point.getValue();
            }
        }
        
        return 0;
    }

    @Override
    public boolean containsValueAt( double x, double y )
    {
        for(Point3D point : points)
        {
            if(Tools.areApproximatelyEqual( point.getX(), x, 0.001 ) &&
               Tools.areApproximatelyEqual( point.getY(), y, 0.001 ))
            {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public Point2D getIsovalueResult2D( int index )
    {
        Point3D point = points.get( index );
        // A new Point2D is built on each call and carries only x and y.
        return new Point2D.Double( point.getX(), point.getY() );
    }
    
    @Override
    public double getNearestValue(double x, double y)
    {
        return getNearestValue( x, y, true );
    }
    
    @Override
    public double getNearestValue(double x, double y, boolean includeZeros)
    {
        // With no points there is no nearest value, so NaN is returned.
        if(points.isEmpty())
        {
            return Double.NaN;
        }
        
        int index = 0;
        Point3D nearest = points.get(index);
        
        // The search starts from the first non-zero point. If every value is zero, the index runs
        // past the end, and the IndexOutOfBoundsException thrown by get is turned into NaN.
        if(!includeZeros)
        {
            while(nearest.getValue() == 0)
            {
                try
                {
                    nearest = points.get(++index);
                }
                catch(IndexOutOfBoundsException exception)
                {
                    return Double.NaN;
                }
            }
        }
        
        double minDistance = Math.sqrt( Math.pow( x - nearest.getX(), 2 ) +
                                        Math.pow( y - nearest.getY(), 2 ) );
        
        for(int i = index + 1; i < points.size(); i++)
        {
            Point3D other = points.get(i);

            if( includeZeros || other.getValue() != 0)
            {
                double distance = Math.sqrt( Math.pow( x - other.getX(), 2 ) +
                                             Math.pow( y - other.getY(), 2 ) );

                // The strict comparison keeps the earlier point on ties; for points (0,0,5) and
                // (2,0,7) queried at (1,0), both distances are 1, so 5 is returned.
                if(distance < minDistance)
                {
                    nearest = other;
                    minDistance = distance;
                }
            }
        }
        
        return nearest.getValue();
    }
    
    public void addValue(double x, double y, double value)
    {
        // Points are appended with no check for an existing point at the same position.
        points.add(new DefaultPoint3D(x, y, value));
    }

}
