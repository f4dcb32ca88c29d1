/*
 * An item list whose rows are ItemRows, each pairing a widget made by a subclass with a selection
 * checkbox. Selection lives in itemCache rather than in the rows, so a recycled row shows the
 * right state for whatever item it is bound to. Binding runs bindWidget, bindRow, bindItem,
 * bindItemWidget and finally bindRowView, where the unchecked casts to V and T happen. Subclasses
 * override createRowView and bindRowView.
 */
package app.clinical;

/**
 * An item list whose rows are ItemRows holding a checkable item widget.
 *
 * @param <V> the type of the views createRowView makes
 * @param <T> the type of the items
 */
@SuppressWarnings("unchecked")
public abstract class ItemListAdapter<V extends Widget2, T> extends ItemList<Widget2, Object>
{
  /**
   * The selected items; ItemRow reads and changes this through getItemCache.
   */
  private ItemCache itemCache = new ItemCache();
  /**
   * Passed to each ItemRow as its compact flag, which picks the factory used for the row's
   * checkbox.
   */
  private boolean selectable = false;
  
  public ItemListAdapter(MobileScreen screen, DataList items)
  {
    this(screen, items, true);
  }
  
  public ItemListAdapter(MobileScreen screen, DataList items, boolean selectable)
  {
    super(screen, items);
    
    this.selectable = selectable;
  }
  
  public final ItemRow createRow(MobileScreen screen, int itemType)
  {
    return new ItemRow(screen, itemType, this, selectable);
  }
  
  public Toggleable createItemWidget(MobileScreen screen, int itemType)
  {
    return (Toggleable) createRowView(screen, itemType);
  }

  public V createRowView(MobileScreen screen, int itemType)
  {
    Log.debug("No item widget made for item type " + itemType);
    // Returns null unless a subclass overrides it, which leaves the row without an item widget.
    return null;
  }

  public final void bindRow(ItemRow row, Object item)
  {
    Toggleable widget = row.getWidget();
    row.setItem(item);
    bindItem(widget, item);
    // The checkbox state comes from getItemState, which is ENABLED unless a subclass overrides it.
    row.setSelectable(getItemState(row.getItemType(), item));
    
    MobileScreen.refreshWidget(row);
  }
  
  public void bindItem(Toggleable widget, Object item)
  {
    bindItemWidget(widget, item);
  }

  public void bindItemWidget(Toggleable widget, Object item)
  {
    bindRowView((V) widget, (T) item);
  }

  public void bindRowView(V view, T item)
  {
    Log.debug("Item [" + item + "] not bound to its widget");
  }
  
  public ItemCache getItemCache()
  {
    return itemCache;
  }
  
  public void setItemCache(ItemCache itemCache)
  {
    this.itemCache = itemCache;
  }
  
  @Override
  public boolean isSelectionEnabled()
  {
    return true;
  }
  
  public void refreshCache()
  {
    itemCache = new ItemCache(getItems());
  }
  
  /**
   * Replaces the items and keeps only the selected items still present. For example, a cache of A
   * and C filtered against items A and B keeps only A.
   */
  public final void filterCache(DataList items)
  {
    setItems(items);
    ItemCache filtered = new ItemCache();
    
    for (Object item : itemCache)
      if (items.contains(item))
        filtered.add(item);
    
    itemCache = filtered;
  }
  
  protected boolean isCheckable(int itemType)
  {
    return false;
  }
  
  protected ItemState getItemState(int itemType, Object item)
  {
    return ItemState.ENABLED;
  }

  @Override
  public void bindWidget(Widget2 widget, Object item)
  {
    bindRow((ItemRow)widget, item);
  }

  @Override
  public Widget2 createWidget(MobileScreen screen, int itemType)
  {
    return createRow(screen, itemType);
  }
}
