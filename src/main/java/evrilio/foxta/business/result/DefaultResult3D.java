/*
 * Stores a 3D result of points (x, y, value) three times, as XTuple, YTuple and ValueTuple entries
 * in three lists that every add call extends together, so all three keep the same size. sort()
 * orders the value list by value, then x, then y, and when completeSorting is set it also sorts
 * the X and Y lists by their own orderings. The extreme-value and index getters read those lists,
 * so their results match the intended order only after sort() runs once adding is done. Coordinate
 * lookups scan the value list, either with approximate equality or by nearest Euclidean distance.
 */
package evrilio.foxta.business.result;

import java.awt.geom.Point2D;
import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResult;

/**
 * Données d'un résultat 3D.
 */
public class DefaultResult3D extends AbstractResult implements Result3D
{

    /**
     * When false, only the value list is sorted, and the X and Y extremes are found by scanning
     * the value list instead of reading list ends.
     */
    private final boolean completeSorting;
    private final List2 < XTuple > _listeSuivantX;
    private final List2 < YTuple > _listeSuivantY;
    private final List2 < ValueTuple > _listeSuivantVal;
    private final String _uniteMaille;
    private final String _uniteVal;
    private final int _nx, _ny;

    /**
     * Starts empty; callers add points and then call sort().
     */
    public DefaultResult3D ( String title, String uniteMaille, String uniteVal, int nx, int ny, boolean completeSorting )
    {
        super(title);
        _listeSuivantX = (List2) new SmartList();
        _listeSuivantY = (List2) new SmartList();
        _listeSuivantVal = (List2) new SmartList();
        _uniteMaille = uniteMaille;
        _uniteVal = uniteVal;

        this._nx = nx;
        this._ny = ny;

        this.completeSorting = completeSorting;
    }

    /**
     * This constructor enables complete sorting and sorts once every point is added, so the result
     * is ready to query when it returns.
     */
    public DefaultResult3D ( String title, String uniteMaille, String uniteVal, List2 < Point3D > fonction, int nx, int ny )
    {
        super(title);
        _uniteMaille = uniteMaille;
        _uniteVal = uniteVal;

        this._nx = nx;
        this._ny = ny;

        completeSorting = true;
        _listeSuivantX = (List2) new SmartList();
        _listeSuivantY = (List2) new SmartList();
        _listeSuivantVal = (List2) new SmartList();
        for (Point3D p : fonction)
        {
            add(p.getX(), p.getY(), p.getZ());
        }
        sort();
    }

    @Override
    public double getValeur ( double x, double y )
    {
        // Returns the first match in value-list order; a stored 0 and a missing point both give 0,
        // and only containsValueAt tells them apart.
        for (ValueTuple t : _listeSuivantVal)
        {
            if (Tools.areApproximatelyEqual(t._x, x) && Tools.areApproximatelyEqual(t._y, y))
            {
                return t._val;
            }
        }
        return 0;
    }

    @Override
    public double getIsovalueValueAt ( double x, double y )
    {
        return getValeur(x, y);
    }

