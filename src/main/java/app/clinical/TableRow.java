/*
 * One table row: its cells, two optional lists of per-cell colours, a type value and a weak link
 * to the owning model. The first style list serves as the text colour and the alternate list as
 * the background. Key-based access goes through the owner's columns, so it needs the owner to
 * still be reachable.
 */
package app.clinical;

import java.lang.ref.WeakReference;

public class TableRow
{
  private DataList cells = null;
  private DataList firstStyles = null;
  private DataList secondStyles = null;
  private int type = 0;
  /**
   * Weak, so a row does not keep its model alive; getOwner returns null once the model has been
   * collected.
   */
  private WeakReference owner = null;
  
  public TableRow(TableModel2 owner, DataList cells)
  {
    this.cells = cells;
    setOwner(owner);
  }
  
  public TableRow(TableModel2 owner)
  {
    this(owner, new DataList());
  }

  public DataList getCells()
  {
    return cells;
  }

  public void setCells(DataList cells)
  {
    this.cells = cells;
  }

  public TableModel2 getOwner()
  {
    if (owner != null)
      return (TableModel2)owner.get();
    else
      return null;
  }

  private void setOwner(TableModel2 owner)
  {
    this.owner = new WeakReference(owner);
  }

  public Object getCell(int index)
  {
    return cells.get(index);
  }

  public Object getCell(String key)
  {
    // Needs a live owner and a key that names a column.
    int index = getOwner().getColumns().indexOfColumn(key);
    
    return cells.get(index);
  }
  
  public int addCell(Object cell)
  {
    cells.add(cell);
    
    // Returns the position of the new cell.
    return cells.size() - 1;
  }

  public int getCellCount()
  {
    return cells.size();
  }
  
  public void setStyle(int index, Colours colour)
  {
    // The style lists are made only when first written, so a row with no styles has none and its
    // getters return null.
    if (firstStyles == null)
      firstStyles = new DataList();
    
    firstStyles.setPadded(index, colour);
  }
  
  public Colours getStyle(int index)
  {
    if (firstStyles == null)
      return null;
    else
      return (Colours)firstStyles.getOrNull(index);
  }
  
  public void setStyle(String key, Colours colour)
  {
    setStyle(getOwner().getColumnIndex(key), colour);
  }
  
  public void setAltStyle(int index, Colours colour)
  {
    if (secondStyles == null)
      secondStyles = new DataList();
    
    secondStyles.setPadded(index, colour);
  }
  
  public Colours getAltStyle(int index)
  {
    if (secondStyles == null)
      return null;
    else
      return (Colours)secondStyles.getOrNull(index);
  }

  /** The cell's background: its alternate style. */
  public Colours getBackgroundColour(int index)
  {
    return getAltStyle(index);
  }

  /** The cell's text colour: its first style. */
  public Colours getTextColour(int index)
  {
    return getStyle(index);
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * Builds a row for another model from the cells at the given positions, in the given order, and
   * moves each cell's styles to its new position. With indexes [2, 0], the copy's cell 0 is this
   * row's cell 2 with its styles, and its cell 1 is this row's cell 0. The copy keeps the default
   * type of 0.
   */
  public TableRow copyRow(DataList indexes, TableModel2 owner)
  {
    DataList copiedCells = new DataList();
    TableRow copy = new TableRow(owner, copiedCells);
    
    for (int i = 0; i < indexes.size(); i++)
    {
      // Each entry in indexes must be an Integer.
      int intValue = (Integer)indexes.get(i);
      
      copiedCells.add(cells.get(intValue));
      
      Colours first = getStyle(intValue);
      
      if (first != null)
        copy.setStyle(i, first);
      
      Colours second = getAltStyle(intValue);
      
      if (second != null)
        copy.setAltStyle(i, second);
    }
    
    return copy;
  }
}
