/*
 * A full-screen editor for an AddressField's address: an AddressWidget bound to the field's
 * Address property. On back, the field saves and redraws before leaving is allowed.
 */
package app.clinical;

class AddressScreen extends MobileScreen
{
  private AddressField addressField = null;
  
  public AddressScreen(AddressField addressField)
  {
    super();
    
    setTitle(addressField.title);
    
    this.addressField = addressField;
  }

  @Override
  protected Toggleable createLayout()
  {
    AddressWidget widget = new AddressWidget(this);
    widget.setSourceObject(addressField);
    widget.setSourceProperty("Address");
    
    return widget;
  }
  
  @Override
  public boolean allowsBack()
  {
    addressField.getDefaultShadowMapKey();
    return true;
  }
}
