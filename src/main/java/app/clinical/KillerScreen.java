/*
 * Test screen showing a photo card, a CODE128 barcode with its text and a Go away button, whose
 * allowsBack always throws IllegalArgumentException.
 */
package app.clinical;

/**Screen which throws when asked whether it allows going back*/
class KillerScreen extends MobileScreen
{
  public KillerScreen()
  {
    super();
    setTitleTx2("Killer Screen");
  }

  @Override
  public Widget2 createLayout()
  {
    VerticalPanel layout = newFlexRow(Orientation.VERTICAL);
    DelegatingLayout l2 = newSectionLayout(Orientation.VERTICAL);
    l2.setMargins(Spacing.EXTRA_SMALL, Spacing.MEDIUM, Spacing.EXTRA_SMALL, Spacing.EXTRA_SMALL);
    layout.add(l2);
    PhotoCard phnode = new PhotoCard(this,false, true, false);
    l2.add(phnode);
    phnode.setSubtitle(Messages.translate("Go to a pharmacy and show this barcode to collect your prescription."));
    //Test barcode rendering surfaces...
    String text="B0EF6C-C86030-007EE5";
    // The same text is rendered as the barcode and as a centred label below it.
    BarcodeWidget barcode = newProgressWithLabel(BarcodeFormat.CODE128, text);
    barcode.setMargin(IconSize.LARGE.getHeight());
    l2.add(barcode);
    l2.add(newLabel(text,0),Alignment.CENTRED);
    layout.add(newButton(ButtonEmphasis.LOW_EMPHASIS, "Go away", "Go away"));
    return layout;
  }

  @Override
  public boolean handleCustomButton(String action)
  {
    if (action.equals("Go away"))
      finish();
    // True is returned for every action, so nothing pressed here falls through to default
    // handling.
    return true;
  }

  /**Forces a crash whenever this is called
   * @return Never returns*/
  @Override
  public boolean allowsBack()
  {
    throw new IllegalArgumentException();
  }
}
