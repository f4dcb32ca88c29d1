/*
 * Test screen that places many input and display widgets in one vertical layout, binding most of
 * them by source property name to the getter and setter pairs below. While resumed it listens to
 * every DataConnect child of the layout, and onSelect reports a changed property by calling its
 * getter reflectively. onPause removes those listeners again. Button presses reach
 * handleCustomButton, which writes to the top label and can push error text into every widget that
 * accepts it.
 */
package app.clinical;

import java.lang.reflect.Method;

/**
 * Screen showing many widget types, with buttons to set error text on them.
 * A label reports button presses and value changes.
 */
public class WidgetTesterScreen extends MobileScreen implements SelectionListener
{
  //region Properties
  private   String              multilineText             = "";
  /**
   * Each field backs one bound widget; the widget's property name, prefixed with get, must name a
   * public getter here for onSelect to show its value.
   */
  private   String              singlelineText            = "";
  private   String              multilineText2            = "";
  private   String              singlelineText2           = "";
  private   boolean             switchState               = false;
  private   boolean             checkboxState             = false;
  private   String              comboBoxValue             = "";
  private   String              searchableComboBoxValue   = "";
  /**
   * Dates and times are taken when the screen object is constructed, not when the layout is built.
   */
  private   FuzzyDate           date                      = DateTime2.today();
  private   FuzzyDate           dateTime                  = DateTime2.now();
  private   FuzzyDate           dateTime2                 = DateTime2.now();
  private   FuzzyDate           time                      = DateTime2.currentTime();
  /**
   * Both numbers start at the largest value of their type.
   */
  private   double              numberDouble              = Double.MAX_VALUE;
  private   long                numberLong                = Long.MAX_VALUE;
  private   FuzzyDate           compactDate               = DateTime2.today();
  private   Drug                drug                      = null;
  private   CodedValue          readcode                  = null;
  private   String              actionCommandTextBox      = "";
  /**
   * Bound to the ChipGroup through property SelectedChips.
   */
  private   DataList          selectedChips             = new DataList();

  /**
   * These accessors must stay public: onSelect finds them with Class.getMethod, which returns only
   * public methods.
   */
  public    String  getMultilineText()                {return multilineText;}
  public    void    setMultilineText(String v)        {multilineText = v;}
  public    String  getSinglelineText()               {return singlelineText;}
  public    void    setSinglelineText(String v)       {singlelineText = v;}
  public    String  getMultilineText2()               {return multilineText2;}
  public    void    setMultilineText2(String v)       {multilineText2 = v;}
  public    String  getSinglelineText2()              {return singlelineText2;}
  public    void    setSinglelineText2(String v)      {singlelineText2 = v;}
  public    boolean getSwitchState()                  {return switchState;}
  public    void    setSwitchState(boolean v)         {switchState = v;}
  public    boolean getCheckboxState()                {return checkboxState;}
  public    void    setCheckboxState(boolean v)       {checkboxState = v;}
  public    String  getComboBoxValue()                {return comboBoxValue;}
  public    void    setComboBoxValue(String v)        {comboBoxValue = v;}
  public    String  getSearchableComboBoxValue()      {return searchableComboBoxValue;}
  public    void    setSearchableComboBoxValue(String v){searchableComboBoxValue = v;}
  public    FuzzyDate getDate()                       {return date;}
  public    void    setDate(FuzzyDate v)              {date = v;}
  public    FuzzyDate  getDateTime()                  {return dateTime;}
  public    void    setDateTime(FuzzyDate v)          {dateTime = v;}
  public    FuzzyDate  getDateTime2()                 {return dateTime2;}
  public    void    setDateTime2(FuzzyDate v)         {dateTime2 = v;}
  public    FuzzyDate  getTime()                      {return time;}
  public    void    setTime(FuzzyDate v)              {time = v;}
  public    double  getNumberDouble()                 {return numberDouble;}
  public    void    setNumberDouble(double v)         {numberDouble = v;}
  public    long    getNumberLong()                   {return numberLong;}
  public    void    setNumberLong(long v)             {numberLong = v;}
  public    FuzzyDate getCompactDate()                {return compactDate;}
  public    void    setCompactDate(FuzzyDate v)       {compactDate = v;}
  public    Drug    getDrug()                         {return drug;}
  public    void    setDrug(Drug v)                   {drug = v;}
  public    CodedValue getReadcode()                     {return readcode;}
  public    void    setReadcode(CodedValue v)         {readcode = v;}
  public    String  getActionCommandTextBox()          {return actionCommandTextBox;}
  public    void    setActionCommandTextBox(String v)  {actionCommandTextBox = v;}
  public    DataList  getSelectedChips()             {return selectedChips;}
  public    void    setSelectedChips(DataList v)     {selectedChips = v;}
  //endregion


