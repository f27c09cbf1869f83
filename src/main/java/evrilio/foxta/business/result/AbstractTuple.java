/*
 * Immutable base for a point (x, y, value) whose self-typed parameter lets each subclass compare
 * only to its own kind; toString prints, for example, 1.0;2.0/3.5.
 */
package evrilio.foxta.business.result;

public abstract class AbstractTuple < V extends AbstractTuple<V> > implements Comparable<V>
{
    protected final double _x;
    protected final double _y;
    protected final double _val;

    protected AbstractTuple ( double newX, double newY, double newVal )
    {
        _x =  newX;
        _y =  newY;
        _val = newVal;
    }
    
    protected abstract double natural ();
    
    protected abstract double alter ();
    
    @Override
    public String toString ()
    {
        return _x + ";" + _y + "/" + _val;
    }
}
