/*
 * Shows an address as one tappable text field whose text is the address's location name. Tapping
 * pushes an AddressScreen that edits this field's address. Leaving that screen calls
 * getDefaultShadowMapKey, which writes the address to the bound source through the data-connect
 * adapter and redraws the text. refresh goes the other way and reads the address back from the
 * source. The source object, the property and the listeners are all held by the adapter.
 */
package app.clinical;

public class AddressField extends CompoundWidgetBase implements DataConnect, SourceObject
{
  /**
   * Holds the binding to the outer source object and property; saveData and loadData both go
   * through it.
   */
  private DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);
  /**
   * AddressScreen also reads this as its screen title. It is assigned before prepareLayout so that
   * buildLayout sees the translated text.
   */
  String title = "";
  private AddressEntity address = new AddressEntity();
  
  public AddressField(MobileScreen screen, String title)
  {
    super(screen);
    this.title = TranslationCalls.translateText(title);
  
    prepareLayout();
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen)
  {
    BoxLayout2 column = screen.newFlexRow(Orientation.VERTICAL);
    
    addressField = column.add(screen.newTextFieldWithHint(true, title));
    // setSourceProperty later extends this action name with the source property, which is why
    // handleAction matches by prefix.
    addressField.setActionCommand("AddressFieldTapped");
    addressField.setSourceObject(this);
    // The field's text is read from getAddressDesc on this object.
    addressField.setSourceProperty("AddressDesc");
    
    return column;
  }
  
  private TextInput addressField = null;

  @Override
  public boolean handleAction(String action)
  {
    // Matches both the plain name and the "AddressFieldTapped[property]" form.
    if (action.startsWith("AddressFieldTapped"))
    {
      ScreenNavigator.push(new AddressScreen(this));
      
      return true;
    }
    else
      return super.handleAction(action);
  }
  
  @Override
  public DataConnectAdapter getDataConnectAdapter()
  {
    return dataConnectAdapter;
  }
  
  /**
   * Called by AddressScreen when the user goes back. It stores the edited address, then redraws so
   * the new location name shows.
   */
  public void getDefaultShadowMapKey()
  {
    dataConnectAdapter.saveData(address);
    addressField.refresh();
  }
  
  @Override
  public void refresh()
  {
    // Replaces the held address with whatever the adapter loads, so edits that were not saved are
    // dropped.
    address = (AddressEntity)dataConnectAdapter.loadData();
    addressField.refresh();
  }
  
  @Override
  public void setSourceProperty(String sourceProperty)
  {
    dataConnectAdapter.setSourceProperty(sourceProperty);
    addressField.setActionCommand("AddressFieldTapped[" + sourceProperty + "]");
  }
  
  @Override
  public String getSourceProperty()
  {
    return dataConnectAdapter.getSourceProperty();
  }
  
  @Override
  public void setSourceObject(SourceObject sourceObject)
  {
    dataConnectAdapter.setSourceObject(sourceObject);
  }
  
  @Override
  public SourceObject getSourceObject()
  {
    return dataConnectAdapter.getSourceObject();
  }
  
  @Override
  public void addListener(SelectionListener listener)
  {
    dataConnectAdapter.addListener(listener);
  }
  
  @Override
  public void removeListener(SelectionListener listener)
  {
    dataConnectAdapter.removeListener(listener);
  }
  
  @Override
  public boolean getDataSaved()
  {
    return true;
  }
  
  @Override
  public short getComponentType()
  {
    return 0;
  }

  public String getAddressDesc()
  {
    return address.getLocationName();
  }

  public void setAddressDesc(String addressDesc)
  {
  }
  
  public AddressEntity getAddress()
  {
    return address;
  }

  public void setAddress(AddressEntity address)
  {
    this.address = address;
  }
}
