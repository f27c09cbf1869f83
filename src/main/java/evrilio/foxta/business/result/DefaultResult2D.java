/*
 * Stores a 2D curve as parallel abscissa and ordinate arrays, built from raw arrays, from Point2D
 * objects or from a Sequence mapped through two functions. Readers get points by index and
 * extremes, optionally filtered by a Selector, with abscissas scaled by _factX. addMiroirX doubles
 * the abscissa array with negated copies while the ordinates keep their length, so an index i past
 * the original count pairs with ordinate i minus that count. getOrdonneeAt and getAbscisseAt
 * interpolate linearly between neighbours on the unscaled arrays.
 */
package evrilio.foxta.business.result;

import java.awt.geom.Point2D;
import java.util.function.ToDoubleFunction;

import evrilio.common.Selector;
import evrilio.common.Sequence;

/**
 * Donnees d'un résultat 2D (abscisse-ordonnée).
 */
public class DefaultResult2D extends AbstractResult implements Result2D
{
    /**
     * Not final because addMiroirX swaps in an array twice as long; after that its length is
     * double the ordinate count.
     */
    private double[] _abscisses;
    private final double[] _ordonnees;
    private final String _uniteX;
    private final String _uniteY;

    private boolean _isMiroirX = false; // L'affichage comporte aussi l'image symétrique des abscisses, pour tracer les diagrammes polaires par exemple.

    /**
     * Multiplies every abscissa returned by get and by the min/max methods; starts at 1 and is
     * replaced, not multiplied, by setFactorX.
     */
    private double _factX; //facteur d'échelle en x
    /**
     * Set to 1 in both constructors and final, so ordinates always come back unscaled.
     */
    private final double _factY;

    public DefaultResult2D ( String title, double[] abscisses, double[] ordonnees, String unitX, String unitY )
    {
        super(title);
        // The caller's arrays are stored by reference, so later changes to their contents show up
        // here.
        _abscisses = abscisses;
        _ordonnees = ordonnees;
        _uniteX = unitX;
        _uniteY = unitY;

        _factX = 1;
        _factY = 1;
    }

    public DefaultResult2D ( String title, Point2D[] result, String unitX, String unitY )
    {
        super(title);

        // Splits each point into the two arrays at the same index; a null array or a null element
        // throws NullPointerException.
        double[] abcisses = new double [result.length];
        double[] ordonnees = new double [result.length];
        for (int i=0; i<result.length; i++)
        {
            abcisses[i] = result[i].getX();
            ordonnees[i] = result[i].getY();
        }
        _abscisses = abcisses;
        _ordonnees = ordonnees;
        _uniteX = unitX;
        _uniteY = unitY;

        _factX = 1;
        _factY = 1;
    }
    
    public < T > DefaultResult2D ( String title, Sequence < T > result, ToDoubleFunction < T > getabscisse, ToDoubleFunction < T > getordonnee, String unitX, String unitY )
    {
        // The sequence is streamed twice, once per coordinate, so it has to yield the same
        // elements in the same order both times for the two arrays to pair up by position.
        this(title, result.stream().mapToDouble(getabscisse::applyAsDouble).toArray(), result.stream().mapToDouble(getordonnee::applyAsDouble).toArray(), unitX, unitY);
    }
    
    @Override
    public double get ( int i, int coord )
    {
        // Any index outside the arrays falls into the catch and yields 0; with mirroring on, this
        // includes reading an ordinate at an index of n or more.
        try {
              // coord 0 : abscisse, sinon ordonnée
              return coord==0 ? _abscisses[i]*_factX : _ordonnees[i]*_factY;
        } 
        catch (java.lang.IndexOutOfBoundsException e)  {
        }
        
        return 0d;
    }
    
    @Override
    public String getUniteX()
    {
        return _uniteX;
    }
    
    @Override
    public String getUniteY()
    {
        return _uniteY;
    }
    
    @Override
    public int size ()
    {
        // With mirroring on, this reports the original point count n, not the 2n stored abscissas.
        return _isMiroirX ? _abscisses.length/2 : _abscisses.length;
    }
    
    @Override
    public double getMinX ()
    {
        if (_abscisses == null || _abscisses.length == 0)
        {
            return 0d;
        }

        double min = _abscisses[0];
        for (int i = 1; i < _abscisses.length; i++)
        {
            if (min > _abscisses[i])
            {
                min = _abscisses[i];
            }
        }
        // Scans every stored abscissa, mirrored copies included: for example {1, 3} mirrored to
        // {1, 3, -1, -3} gives -3, then times _factX.
        return min * _factX;
    }

