/*
 * Tab page that holds a text box bound to its own Value property and a column of number labels
 * running from the start index up to 100.
 */
package app.clinical;

public class TabPageScreen extends MobileScreen
{
  /**
   * First number labelled; an index above 100 gives no labels at all.
   */
  private int startIndex = 0;
  private String value = null;

  public TabPageScreen(int index)
  {
    setTitleTx2("Tab {0}", index);
    this.startIndex = index;
    // Initial text of the bound box; index 2 gives "2 - ".
    this.value = (index + " - ");
  }

  public Toggleable createLayout()
  {
    BoxLayout2 column = newFlexRow(Orientation.VERTICAL);
    TextInput textField = newTextFieldTx(false, "This is a text box");
    // The box reads and writes Value through getValue and setValue on this page.
    textField.setSourceProperty("Value");
    textField.setSourceObject(this);
    column.add(textField);
    for (int i = this.startIndex; i <= 100; i++) {
      column.add(newLabelTx(String.valueOf(i)));
    }
    return column;
  }

  public boolean getRefreshable() {
    return false;
  }

  public Object loadData() {
    return null;
  }

  public void onDataLoaded(Object data) {
  }

  public boolean handleCustomButton(String name) {
    return false;
  }

  public DataList getToolbarButtonsImpl() {
    return new DataList();
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
