/*
 * Builds a developer test screen of buttons, chips, a counter and a chart, and handleCustomButton
 * maps each button's action command to a test. These cover preference listeners, a background flag
 * query, server requests, a UI freeze and several other test screens. buildLayout fills layout13,
 * which createLayout must create first; with refresh enabled, onDataLoaded rebuilds through
 * buildLayout. The static prefHeight is shared with PrefHeightLayout, so the PrefHeight counter
 * sets the chart's preferred height. Button texts double as action commands and must match the
 * strings compared in handleCustomButton.
 */
package app.clinical;

/**A screen listing the functions used to test the PaC app*/
public class PaCTestScreen extends MobileScreen implements PointListener, ValueListener
{

  /**
   * Static, so all instances of this screen and every PrefHeightLayout see one value, starting at
   * 500.
   */
  static long prefHeight = 500;

  public long getPrefHeight() {
    return prefHeight;
  }

  public void setPrefHeight(long pref) {
    prefHeight = pref;
  }

  /**
   * Method to build the pactest page layout
   */
  private void buildLayout()
  {
    // Clearing first lets onDataLoaded rerun this method without duplicate rows; it also drops the
    // PACTEST labels that createLayout adds after the first build.
    layout13.clear();
    // The counter uses property PrefHeight, matching getPrefHeight and setPrefHeight on this
    // screen.
    LongFieldView counter = layout13.add(newCounterWithValue("PrefHeight"));
    counter.setSourceObject(this);
    counter.setSourceProperty("PrefHeight");

    WrappingPanel wrapper13 = layout13.add(new WrappingPanel(this));
    wrapper13.add(newLabelTx("Hello I am label"));
    wrapper13.add(ChipView.createChip(this, "A"));
    wrapper13.add(ChipView.createChip(this, "B"));
    wrapper13.add(ChipView.createChip(this, "AB"));
    wrapper13.add(ChipView.createChip(this, "C"));
    wrapper13.add(ChipView.createChip(this, "ABC"));
    wrapper13.add(ChipView.createChip(this, "D"));
    wrapper13.add(ChipView.createChip(this, "ABCD"));
    wrapper13.add(ChipView.createChip(this, "E"));
    wrapper13.add(ChipView.createChip(this, "ABCDE"));
    wrapper13.add(ChipView.createChip(this, "F"));
    wrapper13.add(ChipView.createChip(this, "ABCDEF"));
    wrapper13.add(ChipView.createChip(this, "G"));
    wrapper13.add(ChipView.createChip(this, "ABCDEFG"));
    wrapper13.add(ChipView.createChip(this, "ABCDEFGH"));

    // The leading ! makes Magic high emphasis; the other three buttons are medium.
    addItems("!Magic;Remove tap listen;Remove zoom listen;Freeze");

    section = layout13.add(newFlexRow(Orientation.VERTICAL));
    listSelector = section.add(newChartView());
    // The chart draws PrefHeightLayout; taps go to onPoint and zooms to onValues for as long as
    // these two listeners stay registered.
    listSelector.setData(new PrefHeightLayout(this));
    listSelector.addValueListener(this);
    listSelector.addPointListener(this);
    // Its action command Chip reaches handleCustomButton, which changes this chip's heading.
    chip = new ChipView(this);
    chip.setActionCommand("Chip");
    layout13.add(chip);

    layout13.add(createFooter());
  }

  /**
   * Null until buildLayout runs; Remove tap listen and Remove zoom listen act on it.
   */
  private Chart listSelector = null;

  @Override
  public boolean isSimpleScreen(Widget2 c) {
    return false;
  }

