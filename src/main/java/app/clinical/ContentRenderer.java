/*
 * Wraps a TextGrid, its value and its line-break and border flags so that print layout can treat
 * the grid as an ElementRenderer.
 */
package app.clinical;

public class ContentRenderer implements ElementRenderer {
	
	private TextGrid element = null;
	private String value = null;
	private boolean lineBreak = true;
	private boolean bordered = true;

	public ContentRenderer(TextGrid element, String value, boolean lineBreak, boolean bordered) {
		this.element = element;
		this.value = value;
		this.lineBreak = lineBreak;
		this.bordered = bordered;
	}
	
	@Override
	public Rect render(PrintContext context, Rect pos, int pageWidth, int pageLength) {
		int x = pos.getX();
		int y = pos.getY();
		// Draws the table at pos with the width left on the page; for example, x = 40 on a
		// 600-wide page gives a width of 560.
		return context.drawTable(this.element, x, y, pageWidth - x, this.value, this.lineBreak, this.bordered);
	}

  @Override
  public Rect renderSingle(PrintContext context, Rect pos, int pageWidth) {
    int x = pos.getX();
    int y = pos.getY();
    // Takes the same arguments as render but goes through measureTable.
    return context.measureTable(this.element, x, y, pageWidth - x, this.value, this.lineBreak,
        this.bordered);
  }


  @Override
  public String toString() {
    return element.toString();
  }
}
