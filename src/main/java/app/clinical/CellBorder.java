/*
 * Paints one table cell's black 1-pixel outline. The left edge is always drawn; the top, bottom
 * and right edges are drawn only when the constructor flags ask for them, so adjoining cells do
 * not draw doubled lines.
 */
package app.clinical;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

public final class CellBorder extends EmptyBorder {

  /** Border thickness is adjust the space around the cell, in pixels */
  public static final int THICKNESS = 1;
  private boolean top = false;
  private boolean bottom = false;
  private boolean right = false;

  public CellBorder(boolean top, boolean bottom, boolean right) {
    // Insets of THICKNESS on every side reserve the space even for edges that are not painted.
    super(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
    this.top = top;
    this.bottom = bottom;
    this.right = right;
  }

  @Override
  public boolean isBorderOpaque() {
    return true;
  }

  @Override
  public void paintBorder(Component cmpnt, Graphics g, int x, int y, int width, int height) {
    Color currentPaint = g.getColor();
    g.translate(x, y);
    g.setColor(Color.BLACK);

    if (top)
      g.fillRect(0, 0, width, THICKNESS);

    // The left edge is drawn unconditionally and also serves as the right line of the cell to its
    // left.
    g.fillRect(0, 0, THICKNESS, height);

    // This edge starts at x = 1 and is one pixel shorter, so it does not redraw the left edge's
    // bottom pixel.
    if (bottom)
      g.fillRect(1, height - 1, width - 1, THICKNESS);

    if (right)
      g.fillRect(width - 1, 0, THICKNESS, height);
    // Undoing the translation and restoring the colour leaves the Graphics as it was for later
    // painting.
    g.translate(-x, -y);
    g.setColor(currentPaint);
  }
}
