package app.clinical;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Handles painting of cell borders and table cell text, with an optional additional "top" or
 * "bottom" border.
 */
public class CellBorderRenderer implements TableCellRenderer {

  /** All cells have a 1 pixel border. */
  private static final int BORDER_WIDTH = 1;
  private boolean topEdges = true;
  private boolean bottomEdges = true;

  /**
   * Create a new renderer which may or may not paint an additional top and/or bottom border.
   */
  public CellBorderRenderer(boolean topEdges, boolean bottomEdges) {
    this.topEdges = topEdges;
    this.bottomEdges = bottomEdges;
  }

  /**
   * Creates an HtmlLabel to display each table cell, keyed off row/col. Also forces reevaluation of
   * row height as the column width might have changed since the last row was rendered.
   */
  @Override
  public java.awt.Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // The cast holds because DataTableModel reports String for every column.
    String text = (String) value;
    TableColumn col = table.getColumnModel().getColumn(column);
    int width = col.getWidth();

    // Return our label
    HtmlLabel component = new HtmlLabel();
    WidgetUtils.setFontSize(component, 9f);
    
    int rowCount = table.getRowCount();
    int colCount = table.getColumnCount();
    boolean topRow = row == 0;
    boolean bottomRow = row == rowCount - 1;
    boolean lastCol = column == colCount - 1;

    // Add the borders
    Border border = WidgetUtils.paddingBorder(BORDER_WIDTH);
    // The CellBorder is added only when a top or bottom edge was requested; otherwise cells get
    // padding only.
    if (topEdges || bottomEdges) {
      Border cell = new CellBorder(topRow && topEdges, bottomRow && bottomEdges, lastCol);
      border = BorderFactory.createCompoundBorder(cell, border);
    }
    component.setBorder(border);

    // Add the text the adjust the size according to how many lines are needed to show the
    // text. Also force recalculation of the row height in case the text changed.
    component.setPlainText(text);
    // Text wraps to the column width minus padding on both sides. A 100-pixel column with padding
    // 2 gives 96.
    int prefHeight = component.updateHeightForWidth(width - getPadding() * 2);
    int currentHeight = table.getRowHeight(row);
    // Row height only grows. A cell shorter than its row is stretched to the row height, and the
    // row takes the taller value.
    if (currentHeight > prefHeight)
      component.setPreferredSize(new Dimension(width, currentHeight));
    table.setRowHeight(row, Math.max(prefHeight, currentHeight));

    return component;
  }

  /**
   * Number of pixels of padding on each side of a cell: a tight fit for regular text and a little
   * wider for a bordered cell.
   */
  public int getPadding() {
    if (!(topEdges || bottomEdges))
      return BORDER_WIDTH;
    // computeTableSize reserves colCount * this * 2 pixels, so changing this value changes every
    // table width.
    return BORDER_WIDTH * 2;
  }
}
