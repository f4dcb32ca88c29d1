/*
 * Implements PrintContext on one Graphics2D by laying out text and tables with Swing components.
 * The measure methods only size the content, using null graphics, while the draw methods also
 * paint it. Callers use one continuous document y coordinate. beginPage sets yOffset so that a y
 * value is mapped onto the current page by subtracting the usable height of earlier pages.
 * translateToMargin keeps the origin at the imageable corner plus the top margin, and the returned
 * Rects hold the reached right and bottom edges in document coordinates.
 */
package app.clinical;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PrintPainter implements PrintContext {
  private Graphics2D graphics = null;
  private PageFormat pageFormat = null;
  private int yOffset = 0;
  private int lastX = 0;
  private int lastY = 0;

  public PrintPainter(Graphics2D graphics, PageFormat pageFormat) {
    this.graphics = graphics;
    this.pageFormat = pageFormat;
    // Starts on page 0 with no margins, so drawing works before any explicit beginPage call.
    beginPage(0, 0, 0);
  }

  @Override
  public int getWidth() {
    return (int) pageFormat.getImageableWidth();
  }

  @Override
  public int getHeight() {
    return (int) pageFormat.getImageableHeight();
  }

  @Override
  public Rect measureText(String html, int x, int y, int width) {
    Dimension size = layoutText(html, width, null);
    int w = size.width;
    int h = size.height;
    return new Rect(x + w, y + h);
  }

  @Override
  public Rect drawText(String html, int x, int y, int width, int idx, int column) {
    // The document y becomes a page y by removing the height of the pages already printed.
    int pageY = y - yOffset;
    graphics.translate(x, pageY);
    Dimension size = layoutText(html, width, graphics);
    // Undoing the translation returns the origin to the margin corner for the next call.
    graphics.translate(-x, -pageY);
    int w = size.width;
    int h = size.height;
    return new Rect(x + w, y + h);
  }

  /**
   * A fresh label is used on each call; with null graphics it is only laid out and measured.
   */
  private static Dimension layoutText(String text, int width, Graphics2D graphics) {
    ReusableLabel label = new ReusableLabel();
    label.setHtml(text, false);
    label.layoutForWidth(width);
    Dimension size = label.getPreferredSize();
    label.setBounds(0, 0, size.width, size.height);
    if (graphics != null)
      label.print(graphics);
    return size;
  }

  @Override
  public void beginPage(int pageIdx, int topMargin, int bottomMargin) {
    // For example, a usable height of 700 with margins of 50 and 50 leaves 600 per page, so on
    // page 2 yOffset is 1200 and document y 1300 draws at 100.
    yOffset = (getHeight() - topMargin - bottomMargin) * pageIdx;
    translateToMargin(topMargin);
    // Clipping to the area between the margins stops content beyond the page's usable height from
    // being painted.
    graphics.setClip(0, 0, getWidth(), getHeight() - bottomMargin - topMargin);
  }

  /**
   * Update the graphics context to adjust for the page margins. This fixes the upper left corner to
   * be the margin origin.
   */
  private void translateToMargin(int topMargin) {
    int margX = (int) Math.ceil(pageFormat.getImageableX());
    int margY = (int) Math.ceil(pageFormat.getImageableY());

    // The translation is relative: lastX and lastY record the origin already applied, so repeated
    // beginPage calls do not add up.
    graphics.translate(margX - lastX, margY - lastY + topMargin);
    lastX = margX;
    lastY = margY + topMargin;
  }

  @Override
  public Rect drawTable(TextGrid table, int x, int y, int width, String colWidths,
      boolean topBorder, boolean bottomBorder) {
    int pageY = y - yOffset;
    graphics.translate(x, pageY);
    Dimension size = computeTableSize(table, width, colWidths, graphics, topBorder, bottomBorder);
    graphics.translate(-x, -pageY);
    int w = size.width;
    int h = size.height;
    return new Rect(x + w, y + h);
  }

  @Override
  public Rect measureTable(TextGrid table, int x, int y, int width, String colWidths,
      boolean topBorder, boolean bottomBorder) {
    Dimension size = computeTableSize(table, width, colWidths, null, topBorder, bottomBorder);
    int w = size.width;
    int h = size.height;
    return new Rect(x + w, y + h);
  }

  public static Dimension computeTableSize(TextGrid table, int width, String colWidths,
      Graphics2D graphics, boolean topBorder, boolean bottomBorder) {

    DataTableModel model = new DataTableModel(table);

    int colCount = model.getColumnCount();
    int rowCount = model.getRowCount();

    // Update the width to account for the left, right and middle divider.
    CellBorderRenderer renderer = new CellBorderRenderer(topBorder, bottomBorder);
    // For example, 3 columns with a padding of 2 reserve 12 px, and the remaining width - 12 is
    // shared among the columns.
    int borders = colCount * renderer.getPadding() * 2;
    DataList widths = WidgetUtils.computeColumnWidths(width - borders, colWidths);

    int calculatedWidth = borders; // for the borders
    JTable swingTable = new JTable(model);
    for (int c = 0; c < colCount; c++) {
      TableColumn tc = swingTable.getColumnModel().getColumn(c);
      int width1 = (Integer) widths.get(c);
      tc.setWidth(width1);
      calculatedWidth += width1;
    }
    swingTable.setDefaultRenderer(String.class, renderer);
    // The large height lets the JTable lay out every row before the rows are measured.
    swingTable.setSize(calculatedWidth, 50000);

    // Print to a dummy graphics context, forcing it to recalculate row heights
    BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    // Painting to a 1x1 image runs the renderer for every cell, and the renderer raises each row's
    // height to fit its text.
    swingTable.print(bi.getGraphics());

    // Sum the actual row heights
    int calculatedHeight = 0;
    for (int row = 0; row < rowCount; row++)
      calculatedHeight += swingTable.getRowHeight(row);
    swingTable.setBounds(0, 0, calculatedWidth, calculatedHeight);

    // If there is a graphics context to print to, do so.
    if (graphics != null)
      swingTable.print(graphics);

    return new Dimension(calculatedWidth, calculatedHeight);
  }
}
