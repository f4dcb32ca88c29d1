package app.clinical;

public abstract class ItemListAdapter extends ItemList
{
  private ItemCache itemCache = new ItemCache();
  private boolean selectable = false;
  
  public ItemListAdapter(BaseScreen2 screen, DataList items)
  {
    this(screen, items, true);
  }
  
  public ItemListAdapter(BaseScreen2 screen, DataList items, boolean selectable)
  {
    super(screen, items);
    
    this.selectable = selectable;
  }
  
  public final ItemRow createRow(BaseScreen2 screen, int itemType)
  {
    // selectable is passed as the row's last argument, which ItemRow names compact.
    return new ItemRow(screen, itemType, this, selectable);
  }
  
  public abstract Toggleable createItemWidget(BaseScreen2 screen, int itemType);

  public final void bindRow(ItemRow row, Object item)
  {
    Toggleable widget = row.getWidget();
    // The row gets its item before binding and state, because its selection state is looked up by
    // item.
    row.setItem(item);
    bindItem(widget, item);
    row.setSelectable(getItemState(row.getItemType(), item));
    
    // Refreshes the row after its item, content and checkbox state are all set.
    BaseScreen2.refreshWidget(row);
  }
  
  public abstract void bindItem(Toggleable widget, Object item);
  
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
   * Replaces the items, then keeps only cached entries still present. Example: cache {a, c}, new
   * items [b, c] gives cache {c}.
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
    // By default every row has a visible, usable checkbox.
    return ItemState.ENABLED;
  }

  @Override
  public void bindWidget(Toggleable widget, Object item)
  {
    bindRow((ItemRow)widget, item);
  }

  @Override
  public Toggleable createWidget(BaseScreen2 screen, int itemType)
  {
    return createRow(screen, itemType);
  }
}
