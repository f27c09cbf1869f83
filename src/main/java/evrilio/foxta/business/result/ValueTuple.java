/*
 * Orders points by value, then x, then y, using Double.compare; DefaultResult3D sorts its value
 * list this way. natural and alter both return 0.
 */
package evrilio.foxta.business.result;

public class ValueTuple extends AbstractTuple<ValueTuple>
{
    public ValueTuple ( double newX, double newY, double newVal )
    {
        super(newX, newY, newVal);
    }

    @Override
    public int compareTo(ValueTuple c)
    {
        if (c == this)
            return 0;

        if (Double.compare(_val, c._val) != 0)
            return Double.compare(_val, c._val);

        if (Double.compare(_x, c._x) != 0)
            return Double.compare(_x, c._x);
        else
            return Double.compare(_y, c._y);
    }

    @Override
    protected double natural()
    {
        return 0;
    }

    @Override
    protected double alter()
    {
        return 0;
    }
}
