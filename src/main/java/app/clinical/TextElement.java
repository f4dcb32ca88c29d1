/*
 * A TextBlock fixed at column index 1, spanning three columns.
 */
package app.clinical;

public class TextElement extends TextBlock {
	
	public TextElement(String text) {
		super(text);
	}

	@Override
	protected short getColumnSpan() {
		return 3;
	}

  @Override
  protected short getColumnIndex() {
    return 1;
  }
}
