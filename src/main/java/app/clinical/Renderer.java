package app.clinical;

/**
 * The drawing target passed to Layout.layout. Rectangle and path calls take a color. Shape and
 * text calls take an alpha, which getColor turns into a color.
 */
public interface Renderer
{
	// Path render
	public void drawPath(int color, PointF start, PointF end, float[] dashes, float width);

	/**
	 * Draw a rect
	 * @param color
	 * @param rect
	 */
	public void drawRect(int color, PxRect rect);
	
	/**
	 * Fill a rect on the screen
	 * @param color
	 * @param rect
	 */
	public void fillRect(int color, PxRect rect);

	/**
	 * Takes no line width, unlike drawPath and drawShapeWidth.
	 */
	public void strokeRect(int color, PxRect rect);

	public void clipRect(int color, PxRect rect);
	
	/**
	 * Draw a shape using dynamic paths
	 * @param alpha
	 * @param origin
	 * @param path
	 */
	public void drawShape(int alpha, PointF origin, PathBuilder path);
	
	/**
	 * Fill a shape using dynamic paths
	 * @param alpha
	 * @param origin
	 * @param path
	 */
	public void fillShape(int alpha, PointF origin, PathBuilder path);
	
	/**
	 * Draw a shape using dynamic paths with width
	 * @param alpha
	 * @param origin
	 * @param path
	 * @param shapeWidth
	 */
	public void drawShapeWidth(int alpha, PointF origin, PathBuilder path, float shapeWidth);
	
	/**
	 * Draw some text on the screen
	 * @param str
	 * @param alpha
	 * @param dst
	 * @param bold
	 * @param textScale 
	 */
	public void drawText(String str, int alpha, PointF dst, boolean bold, float textScale);

	/**
	 * Measure the width of text to be drawn out
	 * @param str
	 * @param fontHeight
	 * @param bold
	 * @return the width
	 */
	public int measureText(String str, float fontHeight, boolean bold);

	/**
	 * Measure the width of a float value that is drawn out
	 * @param fltVal
	 * @param bold
	 * @return the width
	 */
	public int measureFloat(float fltVal, boolean bold);
	
	/**
	 * Get the color for the alpha.
	 * @param alpha
	 * @return the color
	 */
	public int getColor(int alpha);
	
	/**
	 * Set the scale in use
	 * @param scale
	 */
	public void setScale(double scale);
	
	/**
	 * Draw image
	 * @param imageData
	 * @param imgBounds
	 */
	public void drawImage(byte[] imageData, PxRect imgBounds);
}
