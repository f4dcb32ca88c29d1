/*
 * Holds a table's column definitions, its rows and one selected row. Cells are reached by row
 * position and by either column position or column key. A key is resolved through the columns'
 * indexOfColumn.
 */
package app.clinical;

public class TableModel2
{
  private TableColumns columns = null;
  private DataList rows = null;
  private TableRow selectedRow = null;

  public TableModel2(TableColumns columns)
  {
    this.columns = columns;
    this.rows = new DataList();
  }

  public TableRow addRow(DataList cells)
  {
    // The new row gets this model as its owner, so its key-based lookups use these columns.
    TableRow row = new TableRow(this, cells);
    addRow(row);
    
    return row;
  }
  
  public void addRow(TableRow row)
  {
    rows.add(row);
  }
  
  public void setSelectedRow(TableRow selectedRow)
  {
    this.selectedRow = selectedRow;
  }
  
  public Object getCell(int row, int column)
  {
    return ((TableRow)rows.get(row)).getCell(column);
  }
  
  public Object getCell(int row, String key)
  {
    // The key must name a column; it is resolved to a position first.
    return getCell(row, columns.indexOfColumn(key));
  }

  public TableColumns getColumns()
  {
    return columns;
  }

  public DataList getRows()
  {
    return rows;
  }
  
  public TableRow getSelectedRow()
  {
    return selectedRow;
  }
  
  public void clearRows()
  {
    rows.clear();
  }
  
  /**
   * Groups columns by the keys attached to them. There is one ListSelection per distinct key, in
   * order of first appearance, and each column that lists the key is selected by its index. For
   * example, if column 0 has keys [A] and column 1 has keys [A, B], A selects 0 and 1 and B
   * selects 1.
   */
  public DataList getCategories()
  {
    KeyValueMap categories = new KeyValueMap();
    DataList result = new DataList();
    
    for (int i = 0; i < columns.getColumnCount(); i++)
    {
      DataList keys = columns.getColumn(i).getKeys();
      
      for (int j = 0; j < keys.size(); j++)
      {
        String key = (String)keys.get(j);
        ListSelection category = (ListSelection)categories.get(key);
        
        if (category == null)
        {
          category = new ListSelection(key);
          categories.put(key, category);
          result.add(category);
        }
        
        category.selectItem(i);
      }
    }
    
    return result;
  }

  public int getColumnIndex(String key)
  {
    return columns.indexOfColumn(key);
  }
}