    @Override
    public double getMinX ( Selector < Point2D > filtre )
    {
        if (_abscisses == null || _abscisses.length == 0)
        {
            return 0d;
        }

        // Starts at Integer.MAX_VALUE, so if the filter selects no point the result is that value
        // times _factX. The filter sees unscaled coordinates, and a mirrored index i is paired
        // with ordinate i minus the ordinate count.
        double min = Integer.MAX_VALUE;
        for (int i = 0; i < _abscisses.length; i++)
        {
            if (filtre.shouldSelect(new Point2D.Double(_abscisses[i], _isMiroirX && i>=_ordonnees.length ? _ordonnees[i-_ordonnees.length] : _ordonnees[i]))
                && min > _abscisses[i])
            {
                min = _abscisses[i];
            }
        }
        return min * _factX;
    }

    @Override
    public double getMaxX ()
    {
        if (_abscisses == null || _abscisses.length == 0)
        {
            return 0d;
        }

        double max = _abscisses[0];
        for (int i = 1; i < _abscisses.length; i++)
        {
            if (max < _abscisses[i])
            {
                max = _abscisses[i];
            }
        }
        return max * _factX;
    }

    @Override
    public double getMaxX ( Selector < Point2D > filtre )
    {
        if (_abscisses == null || _abscisses.length == 0)
        {
            return 0d;
        }

        // Same scheme as the filtered minimum: with no selected point the result is
        // Integer.MIN_VALUE times _factX.
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < _abscisses.length; i++)
        {
            if (filtre.shouldSelect(new Point2D.Double(_abscisses[i], _isMiroirX && i>=_ordonnees.length ? _ordonnees[i-_ordonnees.length] : _ordonnees[i]))
                && max < _abscisses[i])
            {
                max = _abscisses[i];
            }
        }
        return max * _factX;
    }

    @Override
    public double getMinY ()
    {
        if (_ordonnees == null || _ordonnees.length == 0)
        {
            return 0d;
        }

        double min = _ordonnees[0];
        for (int i = 1; i < _ordonnees.length; i++)
        {
            if (min > _ordonnees[i])
            {
                min = _ordonnees[i];
            }
        }
        return min * _factY;
    }

    @Override
    public double getMinY ( Selector < Point2D > filtre )
    {
        if (_ordonnees == null || _ordonnees.length == 0)
        {
            return 0d;
        }

        // With no selected point this returns Integer.MAX_VALUE, since _factY is 1.
        double min = Integer.MAX_VALUE;
        for (int i = 0; i < _ordonnees.length; i++)
        {
            // Only the first n indices are walked, so mirrored points are never offered to the
            // filter here.
            if (filtre.shouldSelect(new Point2D.Double(_abscisses[i], _ordonnees[i]))
                && min > _ordonnees[i])
            {
                min = _ordonnees[i];
            }
        }
        return min * _factY;
    }

    @Override
    public double getMaxY ()
    {
        if (_ordonnees == null || _ordonnees.length == 0)
        {
            return 0d;
        }

        double max = _ordonnees[0];
        for (int i = 1; i < _ordonnees.length; i++)
        {
            if (max < _ordonnees[i])
            {
                max = _ordonnees[i];
            }
        }
        return max * _factY;
    }

    @Override
    public double getMaxY ( Selector < Point2D > filtre )
    {
        if (_ordonnees == null || _ordonnees.length == 0)
        {
            return 0d;
        }

        double max = Integer.MIN_VALUE;
        for (int i = 0; i < _ordonnees.length; i++)
        {
            if (filtre.shouldSelect(new Point2D.Double(_abscisses[i], _ordonnees[i]))
                && max < _ordonnees[i])
            {
                max = _ordonnees[i];
            }
        }
        return max * _factY;
    }
    
    /** Duplique les valeurs des abscisses en images symétriques autour de l'axe des ordonnées.
     * Utile pour l'affichage du diagramme sous forme polaire par exemple.*/
    @Override
    public void addMiroirX ()
    {
        // This guard stops a second call from doubling the already doubled array again.
        if (_isMiroirX) return;

        // Example: {1, 2} becomes {1, 2, -1, -2}; the original values keep their indices, so
        // index-based reads below n are unchanged.
        double [] abscisses = new double [_abscisses.length*2];
        for (int i=0; i<_abscisses.length; i++)
        {
            abscisses[i] = _abscisses[i];
            abscisses[i+_abscisses.length] = -_abscisses[i];
        }
        _abscisses = abscisses;
        _isMiroirX = true;
    }
    
    @Override
    public boolean isMiroirX ()
    {
        return _isMiroirX;
    }
    
    @Override
    public Result2D duplicateWithXFactor ( String title, double k )
    {
        // The new result shares this one's arrays. Because _abscisses may already have the doubled
        // length, the new object takes over the flag rather than mirroring again.
        DefaultResult2D f = new DefaultResult2D(title, _abscisses, _ordonnees, _uniteX, _uniteY);
        f.setFactorX(k);
        f._isMiroirX = this._isMiroirX; //if the original result had MiroirX active, then the new too
        return f;
    }
    
    @Override
    public void setFactorX ( double k )
    {
        _factX = k;
    }
    
    @Override
    public double getFactorX ()
    {
        return _factX;
    }
    
    @Override
    public double getOrdonneeAt(double abscisse)
    {
        // hypothèse : le tableau des abscisses est ordonné
        if (abscisse < _abscisses[0]) return Double.NaN;
        // An empty abscissa array makes the first check throw outside the try. Example with
        // abscissas {0, 2, 4} and ordinates {10, 20, 40}: x=3 stops at i=2, a=(40-20)/(4-2)=10,
        // b=40-10*4=0, giving 30. An exact match returns the stored ordinate. Neither factor is
        // applied.
        int aboveIndex = 0;

        // recherche du premier indice donnant une abscisse
        // strictement supérieur à la valeur donnée en paramètre
        for (int i=0; i<_abscisses.length; i++)
        {
            if (abscisse == _abscisses[i])
            {
                return _ordonnees[i];
            }
            else if (abscisse < _abscisses[i])
            {
                // If no abscissa is greater, aboveIndex stays 0, so the later read of index -1
                // throws into the catch and NaN is returned.
                aboveIndex = i;
                break;
            }
        }

        // si l'indice n'a pas été trouvé, on sort de la méthode
        try {
            // information: abscisses[i-1] < x < abscisses[i]
            //              ordonnees[i-1] < y < ordonnees[i]
            double a = (_ordonnees[aboveIndex] - _ordonnees[aboveIndex - 1])
                               // on pourrait stocker la valeur de cette
                               // différence pour être plus performant
                               / (_abscisses[aboveIndex] - _abscisses[aboveIndex - 1]);

            double b = _ordonnees[aboveIndex] - (a * _abscisses[aboveIndex]);
            return (a * abscisse) + b;
        }
        catch (java.lang.IndexOutOfBoundsException e) {
            return Double.NaN;
        }
    }
    
    @Override
    public double getAbscisseAt(double ordonnee)
    {
        // hypothèse : le tableau des ordonnées est ordonné
        if (ordonnee < _ordonnees[0]) return Double.NaN;
        // This inverts getOrdonneeAt: the same search runs over the ordinates, then a*x+b=y is
        // solved for x. Example: ordinates {10, 20, 40}, abscissas {0, 2, 4}, y=30 gives a=10,
        // b=0, x=3. An ordinate above the last one leaves aboveIndex at 0, and with no catch the
        // index -1 read throws to the caller.
        int aboveIndex = 0;

        // information: index = indice de l'ordonnée supérieure la plus proche

        // recherche du premier indice donnant une ordonnée
        // strictement supérieure à la valeur donnée en paramètre
        for (int i=0; i<_ordonnees.length; i++)
        {
            if (ordonnee == _ordonnees[i])
            {
                return _abscisses[i];
            }
            else if (ordonnee < _ordonnees[i])
            {
                aboveIndex = i;
                break;
            }
        }

        // l'indice est supposé avoir été trouvé, on ne teste pas l'accès
        // à travers une exception d'accès aux tableaux.
        double a = (_ordonnees[aboveIndex] - _ordonnees[aboveIndex - 1])
                           // on pourrait stocker la valeur de cette
                           // différence pour être plus performant
                           / (_abscisses[aboveIndex] - _abscisses[aboveIndex - 1]);

        double b = _ordonnees[aboveIndex] - (a * _abscisses[aboveIndex]);
        return (ordonnee-b)/a;
    }
}