  //region Construction and layout
  /**Constructor*/
  public WidgetTesterScreen()
  {
    super();
    setTitleTx2("Widget tester");
  }


  /**Make the screen layout*/
  @Override
  public Widget2 createLayout()
  {
    // createLayout must run before onResume, onPause and setErrorOnAll, which all walk layout12's
    // children.
    layout12 = newFlexRow(Orientation.VERTICAL);

    // The first child; it shows the last button press or value change.
    label = newStyledBodyLabel(0);
    layout12.add(label);
    layout12.add(newLabelTx("Set error:"));
    VerticalPanel row = newFlexRow(Orientation.HORIZONTAL);
    // Each button shows a short label and carries the full action command compared in
    // handleCustomButton; SL, for example, sends Set error 1 line.
    row.add(newButton(ButtonEmphasis.LOW_EMPHASIS, "SL", "Set error 1 line"), 1);
    row.add(newButton(ButtonEmphasis.LOW_EMPHASIS, "ML", "Set error 4 lines"), 1);
    row.add(newButton(ButtonEmphasis.LOW_EMPHASIS, "\"\"", "Set error blank"), 1);
    row.add(newButton(ButtonEmphasis.LOW_EMPHASIS, "Nul", "Set error null"), 1);
    layout12.add(row);
    addWidget(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Low Emphasis"));
    addNamed("MultilineText", newTextFieldWithHint(true, "Multiline"));
    addNamed("SinglelineText", newTextFieldWithHint(false, "Single line"));
    addNamed("MultilineText2", newTextFieldWithHint(true, "Multiline 2"));
    addNamed("SinglelineText2", newTextFieldWithHint(false, "Single line 2"));
    ((TextInput)addNamed("ActionCommandTextBox", newTextFieldWithHint(false, "Action Command Box"))).setActionCommand("ActionCommandTextBox");
    // References kept so onResume can fill in their options.
    comboBox = (TextItemView)addNamed("ComboBoxValue", newToggle(false));
    searchableComboBox = (TextItemView)addNamed("SearchableComboBoxValue", newToggle(true));
    addNamed("SwitchState", newDataSource("Switch"));
    addNamed("CheckboxState", newDataSourceById("Checkbox"));
    addNamed("Date", newChoiceWithLabel(DateInputType.DATE, "Date"));
    addNamed("DateTime", newChoiceWithLabel(DateInputType.DATE_TIME,"Datetime"));
    addWidget(newLabelTx("DateTime selector with no hint text:"));
    // Same kind of picker as DateTime but with a null hint; the label line above describes it.
    addNamed("DateTime2", newChoiceWithLabel(DateInputType.DATE_TIME,null));
    addNamed("Time", newChoiceWithLabel(DateInputType.TIME, "Time"));
    addNamed("NumberDouble", newDecimalWithValue("Double"));
    addNamed("NumberLong", newCounterWithValue("Long"));
    addWidget(newBrowser("Password"));
    addWidget(newProgressWithLabel(BarcodeFormat.CODE128, "Barcode"));
    addWidget(newProgressWithLabel(BarcodeFormat.QR, "QR code"));
    // The local shadows the compactDate field; setSourceObject ties this view to this screen as
    // its data source.
    DateRangeView compactDate = (DateRangeView)addNamed("CompactDate",newDate());
    compactDate.setSourceObject(this);
    compactDate.setRange(DateTime2.today(),DateTime2.create(1,2));
    addNamed("Drug", newTableTx("Drugs"));
    addNamed("Readcode", newTimeWithValue("Readcode"));
    // Drug and Readcode each get a second, disabled widget bound to the same property, so both
    // views share one field.
    TextInputView drugsReadOnly = newTableTx("Drugs (read-only)");
    drugsReadOnly.setPxEnabled(false);
    addNamed("Drug",drugsReadOnly);
    SelectionView readcodeReadOnly = newTimeWithValue("Readcode (read-only)");
    readcodeReadOnly.setPxEnabled(false);
    addNamed("Readcode",readcodeReadOnly);
    addWidget(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Low Emphasis"));
    addWidget(newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Med Emphasis"));
    addWidget(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "High Emphasis"));

    // Added through addWidget, so no property binding; it only gets text and a heading.
    TextOutput output = (TextOutput)addWidget(newAsyncList());
    output.appendText("Chip text");
    output.setHeading("Chip delete");

    ChipView chip = (ChipView)addWidget(new ChipView(this));
    chip.setText("Chip text;after semicolon");
    chip.setActionCommand("Chip text");
    // Neither chip widget goes through addNamed; the ChipGroup receives its SelectedChips binding
    // directly.
    ChipGroup chipGroup = (ChipGroup)addWidget(new ChipGroup(this));
    chipGroup.setSourceProperty("SelectedChips");
    chipGroup.setOptions(AnswerMap.fromRawValues(DataList.of("Chip 1","Chip 2;semi")));

    return layout12;
  }

  private VerticalPanel layout12 = null;
  private TextView label  = null;
  private TextItemView comboBox   = null;
  private TextItemView searchableComboBox   = null;

  /**Add the widget, setting its source property first.
   * @param property The name of the property this component refers to
   * @param component The component
   * @return The supplied component, after adding.
   */
  private Widget2 addNamed(String property, Widget2 component)
  {
    ((DataConnect)component).setSourceProperty(property);
    // Any component passed here must be a DataConnect, or the cast above throws
    // ClassCastException before it is added.
    return addWidget(component);
  }


  /**Add the widget simply to the layout
   * @param component The component
   * @return The supplied component, after adding.
   */
  private Widget2 addWidget(Widget2 component)
  {
    // Components go straight into layout12, so they become direct children seen by the child loops
    // below.
    layout12.add(component);
    return component;
  }


  /**
   * Add listeners and set the ComboBox values
   */
  @Override
  public void onResume()
  {
    super.onResume();
    // Only direct children are visited, so widgets nested inside a child panel, such as the error
    // button row, get no listener.
    DataList children = layout12.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Widget2 l = (Widget2) children.get(i);
      // Each resume adds this screen once per DataConnect child; onPause removes it, keeping adds
      // and removals paired.
      if (l instanceof DataConnect)
        ((DataConnect) l).addListener(this);
    }

    //Set the combobox values
    AnswerMap answers = new AnswerMap();
    // A fresh map is built on every resume, pairing Data i with Display i for i from 1 to 20.
    for(int i=1;i<=20;i++)
      answers.addLabelled((Object)("Data "+i),"Display "+i);
    // Both combo boxes share this one map.
    comboBox.setOptions(answers);
    searchableComboBox.setOptions(answers);
  }


  /**
   * Remove listeners
   */
  @Override
  public void onPause()
  {
    super.onPause();
    // Walks the same children as onResume, so each listener added there is removed, provided the
    // children have not changed in between.
    DataList children = layout12.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Widget2 l = (Widget2) children.get(i);
      if (l instanceof DataConnect)
        ((DataConnect)l).removeListener(this);
    }
  }


