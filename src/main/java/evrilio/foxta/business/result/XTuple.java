/*
 * Orders points by x, then y, using primitive < and ==, so two points with equal x and y compare
 * equal whatever their values. natural gives x and alter gives y. DefaultResult3D sorts its X list
 * by this order.
 */
package evrilio.foxta.business.result;

public class XTuple extends AbstractTuple<XTuple>
{
    public XTuple ( double newX, double newY, double newVal )
    {
        super(newX, newY, newVal);
    }

    @Override
    public int compareTo(XTuple c)
    {
        if (c._x > _x)
        {
            return -1;
        }
        else if (c._x == _x)
        {
            if (c._y > _y)
                return -1;
            else if (c._y < _y)
                return 1;
            else
                return 0;
        }
        return 1;
    }

    @Override
    protected double natural()
    {
        return _x;
    }

    @Override
    protected double alter()
    {
        return _y;
    }
}
