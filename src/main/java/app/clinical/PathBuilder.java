package app.clinical;

/**
 * Builder interface for a path object
 */
public interface PathBuilder
{
	////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////////////////////////

	/** Move to */
	public void moveTo(PointF dst);
	
	/** Line to */
	public void lineTo(PointF dst);
	
	/** Curve to */
	public void curveTo(PointF p1, PointF p2, PointF p3);

	/** Quad to */
	public void quadTo(PointF p1, PointF p2);

	/**
	 * Scale this path from source to destination
	 * @param snr
	 * @param dst
	 * @return the scaled path
	 */
	public PathBuilder scaleTo(PxRect snr, PxRect dst);
}
