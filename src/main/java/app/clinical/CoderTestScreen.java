/*
 * Builds a developer test screen of labels and buttons, where each button is routed by its label
 * text through handleCustomButton to another test screen or action. buildLayout creates the
 * widgets and keeps several in fields, so onResume, updateLabel and the refresh callbacks assume
 * it has already run. refreshCount supplies the long label's trailing number: launch can seed it
 * and the floating action button raises it by one. A refresh runs loadData, which blocks for two
 * seconds, and then onDataLoaded updates the label and shows the returned text.
 */
package app.clinical;

public class CoderTestScreen
  extends MobileScreen implements SelectionListener {

  /**
   * updateLabel appends this value to the long label. It starts at 1 unless launch sets another
   * value.
   */
  private int refreshCount = 1;
  /**
   * These values are reached only through the getter and setter pairs below. Nothing else in this
   * class reads or writes them.
   */
  private String text = "";
  private String text2 = "";
  private String text3 = "I'm populated by default.";
  private boolean mrBoolean = false;
  private boolean mrBoolean2 = false;
  /**
   * The label fields are assigned in buildLayout and stay null until it runs.
   */
  private TextView label1 = null;
  private TextView label2 = null;
  private TextView label3 = null;
  private TextView label4 = null;
  private TextView label5 = null;
  private BoxLayout2 mainSection = null;
  private BoxLayout2 rowSection = null;
  private ButtonWidget listButton = null;

  public CoderTestScreen() {
    setTitleTx2("Coder utils");
  }

  public ActionableLayout buildLayout() {
    // mainSection must be assigned first, because addButton appends to it. Buttons appear in the
    // order they are added.
    mainSection = newFlexRow(Orientation.VERTICAL);

    BoxLayout2 labelContainer = newFlexRow(Orientation.VERTICAL);
    labelContainer.setExpanded(true);

    label1 = newLabelTranslated("Label 1");
    labelContainer.add(label1);

    label2 = newLabelTranslatedStyled(
      "I'm a test label. I am very long. I probably need to wrap onto more than a single line.",
      3);
    labelContainer.add(label2);

    mainSection.add(labelContainer);

    rowSection = newFlexRow(Orientation.HORIZONTAL);
    rowSection.setExpanded(true);
    // This horizontal row sits at the end of the main column and holds three labels, aligned
    // start, centre and end.
    mainSection.add(rowSection, Alignment.END);

    label4 = newLabelTranslated("Going along");
    rowSection.add(label4, Alignment.START);

    label3 = newLabelTranslated("In a line");
    rowSection.add(label3, Alignment.CENTRED);

    // This label is left empty here; onResume fills it with the background patient's birth date.
    label5 = newBodyLabel();
    rowSection.add(label5, Alignment.END);

    ButtonWidget mImageButton = newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS,
                                                   "Label styles + images");
    mainSection.add(mImageButton);
    addButton("Widget tester");
    addButton("Layout Tester");
    addButton("Run SQL");
    addButton("Features Test");
    addButton("Heartbeat now");
    addButton("Props");
    addButton("Screen groups");
    addButton("Go to screen 2");
    // This button is kept in a field but is added below to the secondary column, not directly to
    // mainSection.
    listButton = newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Go to list");

    // The secondary buttons go into their own vertical row, which is bound into a panel that is
    // then added to the main column.
    BoxLayout2 mRowSection = newFlexRow(Orientation.VERTICAL);
    mRowSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "KVX's Magic Screen"));
    mRowSection.add(listButton);
    mRowSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "eRedbook Dev Firsts"));
    mRowSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "eRedbook Test"));
    mRowSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "RM change image"));
    mRowSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Covid-19 vaccs"));

    Panel panel = newVerticalBox();

    panel.bindModel(mRowSection);
    mainSection.add(panel);

    mainSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "PaC Test Screen"));

    mainSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "RM Test Screen"));

    mainSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Memberships"));

    mainSection.add(newValidatedItem("phoenix_expand", "test heading", newLabelTx(
      "test details"), false));

    mainSection.add(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Generic Test Button"));

    // The floating button's command is TestAdd, which handleCustomButton uses to raise
    // refreshCount.
    setFloatingActionButtonNoText("TestAdd", "fab_plus_no_padding");

    return mainSection;
  }

  /**
   * Creates a medium-emphasis button and appends it to mainSection, so buildLayout must have
   * assigned that field first. The button is returned for further setup.
   */
  public ButtonWidget addButton(String text) {
    ButtonWidget v_button = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, text);
    mainSection.add(v_button);

    return v_button;
  }

  @Override public void onResume() {
    super.onResume();

    // This can be null when no background patient is set, so both branches write the label.
    Patient bgPatient = PatientCache.getBackgroundPatientUnchecked();

    if (bgPatient != null) {
      String dobTxt = bgPatient.getBirthDateFormatted();
      label5.setText("DOB: " + dobTxt);
    } else {
      label5.setText("DOB: no bg patient");
    }

    // Rebuilds the long label so that it shows the current refreshCount after every resume.
    updateLabel();
  }

  @Override public void onPause() {
    super.onPause();
  }

  /**
   * Enables refresh for this screen; loadData and onDataLoaded do the refresh work.
   */
  @Override public boolean getRefreshable() {
    return true;
  }

  /**
   * Blocks the calling thread for two seconds, then returns a fixed message that onDataLoaded
   * shows.
   */
  @Override public Object loadData() {
    ThreadUtils.sleep(2000L);

    return "I feel refreshed";
  }

  /**
   * Also refreshes the long label. Concatenating with an empty string turns a null result into the
   * text null.
   */
  @Override public void onDataLoaded(Object data) {
    updateLabel();

    Messages.showMessage(data + "");
  }

  /**
   * Adds six buttons across three visibility modes. Two of them share the label T and so reach the
   * same branch in handleCustomButton.
   */
  @Override public DataList getToolbarButtonsImpl() {
    DataList buttons = new DataList();
    buttons.add(SearchToolbarButton.create("share",
                                           "Test Overflow",
                                           ToolbarVisibility.OVERFLOW_ONLY,
                                           true));
    buttons.add(SearchToolbarButton.create("share", "T", ToolbarVisibility.ALWAYS, true));
    buttons.add(SearchToolbarButton.create("share", "T", ToolbarVisibility.ALWAYS, false));
    buttons.add(SearchToolbarButton.create("share", "Test If Room", ToolbarVisibility.IF_ROOM,
      true));
    buttons.add(SearchToolbarButton.create("share", "Test If Room 2", ToolbarVisibility.IF_ROOM,
      true));
    buttons.add(SearchToolbarButton.create("share", "Test If Room 3", ToolbarVisibility.IF_ROOM,
      true));

    return buttons;
  }

  /**
   * Dispatches on the exact label or command text. Returns true when a branch matched and false
   * otherwise, so other handling can take over. Only the KVX button is matched by prefix, so any
   * label starting with KVX opens that page. Generic Test Button is claimed as handled but does
   * nothing.
   */
  @Override public boolean handleCustomButton(String buttonText) {

    if (buttonText.equals("TestAdd")) {
      // Example: from the default of 1, one tap makes the count 2, and the label ends in 2.
      refreshCount++;
      updateLabel();
    } else if (buttonText.equals("Label styles + images")) {
      ImagesScreen.isReady();
    } else if (buttonText.equals("Go to screen 2")) {
      DateOfBirthScreen.launch();
    } else if (buttonText.equals("Go to list")) {
      ListsTestScreen.launch(25);
    } else if (buttonText.equals("Screen groups")) {
      TabsScreen.openScreen(12);
    } else if (buttonText.equals("Memberships")) {
      MembershipsPage.showMemberships();
    } else if (buttonText.equals("Test Overflow")) {
      Messages.showMessage(buttonText);
    } else if (buttonText.equals("T")) {
      Messages.showMessage(buttonText);
    } else if (buttonText.equals("Test If Room")) {
      Messages.showMessage(buttonText);
    } else if (buttonText.equals("Test If Room 2")) {
      Messages.showMessage(buttonText);
    } else if (buttonText.equals("Test If Room 3")) {
      Messages.showMessage(buttonText);
    } else if (buttonText.equals("PaC Test Screen")) {
      PaCTestScreen.open();
    } else if (buttonText.equals("RM Test Screen")) {
      TestPage.launch();
    } else if (buttonText.equals("Layout Tester")) {
      LayoutTestScreen.isReady();
    } else if (buttonText.equals("Widget tester")) {
      WidgetTesterScreen.open();
    } else if (buttonText.equals("Run SQL")) {
      ScreenNavigator.push(new RunSqlPage());
    } else if (buttonText.equals("Features Test")) {
      FeaturesTestScreen.open();
    } else if (buttonText.startsWith("KVX")) {
      MiscTestPage.open();
    } else if (buttonText.equals("eRedbook Dev Firsts")) {
      ScreenNavigator.push(new DevelopmentalFirstsScreen());
    } else if (buttonText.equals("eRedbook Test")) {
      ScreenNavigator.push(new DevelopmentalFirstsTabScreen(1));
    } else if (buttonText.equals("Heartbeat now")) {
      Log.info("HEARTBEAT: Doing heartbeat because coder told me to");
      Heartbeat.registerTasks();
    } else if (buttonText.equals("Props")) {
      ScreenNavigator.push(new InMemoryPropsScreen());
    } else if (buttonText.equals("Generic Test Button")) {
    } else if (buttonText.equals("Covid-19 vaccs")) {
      VaccinationScreen.open();
    } else {
      return false;
    }

    return true;
  }

  @Override public void onSelect(DataConnect selection) {
  }

  /**
   * Formats the repeated text with refreshCount in place of {0}. No space comes before the
   * placeholder, so a count of 3 ends the text with line.3.
   */
  private void updateLabel() {
    label2.setText(TranslationCalls.translateWithInt(
      "I'm a test label. I am very long. I probably need to wrap onto more than a single line. " +
      "I'm a test label. I am very long. I probably need to wrap onto more than a single line. " +
      "I'm a test label. I am very long. I probably need to wrap onto more than a single line. " +
      "I'm a test label. I am very long. I probably need to wrap onto more than a single line. " +
      "I'm a test label. I am very long. I probably need to wrap onto more than a single line." +
      "{0}", refreshCount));
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText2() {
    return text2;
  }

  public void setText2(String text2) {
    this.text2 = text2;
  }

  public String getText3() {
    return text3;
  }

  public void setText3(String text3) {
    this.text3 = text3;
  }

  public boolean getMrBoolean() {
    return mrBoolean;
  }

  public void setMrBoolean(boolean inputBoolean) {
    this.mrBoolean = inputBoolean;
  }

  public boolean getMrBoolean2() {
    return mrBoolean2;
  }

  public void setMrBoolean2(boolean inputBoolean2) {
    this.mrBoolean2 = inputBoolean2;
  }

  /**
   * Sets refreshCount on the new screen before pushing it, so the label built from it shows the
   * given count.
   */
  public static void launch(int count) {
    CoderTestScreen v_screen = new CoderTestScreen();
    v_screen.refreshCount = count;
    ScreenNavigator.push(v_screen);
  }

  /**
   * Delegates to buildLayout, which returns the main column.
   */
  @Override public Toggleable createLayout() {
    return buildLayout();
  }

}
