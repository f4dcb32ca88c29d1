/*
 * Lets the user edit a value for each ConfigKey and apply them all as client properties.
 * createLayout builds one text field per key, bound to the Value of a NamedValueField that is also
 * kept in props. The Save button opens a menu whose two options both call saveProps; only the
 * second also saves to the local database.
 */
package app.clinical;

class InMemoryPropsScreen extends MobileScreen
{
  //DATA
  private DataList props = new DataList();

  //CONSTRUCTORS

  public InMemoryPropsScreen()
  {
    setTitle("In-memory props");
  }

  @Override
  protected Toggleable createLayout()
  {
    // Cleared first so that rebuilding the layout does not leave earlier fields in props, which
    // saveProps would also write.
    props.clear();
    BoxLayout2 row2 = newFlexRow(Orientation.VERTICAL);
    ConfigKey[] keys = ConfigKey.values();

    for (int i = 0; i < keys.length; i++)
    {
      ConfigKey nextKey = keys[i];
      TextInput nextEditBox = newTextFieldWithHint(true, nextKey.name());
      NamedValueField field = new NamedValueField(nextKey);
      nextEditBox.setSourceObject(field);
      props.add(field);
      nextEditBox.setSourceObject(field);
      nextEditBox.setSourceProperty("Value");
      row2.add(nextEditBox);
    }
    setFloatingActionButtonLabel("Save", "fab_save");
    return row2;
  }

  @Override
  public boolean handleCustomButton(String name)
  {
    // The menu options are added with this screen as target, and their labels are matched by the
    // branches below.
    if (name.equals("Save"))
    {
      ActionMenu menu = new ActionMenu();
      menu.addOption(this, "Set In Memory", null);
      menu.addOption(this, "Set In Memory & Local DB", null);
      menu.show(getFloatingActionButton());
    }
    else if (name.equals("Set In Memory"))
    {
      saveProps(false);
    }
    else if (name.equals("Set In Memory & Local DB"))
    {
      saveProps(true);
    }
    else
    {
      return false;
    }
    return true;
  }

  //INTERNAL METHODS

  private void saveProps(boolean saveToDb)
  {
    // Each field writes its current value into one map, which is then applied in a single call.
    KeyValueMap map = new KeyValueMap();
    for (int i = 0; i < props.size(); i++)
    {
      NamedValueField field = (NamedValueField) props.get(i);
      field.writeTo(map);
    }
    ClientProperties.applyPropertiesAndSave(map, saveToDb);
    Messages.showMessage("Saved.");
  }
}