    @Override
    public boolean containsValueAt ( double x, double y )
    {
        for (ValueTuple t : _listeSuivantVal)
        {
            if (Tools.areApproximatelyEqual(t._x, x) && Tools.areApproximatelyEqual(t._y, y))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public double getNearestValue ( double x, double y )
    {
        return getNearestValue(x, y, true);
    }

    @Override
    public double getNearestValue ( double x, double y, boolean accepteNulls )
    {
        if (_listeSuivantVal.isEmpty())
        {
            return Double.NaN;
        }
        // The search is seeded with the first entry, or with the first nonzero one when
        // accepteNulls is false, then scans the rest for a strictly smaller distance, so on ties
        // the earlier entry wins. Example: entries (0,0,5) and (3,4,7) with query (1,1) give
        // distances 1.41 and 3.61, so 5 is returned.
        int i = 0;
        ValueTuple plusProche = _listeSuivantVal.get(i);

        if (!accepteNulls)
        { // On cherche la premiere valeur non nulle
            while (plusProche._val == 0)
            {
                try
                {
                    // Running past the end means every value is 0, so there is nothing to return
                    // but NaN.
                    plusProche = _listeSuivantVal.get(++i);
                }
                catch (IndexOutOfBoundsException ex)
                { // Si on depasse la liste : aucune valeur utile
                    return Double.NaN;
                }
            }
        }
        double distancePlusProche = Math.sqrt(Math.pow(x - plusProche._x, 2) + Math.pow(y - plusProche._y, 2));
        double distance;
        ValueTuple t;
        for (int j = i + 1; j < _listeSuivantVal.size(); j++)
        {
            t = _listeSuivantVal.get(j);
            if (accepteNulls || t._val != 0)
            {
                distance = Math.sqrt(Math.pow(x - t._x, 2) + Math.pow(y - t._y, 2));
                if (distance < distancePlusProche)
                {
                    plusProche = t;
                    distancePlusProche = distance;
                }
            }
        }
        return plusProche._val;
    }

    @Override
    public int size ()
    {
        return _listeSuivantVal.size();
    }

    @Override
    public double[][] getData ()
    {

        // Row 0 holds x, row 1 y and row 2 the values; each column is one point, in value-list
        // order.
        double[][] donnees = new double[3][];
        donnees[0] = new double[_listeSuivantVal.size()];
        donnees[1] = new double[_listeSuivantVal.size()];
        donnees[2] = new double[_listeSuivantVal.size()];
        for (int i = 0; i < _listeSuivantVal.size(); i++)
        {
            donnees[0][i] = _listeSuivantVal.get(i)._x;
            donnees[1][i] = _listeSuivantVal.get(i)._y;
            donnees[2][i] = _listeSuivantVal.get(i)._val;
        }
        return donnees;
    }

    @Override
    public void add ( double x, double y, double val )
    {
        // The point is appended unsorted; sort() has to run again before extremes or index reads
        // reflect it.
        _listeSuivantX.add(new XTuple(x, y, val));
        _listeSuivantY.add(new YTuple(x, y, val));
        _listeSuivantVal.add(new ValueTuple(x, y, val));
    }

    /** Ajoute les 9 points d'une maille (indices 1 à 9 des tableaux), dans l'ordre donné par index. */
    @Override
    public void add ( double[] xt, double[] yt, double[] valt )
    {

        // The arrays need at least 10 entries, since indices up to 9 are read and slot 0 is never
        // used; the points are appended in this fixed order without sorting.
        int[] index = new int[]
        {
            6, 2, 7, 1, 3, 5, 8, 4, 9
        };

        for (int i = 0; i < 9; i++)
        {
            _listeSuivantX.add(new XTuple(xt[index[i]], yt[index[i]], valt[index[i]]));
            _listeSuivantY.add(new YTuple(xt[index[i]], yt[index[i]], valt[index[i]]));
            _listeSuivantVal.add(new ValueTuple(xt[index[i]], yt[index[i]], valt[index[i]]));
        }
    }

    @Override
    public double getX ( int i )
    {
        try
        {
            // Index i refers to the value list, so after sort() getX, getY, getVal and getPoint2D
            // follow ascending value order; out-of-range indices give 0, or null for getPoint2D.
            return _listeSuivantVal.get(i)._x;
        }
        catch (java.lang.IndexOutOfBoundsException e)
        {
        }
        return 0;
    }

    @Override
    public double getY ( int i )
    {
        try
        {
            return _listeSuivantVal.get(i)._y;
        }
        catch (java.lang.IndexOutOfBoundsException e)
        {
        }
        return 0;
    }

    @Override
    public double getVal ( int i )
    {
        try
        {
            return _listeSuivantVal.get(i)._val;
        }
        catch (java.lang.IndexOutOfBoundsException e)
        {
        }
        return 0;
    }

    @Override
    public Point2D getPoint2D ( int i )
    {
        try
        {
            return new Point2D.Double(_listeSuivantVal.get(i)._x, _listeSuivantVal.get(i)._y);
        }
        catch (IndexOutOfBoundsException ex)
        {
            return null;
        }
    }

    @Override
    public Point2D getIsovalueResult2D ( int i )
    {
        // No catch here, so an out-of-range index lets the list's exception propagate;
        // getIsovalueResult behaves the same way.
        ValueTuple triplet = _listeSuivantVal.get(i);
        return new Point2D.Double(triplet._x, triplet._y);
    }

    @Override
    public Point3D getPointXYVal ( int i )
    {
        try
        {
            // This reads the X list, not the value list, so once sorted the same i can name a
            // different point than getX(i).
            return new DefaultPoint3D(_listeSuivantX.get(i)._x, _listeSuivantX.get(i)._y, _listeSuivantX.get(i)._val);
        }
        catch (java.lang.IndexOutOfBoundsException e)
        {
        }
        return null;
    }

    @Override
    public IsovalueResult getIsovalueResult ( int i )
    {
        ValueTuple triplet = _listeSuivantVal.get(i);
        return new DefaultPoint3D(triplet._x, triplet._y, triplet._val);
    }

    @Override
    public String getName ()
    {
        return _titre;
    }

    @Override
    public double getMaxVal ()
    {
        try
        {
            // Relies on the value list being sorted ascending by value, so the last entry holds
            // the maximum; an IndexOutOfBoundsException or NullPointerException from the list
            // yields 0.
            return _listeSuivantVal.getLast()._val;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMaxValNotZero ()
    {
        try
        {
            double val = _listeSuivantVal.getLast()._val;

            // Walks down from the largest value to the first nonzero one; if every value is 0, val
            // ends as the first entry's 0.
            for (int i = _listeSuivantVal.size() - 1; i >= 0; i--)
            {
                val = _listeSuivantVal.get(i)._val;
                if (val != 0)
                {
                    return val;
                }
            }

            return val;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMinVal ()
    {
        try
        {
            return _listeSuivantVal.getFirst()._val;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMinValNotZero ()
    {
        try
        {
            double val = _listeSuivantVal.getFirst()._val;
            // Mirrors getMaxValNotZero from the low end: it returns the smallest nonzero value, or
            // 0 when all values are 0.
            for (int i = 0; i < _listeSuivantVal.size(); i++)
            {
                val = _listeSuivantVal.get(i)._val;
                if (val != 0)
                {
                    return val;
                }
            }

            return val;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMaxX ()
    {
        try
        {
            // Without complete sorting the X list keeps insertion order, so the scan below is used.
            if (completeSorting)
            {
                // Correct only after sort(); before it, this is the X of the last inserted point.
                return _listeSuivantX.getLast()._x;
            }

            // This explicit check keeps the unsorted scan from reading a first entry that does not
            // exist.
            if (_listeSuivantVal.isEmpty())
            {
                return 0;
            }

            double max = _listeSuivantVal.getFirst()._x;

            for (int i = 1; i < _listeSuivantVal.size(); i++)
            {
                if (_listeSuivantVal.get(i)._x > max)
                {
                    max = _listeSuivantVal.get(i)._x;
                }
            }

            return max;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMinX ()
    {
        try
        {
            if (completeSorting)
            {
                return _listeSuivantX.getFirst()._x;
            }

            if (_listeSuivantVal.isEmpty())
            {
                return 0;
            }

            double min = _listeSuivantVal.getFirst()._x;

            for (int i = 1; i < _listeSuivantVal.size(); i++)
            {
                if (_listeSuivantVal.get(i)._x < min)
                {
                    min = _listeSuivantVal.get(i)._x;
                }
            }

            return min;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMaxY ()
    {
        try
        {
            if (completeSorting)
            {
                return _listeSuivantY.getLast()._y;
            }

            if (_listeSuivantVal.isEmpty())
            {
                return 0;
            }

            double max = _listeSuivantVal.getFirst()._y;

            for (int i = 1; i < _listeSuivantVal.size(); i++)
            {
                if (_listeSuivantVal.get(i)._y > max)
                {
                    max = _listeSuivantVal.get(i)._y;
                }
            }

            return max;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public double getMinY ()
    {
        try
        {
            if (completeSorting)
            {
                return _listeSuivantY.getFirst()._y;
            }

            if (_listeSuivantVal.isEmpty())
            {
                return 0;
            }

            double min = _listeSuivantVal.getFirst()._y;

            for (int i = 1; i < _listeSuivantVal.size(); i++)
            {
                if (_listeSuivantVal.get(i)._y < min)
                {
                    min = _listeSuivantVal.get(i)._y;
                }
            }

            return min;
        }
        catch (java.lang.IndexOutOfBoundsException | NullPointerException e)
        {
        }
        return 0;
    }

    @Override
    public String getUniteMaille ()
    {
        return _uniteMaille;
    }

    @Override
    public String getUnitString ()
    {
        return _uniteVal;
    }

    @Override
    public Result3D sort ()
    {
        if (completeSorting)
        {
            // The X list sorts by x, then y, as XTuple defines.
            Collections.sort(_listeSuivantX);
            Collections.sort(_listeSuivantY);
        }
        // The value list is sorted whatever completeSorting says, because the value extremes and
        // the index getters depend on its order.
        Collections.sort(_listeSuivantVal);
        return this;
    }
    
    @Override
    public String toString ()
    {
        String str = "\n + + + " + _titre + " + + + \n";
        // Prints the X-list and Y-list entries side by side for each position; the two lists have
        // equal length because add appends to each.
        for (int i=0; i<_listeSuivantX.size(); i++)
        {
            str += _listeSuivantX.get(i)._x + "  " + _listeSuivantX.get(i)._y + "  " + _listeSuivantX.get(i)._val + "      " +
                   _listeSuivantY.get(i)._x + "  " + _listeSuivantY.get(i)._y + "  " + _listeSuivantY.get(i)._val + "\n";
        }
        return str;
    }
}
