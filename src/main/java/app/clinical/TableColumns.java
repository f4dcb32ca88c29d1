/*
 * An ordered list of table columns, with helpers that build and append columns. The title-only
 * overloads translate the title for display and keep the untranslated title as the column's
 * subtitle, which indexOfColumn uses as its lookup key.
 */
package app.clinical;

public class TableColumns
{
  private DataList columns = new DataList();

  public DataList getColumns()
  {
    return columns;
  }
  
  public void addColumn(TableColumn2 column)
  {
    columns.add(column);
  }
  
  public TableColumn2 getColumn(int index)
  {
    return (TableColumn2)columns.get(index);
  }
  
  public int getColumnCount()
  {
    return columns.size();
  }
  
  public DataList getTitles()
  {
    DataList titles = new DataList();
    
    for (int i = 0; i < columns.size(); i++)
      titles.add(((TableColumn2)columns.get(i)).getTitle());
    
    return titles;
  }

  /**
   * Returns the first column whose subtitle equals key, or -1 when none does; key must not be
   * null. Columns from the four-argument addColumn keep their default subtitle and are found only
   * if a subtitle is set later.
   */
  public int indexOfColumn(String key)
  {
    for (int i = 0; i < columns.size(); i++)
      if (key.equals(((TableColumn2)columns.get(i)).getSubtitle()))
        return i;
    
    return -1;
  }

  public TableColumn2 addColumn(String title, int width, boolean sortable, Alignment alignment)
  {
    TableColumn2 column = new TableColumn2();
    column.setTitle(title);
    column.setWidth(width);
    column.setSortable(sortable);
    column.setAlignment(alignment);
    addColumn(column);
    
    return column;
  }
  
  public TableColumn2 addColumn(String title, int width, Alignment alignment)
  {
    // The untranslated title becomes the key, so lookups stay the same in every language.
    TableColumn2 column = addColumn(TranslationCalls.translateText(title), width, false, alignment);
    column.setSubtitle(title);
    
    return column;
  }
  
  public TableColumn2 addColumn(String title, boolean sortable, Alignment alignment)
  {
    // The width defaults to 1 here.
    TableColumn2 column = addColumn(TranslationCalls.translateText(title), 1, sortable, alignment);
    column.setSubtitle(title);
    
    return column;
  }

  public TableColumn2 addColumn(String title, int width, boolean sortable, Alignment alignment, int minWidth)
  {
    TableColumn2 column = addColumn(TranslationCalls.translateText(title), width, sortable, alignment);
    column.setSubtitle(title);
    column.setMinWidth(minWidth);
    
    return column;
  }
}