  /**Called when a button is pressed
   * @param s The action command
   * @return Always true
   */
  @Override
  public boolean handleCustomButton(String s)
  {
    // The label is updated for every press, before any error action is matched.
    label.setText("Button pressed\n"+s);
    if (s.equals("Set error 1 line"))
      setErrorOnAll("Short error text");
    else if (s.equals("Set error 4 lines"))
      setErrorOnAll("Multiple\nlines\nof\nerror");
    else if (s.equals("Set error blank"))
      setErrorOnAll("");
    else if (s.equals("Set error null"))
      setErrorOnAll((String)null);
    // Always true, so no press here falls through to default handling.
    return true;
  }


  /**Set the error text on all components within the layout which can display error text
   * @param e The error text
   */
  private void setErrorOnAll(String e)
  {
    // Only direct children implementing ErrorDisplayable change; blank and null text are passed on
    // as they are.
    for(Widget2 l : (Iterable<Widget2>) layout12.getChildren())
      if (l instanceof ErrorDisplayable)
        ((ErrorDisplayable)l).setErrorText(e);
  }

  /**
   * Update the label when values change
   * @param jt The object/text being reported on
   */
  @Override
  public void onSelect(DataConnect jt)
  {
    // The getter name is get plus the property; for NumberLong this calls getNumberLong and shows
    // 9223372036854775807 until the value changes. A null property becomes getnull, which is not
    // found.
    String property = jt.getSourceProperty();
    // Time of the change, down to milliseconds.
    String date = DateTime2.currentTime().format("HH:mm:ss.SSS");
    String value = "";
    try
    {
      Method m = getClass().getMethod("get"+property);
      value = String.valueOf(m.invoke(this));
    }
    catch(Exception e)
    {
      // Any reflective failure, such as no public getter with that name or the getter throwing, is
      // shown in place of the value.
      value = "Exception occurred getting value - "+e.getMessage();
    }
    // Four lines: heading, time, property name and value.
    label.setText("Data changed\n"+date+"\n"+property+"\n"+value);
  }
  //endregion

  /**Show a new widget tester screen*/
  public static void open()
  {
    ScreenNavigator.show(new WidgetTesterScreen());
  }
}
