/*
 * Table model for the calendar grid: each row is a list of seven day values and the columns are
 * named from a comma-separated header. CalendarPanel builds a new model for each rendered month,
 * fills it with addRow and only then installs it, so no change events are fired.
 */
package app.ui.windows.screen.widget;

import javax.swing.table.AbstractTableModel;

import app.clinical.DataList;

class CalendarTableModel extends AbstractTableModel {

    public CalendarTableModel(CalendarPanel outer, String columnNames) {
        super();
        this.outer = outer;
        // The header "Mon,...,Sun" gives seven columns; the column count comes from the header, so
        // every row must hold at least that many values.
        String[] split = columnNames.split(",");
        for (int i = 0; i < split.length; i++) {
            this.columnNames.add(split[i]);
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int column) {
        return (String) columnNames.get(column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((DataList) rows.get(rowIndex)).get(columnIndex);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // The column class is taken from the value in row 0, so at least one row, with a non-null
        // value in that column, must exist before JTable asks.
        return getValueAt(0, columnIndex).getClass();
    }

    public void addRow(DataList row) {
        rows.add(row);
    }

    public DataList getRow(int rowNumber) {
        return (DataList) rows.get(rowNumber);
    }

    private DataList columnNames = new DataList();

    private DataList rows = new DataList();

    final CalendarPanel outer;
}
