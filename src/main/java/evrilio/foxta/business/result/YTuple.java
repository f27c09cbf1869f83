/*
 * Holds an x, y, z triple ordered by y, then by x, ignoring z; natural() yields y and alter()
 * yields x.
 */
package evrilio.foxta.business.result;

public class YTuple extends AbstractTuple<YTuple>
{
	public YTuple(double x,double y,double z)
	{
		super(x, y, z);
	}

	@Override
	public int compareTo(YTuple o)
{
		if(o._y>_y) return -1;
		else
			if(o._y==_y)
{
				if(o._x>_x) return -1;
				else
					if(o._x<_x) return 1;
				return 0;
			}
			else return 1;
	}

	@Override
	protected double natural()
	{
		return _y;
	}

	@Override
	protected double alter()
	{
		return _x;
	}
}
