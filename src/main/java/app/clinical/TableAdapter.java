/*
 * Feeds the rows of a display table model to an item list, with one TableSection body widget per
 * row. A row's item type is its own type value, and the available types come from the row-type
 * panel's visible columns. Clicks are reported only while a RowClickListener is set. The clicked
 * display row is looked up by position, and the row at the same position in the data model is
 * passed on. Both models must therefore keep their rows in the same order.
 */
package app.clinical;

class TableAdapter extends ItemList<Toggleable, Object>
{
  private TableModel2 displayModel = null;
  private TableModel2 dataModel = null;
  private PagedScrollPanel rowTypes = null;
  private RowClickListener clickListener = null;
  
  public TableAdapter(MobileScreen screen, TableModel2 displayModel, TableModel2 dataModel, PagedScrollPanel rowTypes)
  {
    super(screen);
    
    this.displayModel = displayModel;
    this.dataModel = dataModel;
    this.rowTypes = rowTypes;
  }

  public void setDisplayModel(TableModel2 displayModel)
  {
    this.displayModel = displayModel;
  }

  /** Shows the given rows. */
  public void setRows(DataList rows)
  {
    setItems(rows);
  }
  
  @Override
  public int[] getItemTypes()
  {
    return rowTypes.getVisibleColumns();
  }
  
  public int getRowType(TableRow row)
  {
    return row.getType();
  }
  
  public final TableSection createRowWidget(MobileScreen screen, int itemType)
  {
    // itemType is not used; every row widget is a body section.
    return createCellWidget(RowSection.BODY);
  }
  
  public TableSection createCellWidget(RowSection section)
  {
    return new TableSection(getScreen(), displayModel.getColumns(), section);
  }

  public final void bindRow(TableSection section, TableRow row)
  {
    section.populate(row);
  }
  
  @Override
  public String getGhostText()
  {
    return TranslationCalls.translate("There is no data to display.");
  }
  
  public String getRowAction(TableRow row)
  {
    // Rows get an action name only while a listener is set.
    if (clickListener != null)
      return "TableRowClicked";
    else
      return null;
  }
  
  public void onRowClicked(TableRow row)
  {
    // For example, the third display row maps to the third data row.
    int index = displayModel.getRows().indexOf(row);
    TableRow dataRow = (TableRow)dataModel.getRows().get(index);
    
    clickListener.onRowSelected(dataRow);
  }
  
  public void setClickListener(RowClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onItemClicked(Object item)
  {
    onRowClicked((TableRow) item);
  }
  
  
  @Override
  public String getItemAction(Object item)
  {
    return getRowAction((TableRow) item);
  }
  
  @Override
  public void  bindWidget(Toggleable widget, Object item)
  {
    bindRow((TableSection) widget, (TableRow) item);
  }

  @Override
  public Toggleable  createWidget(MobileScreen screen, int itemType)
  {
    return createRowWidget(screen, itemType);
  }
  
  @Override
  public int getItemType(Object item)
  {
    return getRowType((TableRow) item);
  }

}
