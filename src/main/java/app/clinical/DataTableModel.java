/*
 * Read-only Swing table model over a TextGrid. Counts and cell values are read straight from the
 * grid on every call, and every column is String. Edits and listener registration are ignored, so
 * no table is notified of changes.
 */
package app.clinical;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DataTableModel implements TableModel {

  private TextGrid data = null;

  public DataTableModel(TextGrid data) {
    this.data = data;
  }

  @Override
  public int getRowCount() {
    return data.rowCount();
  }

  @Override
  public int getColumnCount() {
    return data.columnCount();
  }

  @Override
  public String getColumnName(int columnIndex) {
    // Columns have no header names.
    return null;
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    // Reporting String makes JTable use the renderer registered for String, as PrintPainter does
    // with CellBorderRenderer.
    return String.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    return data.getCell(rowIndex, columnIndex);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // no-op
  }

  @Override
  public void addTableModelListener(TableModelListener l) {
    // no-op
  }

  @Override
  public void removeTableModelListener(TableModelListener l) {
    // no-op
  }
}
