package app.clinical;

/**
 * Top level Covid-19 vaccination screen, offering the vaccination options as cards.
 */
public class VaccinationScreen extends MobileScreen
{

  /**
   * Creates the top level screen for Vaccination
   */
  public VaccinationScreen()
  {
    setTitleTx2("Covid-19 Vaccination");
    setRootScreen(true);
  }


  /**
   * Builds a screen using the widget model: check-in, queue, identify and certificate options
   */
  @Override
  protected Widget2 createLayout()
  {
    //Process rows
    VerticalPanel layout = newFlexRow(Orientation.VERTICAL);
    layout.setPaddingTop(Spacing.EXTRA_LARGE);
    layout.setPaddingBottom(Spacing.EXTRA_LARGE);
    layout.setPaddingLeft(Spacing.MEDIUM);
    layout.setPaddingRight(Spacing.MEDIUM);

    //Header with an icon and the screen title
    VerticalPanel header = layout.add(newFlexRow(Orientation.VERTICAL));
    //Screen icon
    header.add(newStyledIconButton("patientrecord_vaccination",IconSize.LARGE,IconTint.ACCENT),Alignment.CENTRED);
    //Then screen title
    TextView title = header.add(newLabelTx("Covid-19 Vaccination"),Alignment.CENTRED);
    title.setStyle(TextStyle2.HEADING);


    //Option cards in two rows
    VerticalPanel viewOptions = layout.add(newFlexRow(Orientation.VERTICAL));

    // Each row holds two cards with the same weight, 1, so neither takes more of the row than the
    // other.
    VerticalPanel viewRow1 = viewOptions.add(newFlexRow(Orientation.HORIZONTAL));
    viewRow1.add(ImageCardWidget.create(this,"Check In","profile_idnumber",this),1);
    viewRow1.add(ImageCardWidget.create(this,"Recipient Queue","patientrecord_vaccination",this),1);

    VerticalPanel viewRow2 = viewOptions.add(newFlexRow(Orientation.HORIZONTAL));
    // This card is built by buildActionRow and shows two icons instead of one. Its text is still
    // matched in handleAction.
    viewRow2.add(buildActionRow("profile_idnumber","patientrecord_vaccination","Identify & Vaccinate"),1);
    viewRow2.add(ImageCardWidget.create(this,"Check Certificate","circle_tick",this),1);

    return layout;
  }

  /**
   * Builds a card showing two icons joined by a change-screens icon, with the text
   *
   * @param action The first icon
   * @param form The second icon
   * @param text The card text
   * @return the panel
   */
  private Widget2 buildActionRow(String action, String form, String text)
  {
    VerticalPanel content = newFlexRow(Orientation.HORIZONTAL);
    content.setPaddingBottom(Spacing.SMALL);
    content.add(newStyledIconButton(action,IconSize.MEDIUM_LARGE,IconTint.PRIMARY),Alignment.CENTRED);
    // The small middle icon sits between the two larger ones given by action and form.
    content.add(newStyledIconButton("phoenix_change_screens",IconSize.SMALL,IconTint.PRIMARY),Alignment.CENTRED);
    content.add(newStyledIconButton(form,IconSize.MEDIUM_LARGE,IconTint.PRIMARY),Alignment.CENTRED);
    return new MessageWidget(this,text,content,this,Spacing.SMALL);
  }


  /**
   *  Intercept custom button clicks for the top level screens
   * @param action The action command
   * @return True if handled here, otherwise the result of the default handling
   */
  @Override
  public boolean handleAction(String action)
  {
    // Each string must equal the text given to a card in createLayout. A renamed card would no
    // longer match, and its press would go to the default handling.
    if (action.equals("Check In"))
      RecipientScreen.openCheckIn();
    else if (action.equals("Recipient Queue"))
      RecipientQueueScreen.open();
    else if (action.equals("Identify & Vaccinate"))
      RecipientScreen.openIdentify();
    else if (action.equals("Check Certificate"))
      VaccinationCertificateScreen.open();
    else
      return super.handleAction(action);
    // Reached only when one of the four cases above opened a screen.
    return true;
  }

  //region Static methods
  /**Make a new screen*/
  public static void open()
  {
    ScreenNavigator.show(new VaccinationScreen());
  }
}
