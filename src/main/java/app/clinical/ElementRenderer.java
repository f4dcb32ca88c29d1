/*
 * Elements implement render to draw at a position, and renderSingle given only the page width.
 */
package app.clinical;

public interface ElementRenderer {
	public Rect render(PrintContext context, Rect pos, int pageWidth, int pageLength);

  public Rect renderSingle(PrintContext context, Rect pos, int pageWidth);
}