  /**Intercept handling of the magic button
   * @param b The button action
   * @return True if the action was handled*/
  @Override
  public boolean handleCustomButton(String b)
  {
    // Every action is logged, including ones that end up unhandled.
    DiagnosticLog.logBanner("Screen has seen AC " + b);
    if (b.equals("Remove tap listen"))
      listSelector.removePointListener(this);
    else
    if (b.equals("Remove zoom listen"))
      listSelector.removeValueListener(this);
    else
    if (b.equals("Test count of codes with flags"))
      BackgroundExecutor.runInBackground(new FlagCountTask(this));
    else
    if (b.equals("Reload Props from server"))
      KeyRequestBuilder.sendWithCallback(new CheckVersionMessage(), new ReloadPropsCallback(this), "Reloading props");
    else
    if (b.equals("PrefListeners"))
    {
      // Only strongUi and strongNonUi are later passed to GcPruneTest; this method keeps no
      // reference to the weak listeners once it returns.
      PreferenceUpdateListener strongUi        = new PreferenceUpdateListener("Strong Ui",       true),
                               strongNonUi     = new PreferenceUpdateListener("Strong NonUi",    false),
                               strongRemovable = new PreferenceUpdateListener("Strong Removable",true),
                               weakUi        = new PreferenceUpdateListener("Weak Ui",       true),
                               weakNonUi     = new PreferenceUpdateListener("Weak NonUi",    false),
                               weakRemovable = new PreferenceUpdateListener("Weak Removable",true);

      CodeRepository.getInstance().addPreferenceListener(strongUi,       45L);
      CodeRepository.getInstance().addPreferenceListener(strongNonUi,    45L);
      CodeRepository.getInstance().addPreferenceListener(strongRemovable,45L);
      CodeRepository.getInstance().addWeakPreferenceListener(weakUi,       45L);
      CodeRepository.getInstance().addWeakPreferenceListener(weakNonUi,    45L);
      CodeRepository.getInstance().addWeakPreferenceListener(weakRemovable,45L);
      DiagnosticLog.logBanner("Expect all 6 to fire...");
      CodeRepository.getInstance().notifyPreferenceChanged(Preference.forId(45L));
      // Each removable listener is removed twice, so the second call targets one that is no longer
      // registered.
      CodeRepository.getInstance().removePreferenceListener(strongRemovable,45L);
      CodeRepository.getInstance().removePreferenceListener(weakRemovable,45L);
      CodeRepository.getInstance().removePreferenceListener(strongRemovable,45L);
      CodeRepository.getInstance().removePreferenceListener(weakRemovable,45L);
      DiagnosticLog.logBanner("Expect 4 to fire (missing removable ones)");
      CodeRepository.getInstance().notifyPreferenceChanged(Preference.forId(45L));
      Log.logObjects("Current values = ", null, ", ", null);
      // The garbage collection rounds and later notifications run in the background, not on this
      // call.
      BackgroundExecutor.runInBackground(new GcPruneTest(this, strongUi, strongNonUi));
    }
    else
    if (b.equals("Chip"))
    {
      // Chip and ChipDelete switch the chip's heading between ChipDelete and empty.
      MessageDialog.showMessage("You added it!");
      chip.setHeading("ChipDelete");
    }
    else
    if (b.equals("ChipDelete"))
    {
      MessageDialog.showMessage("You deleted it!");
      chip.setHeading("");
    }
    else
    if (b.equals("ChipText long"))
      chip.setText("This is some long text which should hopefully wrap around and prove that things look decent on Chips if they need to take up more than 1 vertical line. I need some more chars so I'll say: hibberty flibbert, shmoo shmack, forgill habnaa dippy dappy doo.");
    else
    if (b.equals("ChipText short"))
      chip.setText("Short");
    else
      if (b.equals("Magic"))
    sendMagic();
    else
    if (b.equals("Browser test"))
      ScreenNavigator.show(new BrowserTestScreen());
    else
    if (b.equals("Killer Screen"))
      ScreenNavigator.show(new KillerScreen());
    else
    if (b.equals("Screenflow Removals"))
    {
      // Ten NumberedScreen pages, each given the flow so its number buttons can remove pages from
      // it.
      WizardScreen flow = new WizardScreen(true);
      for(int i=0;i<10;i++)
        flow.setChildBadge(new NumberedScreen(i,flow));
      flow.start();
    }
    else
    if (b.equals("Shift Details"))
      ShiftListScreen.showShiftList();
    else
    if (b.equals("Freeze"))
    {
      //Test freezing the UI by sleeping for the entered number of milliseconds
      DiagnosticLog.startLogSending();
      // The entered text goes to FreezeCallback, which parses it as milliseconds and runs a
      // FreezeTask that sleeps on the UI thread; text that does not parse is ignored. The default
      // is 10000.
      StringEntryDialog.show("Enter millis","Enter millis to freeze", "Millis","No value!","10000",10,new FreezeCallback(this));
    }
    else
      return false;
    // Reached only after a branch matched; unmatched actions return false above so default
    // handling can take them.
    return true;
  }


