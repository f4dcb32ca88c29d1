package app.clinical;

/**
 * PointF class.
 * Equivalent of android.graphics.PointF
 */
public class PointF
{
	////////////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////////////
	
	public static final PointF ORIGIN = new PointF(0, 0);

	////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////////////////////////////
	
	private float x = 0f;
	private float y = 0f;
	
	////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * @param x
	 * @param y
	 */
	public PointF(float x, float y)
	{
		super();
		
		this.x = x;
		this.y = y;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////////////////
	
	public float getX()
	{
		return this.x;
	}

	/**
	 * ORIGIN is one shared instance and these setters and offsets mutate in place. Changing ORIGIN
	 * moves it for every user, so take copy() first.
	 */
	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return this.y;
	}

	public void setY(float y)
	{
		this.y = y;
	}
	
	/**
	 * Offset the y value
	 * @param offset
	 */
	public void offsetY(float offset)
	{
		this.y += offset;
	}
	
	/**
	 * Offset the x value
	 * @param offset
	 */
	public void offsetX(float offset)
	{
		this.x += offset;
	}
	
	/**
	 * Create a new copy of this point
	 * @return the copy
	 */
	public PointF copy()
	{
		return new PointF(this.x, this.y);
	}

	/**
	 * Map the coordinates from snr range to dest range
	 * @param snr
	 * @param dest
	 */
	public PointF mapToRange(PxRect snr, PxRect dest)
	{
		// Apply relative sizing
		final float nX = ((this.getX() - snr.getLeft()) / snr.getWidth()) * dest.getWidth() + dest.getLeft();
		// Linear mapping between rectangles. With source left 0 width 100 and destination left 10
		// width 200, x 25 becomes 0.25 * 200 + 10 = 60. A zero-size source gives infinite or NaN
		// coordinates.
		final float nY = ((this.getY() - snr.getTop()) / snr.getHeight()) * dest.getHeight() + dest.getTop();
		
		return new PointF(nX, nY);
	}

	/**
	 * Calculate the distance between two points
	 * @param dest
	 * @return the distance
	 */
	public float distanceTo(PointF dest)
	{
		float x = getX() - dest.getX();
		float y = getY() - dest.getY();

		// hypot avoids overflow in the squared terms.
		return (float)Math.hypot(x, y);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// Overrides
	/////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		PointF pointF = (PointF)o;

		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
		if (Float.compare(pointF.x, x) != 0)
		{
			return false;
		}
		
		if (Float.compare(pointF.y, y) != 0)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// -0.0f also compares equal to +0.0f here, so both zeros hash to 0. equals still tells
		// them apart, which hashing allows.
		int hashX = x != +0.0f ? Float.floatToIntBits(x) : 0;
		int hashY = y != +0.0f ? Float.floatToIntBits(y) : 0;

		return 31 * hashX + hashY;
	}
}
