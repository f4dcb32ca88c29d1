package app.clinical;

public class TableColumn2
{
  private String title = "";
  /**
   * TableColumns.indexOfColumn looks columns up by this value, so it holds the untranslated lookup
   * key.
   */
  private String subtitle = "";
  /**
   * Width, minWidth and maxWidth all default to 1.
   */
  private int width = 1;
  private boolean sortable = false;
  private Alignment alignment = Alignment.START;
  private boolean wrap;
  private int minWidth = 1;
  private int maxWidth = 1;
  private boolean visible = true;
  private int span = 1;
  private TextStyle renderer = null;
  /**
   * Category keys. TableModel2.getCategories groups columns by these.
   */
  private DataList keys = new DataList();

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getSubtitle()
  {
    return subtitle;
  }

  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public boolean isSortable()
  {
    return sortable;
  }

  public void setSortable(boolean sortable)
  {
    this.sortable = sortable;
  }

  public Alignment getAlignment()
  {
    return alignment;
  }

  public void setAlignment(Alignment alignment)
  {
    this.alignment = alignment;
  }
  
  public boolean isWrap()
  {
    return wrap;
  }

  public void setWrap(boolean wrap)
  {
    this.wrap = wrap;
  }

  public int getMinWidth()
  {
    return minWidth;
  }

  public void setMinWidth(int minWidth)
  {
    this.minWidth = minWidth;
  }

  public int getMaxWidth()
  {
    return maxWidth;
  }

  public void setMaxWidth(int maxWidth)
  {
    this.maxWidth = maxWidth;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public int getSpan()
  {
    return span;
  }

  public void setSpan(int span)
  {
    this.span = span;
  }

  public TextStyle getRenderer()
  {
    return renderer;
  }

  public void setRenderer(TextStyle renderer)
  {
    this.renderer = renderer;
  }

  public DataList getKeys()
  {
    return keys;
  }

  public void setKeys(DataList keys)
  {
    // Replaces the list itself. Later addKeys calls append to the list passed in here.
    this.keys = keys;
  }
  
  public void addKeys(String... keys)
  {
    this.keys.addAllValues((Object[]) keys);
  }

  /** A column without a weight (width 0 or less) takes the spare width of the table. */
  public boolean isStretch()
  {
    return width <= 0;
  }

  /** The weight of the column's cells: its width. */
  public int getWeight()
  {
    return width;
  }

  public String getHeaderText()
  {
    return title;
  }

  /** The footer repeats the column title. */
  public String getFooterText()
  {
    return title;
  }

  public TextStyle getStyle()
  {
    return renderer;
  }

  /** Body cells are bold when the column renders in a heading style. */
  public boolean isBold()
  {
    return renderer != null && renderer.getRole() == TextRole.HEADING;
  }

  public boolean isWrapping()
  {
    return isWrap();
  }

  /** How the lines of the body text are aligned: as the column is. */
  public Alignment getTextFormat()
  {
    return alignment;
  }
}