  /**Send a test request with a callback that does nothing*/
  public static void sendMagic()
  {
    // NoOpCallback discards whatever result comes back.
    KeyRequestBuilder.sendWithCallback(new DownloadTaskRequest("1010101"), new NoOpCallback(), "Testing");
  }


  public PaCTestScreen()
  {
    setTitleTx2("PaC App Test");
  }

  /**Just buttons per required test*/
  @Override
  public Widget2 createLayout()
  {
    // Must exist before buildLayout, which adds everything into it.
    layout13 = newFlexRow(Orientation.VERTICAL);
    
    buildLayout();

    layout13.add(newLabelTx("PACTEST: not hidden"));
    TextView hiddenTx1 = newLabelTx("PACTEST: hidden 1");
    layout13.add(hiddenTx1);
    // One label is hidden directly and one through its containing panel, next to a label left
    // visible.
    hiddenTx1.setVisible(false);
    Panel panel = newVerticalBox();
    panel.bindModel(newLabelTx("PACTEST: hidden 2"));
    layout13.add(panel);
    panel.setVisible(false);

    return layout13;
  }

  private VerticalPanel layout13 = null;
  private ChipView chip = null;

  private VerticalPanel section;

  /**
   * Splits the ;-separated labels and adds a button for each; a leading ! marks high emphasis
   * @param s The labels
   */
  private void addItems(String s)
  {
    // For "!Magic;Remove tap listen", Magic becomes a high emphasis button and Remove tap listen a
    // medium one; each label is also its action command.
    for(String lab : (Iterable<String>) StringUtils.split(s, ";"))
    {
      boolean highlighted = false;
      if (lab.startsWith("!"))
      {
        lab = lab.substring(1);
        highlighted = true;
      }
      addLabel(highlighted, lab);
    }
  }

  /**
   * Adds a row button to the layout
   * @param highlighted True for high emphasis
   * @param lab The button text and action command
   */
  /**
   * The footer: a wrapping row with a button for each of the other test actions.
   */
  private Widget2 createFooter()
  {
    // Each footer label is also its action command and must match a string in handleCustomButton.
    WrappingPanel footer = new WrappingPanel(this);
    String[] actions = { "Test count of codes with flags", "Reload Props from server", "PrefListeners",
        "ChipText long", "ChipText short", "Browser test", "Killer Screen", "Screenflow Removals", "Shift Details" };
    for (int i = 0; i < actions.length; i++)
      footer.add(newButton(ButtonEmphasis.MEDIUM_EMPHASIS, actions[i], actions[i]));
    return footer;
  }

  private void addLabel(boolean highlighted, String lab)
  {
    layout13.add(newButton(highlighted ? ButtonEmphasis.HIGH_EMPHASIS: ButtonEmphasis.MEDIUM_EMPHASIS,lab,lab));
  }


  /**
   * Refresh enabled
   */
  @Override
  public boolean getRefreshable() {
    // With refresh enabled, a refresh ends in onDataLoaded, which rebuilds the layout.
    return true;
  }

  /**
   * No data to load
   */
  @Override
  public Object loadData()
  {
   return null;
  }

  /**
   * Method to handle onData load and refresh the screen
   */
  @Override
  public void onDataLoaded(Object data) {
   // data is ignored; the layout is rebuilt from current state, so prefHeight keeps its value.
   buildLayout();
  }

  @Override
  public void onPoint(float x, float y)
  {
    // Called only while this screen is a point listener on the chart; Remove tap listen
    // unregisters it.
    Log.info("Canvas tapped at "+x+","+y);
  }

  @Override
  public void onValues(float x, float y, float scale)
  {
    Log.info("Canvas zoomed at "+x+","+y+", scale="+scale);
  }


  /**Make a new screen*/
  public static void open()
  {
    ScreenNavigator.show(new PaCTestScreen());
  }

  

}
