/*
 * A list row that lays out an item widget from its adapter beside a checkbox bound to this row's
 * Selected property. getSelected and setSelected read and write the adapter's shared ItemCache for
 * the current item, so the row itself keeps no selection state. A click on the row toggles
 * selection through setSelected. setSelectable decides whether selection can change at all.
 */
package app.clinical;

class ItemRow extends CompoundWidgetBase implements SourceObject
{
  private int itemType = -1;
  private Toggleable widget = null;
  private EditableText checkbox = null;
  private Object item = null;
  private ItemListAdapter adapter = null;
  private boolean compact = false;
  
  public ItemRow(MobileScreen screen, int itemType, ItemListAdapter adapter, boolean compact)
  {
    super(screen);
    
    this.itemType = itemType;
    this.adapter = adapter;
    this.compact = compact;
   
    prepareLayout();
  }

  @Override
  public void initialise()
  {
    
  }

  @Override
  public void uninitialise()
  {
    
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen)
  {
    BoxLayout2 row;
    
    // Checkable item types get a section layout; all other types get a flex row.
    if (adapter.isCheckable(itemType))
      row = screen.newSectionLayout(Orientation.HORIZONTAL);
    else
      row = screen.newFlexRow(Orientation.HORIZONTAL);
      
    // Clicks on the row reach handleAction as the "Selected" action.
    row.setClickAction(this, "Selected");
    
    widget = adapter.createItemWidget(screen, itemType);
    row.add(widget, Alignment.CENTRED);
    
    // compact is the adapter's selectable flag; it only chooses which checkbox factory is used.
    if (compact)
      checkbox = screen.newDataSourceById("");
    else
      checkbox = screen.newDataSource("");
    
    checkbox.setSourceProperty("Selected");
    checkbox.setSourceObject(this);
    row.add(checkbox, Alignment.CENTRED);
      
    row.setSpacing(1);
    
    return row;
  }
  
  public boolean getSelected()
  {
    return adapter.getItemCache().contains(item);
  }

  public void setSelected(boolean selected)
  {
    // A disabled checkbox, as in the DISABLED and HIDDEN states, also blocks toggling by a click
    // on the row.
    if (!checkbox.getPxEnabled())
      return;
    
    // Adds the item when selected is true and removes it otherwise.
    adapter.getItemCache().addOrRemove(item, selected);
  }

  @Override
  public boolean handleAction(String action)
  {
    if (action.equals("Selected"))
    {
      setSelected(!getSelected());
      
      return true;
    }
    else
      return super.handleAction(action);
  }

  public int getItemType()
  {
    return itemType;
  }

  public Toggleable getWidget()
  {
    return widget;
  }

  public void setItem(Object item)
  {
    this.item = item;
  }

  public void setSelectable(ItemState state)
  {
    switch (state)
    {
      case DISABLED:
      {
        checkbox.setVisible(true);
        checkbox.setPxEnabled(false);
        break;
      }
      case ENABLED:
      {
        checkbox.setVisible(true);
        checkbox.setPxEnabled(true);
        break;
      }
      case HIDDEN:
      {
        checkbox.setVisible(false);
        checkbox.setPxEnabled(false);
        break;
      }
    }
  }
}
