/*
 * Turns a flat DataList of String headings and ListItem entries into rows. A String becomes a
 * PageHeader and a ListItem becomes a SummaryCareRecordItemLayout showing its date and note.
 * getItemType, createLayout and bindLayout each branch on the same two types, and bindView and
 * createView forward to them. Rows have no children or text, and selecting one does nothing.
 */
package app.clinical;

class SummaryCareRecordAdapter extends ItemList<Toggleable, Object>
{
  public SummaryCareRecordAdapter(MobileScreen screen, DataList items)
  {
    super(screen, items);
  }

  @Override
  public int[] getItemTypes()
  {
    return new int[] { TYPE_ITEM, TYPE_HEADER };
  }

  @Override
  public int getItemType(Object item)
  {
    // Decide whether the item is an entry or a header
    if ( item instanceof ListItem ) { return TYPE_ITEM; }
    else if ( item instanceof String ) { return TYPE_HEADER; }
    else
    {
      // Any other item is logged and gets -1, which createLayout in turn answers with a null view.
      Log.debug("Unknown item " +item);
      return -1;
    }
  }

  public CompoundWidgetBase createLayout(MobileScreen screen, int viewType)
  {
    // Create the correct layout based on the type of this row
    if ( viewType == TYPE_ITEM ) { return new SummaryCareRecordItemLayout(screen); }
    else if ( viewType == TYPE_HEADER ) { return new PageHeader(screen); }
    else
    {
      Log.debug("Unknown type " +viewType);
      return null;
    }
  }

  /**
   * Dispatches on the layout's class, not the item's, so the item must be the kind getItemType
   * matched to that layout. A null date is passed on to setDate, which clears the date label.
   */
  public void bindLayout(CompoundWidgetBase layout, Object item)
  {
    if ( layout instanceof SummaryCareRecordItemLayout )
    {
      final SummaryCareRecordItemLayout itemLayout =
        (SummaryCareRecordItemLayout)layout;
      final ListItem data = (ListItem)item;
      final FuzzyDate date = data.getDate();
      final String value = data.getNote();
      itemLayout.setDate(date);
      itemLayout.setValue(value);
    }
    else if ( layout instanceof PageHeader )
    {
      final PageHeader section = (PageHeader)layout;
      section.setText((String)item);
    }
  }

  @Override
  public String getGhostText()
  {
    return TranslationCalls.translate(
      "Summary care record is not available"
    );
  }

  /**
   * Only need to be distinct within this adapter, since getItemType, createLayout and getItemTypes
   * all use them.
   */
  private final static int TYPE_HEADER = 0;
  private final static int TYPE_ITEM = 1;

  @Override
  protected DataList getChildItems(Object obj)
  {
    // No row has child items.
    return null;
  }

  public String getItemText(Object obj)
  {
    // Rows supply no text of their own.
    return null;
  }

  @Override
  public void onItemSelected(Object obj)
  {
  }

  @Override
  public void bindView(Toggleable layout, Object data)
  {
    bindLayout((CompoundWidgetBase)layout, data);
  }

  @Override
  public Toggleable createView(MobileScreen form, int viewType)
  {
    return createLayout(form, viewType);
  }
}
