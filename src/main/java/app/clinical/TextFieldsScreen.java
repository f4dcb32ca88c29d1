/*
 * Test form with text boxes, date, time and number pickers and a password field, bound by property
 * name to this screen's getters and setters. createLayout adds a single-line and a multi-line set
 * of text boxes through addTextBoxes, and keeps the first box of each set so that onSelect and
 * validateScreen can tell them apart. Pressing Save runs validateScreen, which sets long error
 * texts on both kept boxes and returns false, and then isReady logs every bound value.
 */
package app.clinical;

public final class TextFieldsScreen extends MobileScreen implements SelectionListener
{
  /**
   * Both sets bind Field1, Field2, Field3 and Field5, so a single-line box and its multi-line twin
   * share one value; Field4 and Field6 are bound only once.
   */
  private String field1 = "";
  private String field2 = "";
  private String field3 = "";
  private String field4 = "";
  private String field5 = "";
  private String field6 = "";
  /**
   * Initial values, held until a picker writes through its setter.
   */
  private FuzzyDate date = FuzzyDate.maxValue();
  private FuzzyDate time = FuzzyDate.maxValue();
  private FuzzyDate dateTime = FuzzyDate.maxValue();
  private long numberLong = Long.MAX_VALUE;
  private double numberDouble = Double.MAX_VALUE;
  /**
   * First box of each set, kept so that onSelect can tell which set changed and validateScreen can
   * mark both.
   */
  private TextInput textBox1 = null;
  private TextInput textBox2 = null;
  /**
   * isReady only checks whether its password is empty.
   */
  private PasswordInput password = null;

  public TextFieldsScreen()
  {
    setTitleTx2("Text Fields");
  }

  @Override protected Toggleable createLayout()
  {
    setFloatingActionButtonTx("Save");
    BoxLayout2 vbox = newFlexRow(Orientation.VERTICAL);
    vbox.add(newLabelTx("Single line"));
    textBox1 = addTextBoxes(vbox, false);
    vbox.add(newLabelTx("Multi line"));
    textBox2 = addTextBoxes(vbox, true);

    vbox.add(newLabelTx("Other widgets"));
    // Each picker binds by name to the matching accessor pair, so Date goes to getDate and
    // setDate.
    DateFieldView datePicker = newChoiceWithLabel(DateInputType.DATE, "Date Picker");
    datePicker.setSourceProperty("Date");
    datePicker.setRequired(true);
    vbox.add(datePicker);

    DateFieldView timePicker = newChoiceWithLabel(DateInputType.TIME, "Time Picker");
    timePicker.setSourceProperty("Time");
    timePicker.setRequired(true);
    vbox.add(timePicker);

    DateFieldView dateTimePicker = newChoiceWithLabel(DateInputType.DATE_TIME, "Date Time Picker");
    dateTimePicker.setSourceProperty("DateTime");
    dateTimePicker.setRequired(true);
    vbox.add(dateTimePicker);

    // Starts at 1 with a limit of 6, the range named in its label.
    LongFieldView numberInput = newCounterWithValue("Number Long between 1 and 6");
    numberInput.setSourceProperty("NumberLong");
    numberInput.setEnabled(true);
    numberInput.setValue(1L);
    numberInput.setLimit(6L);
    vbox.add(numberInput);

    NumericFieldView longNumberInput = newDecimalWithValue("Number Double between 4 and 12, 3dp");
    longNumberInput.setSourceProperty("NumberDouble");
    longNumberInput.setEnabled(true);
    // Scale 3 matches the three decimal places in the label; the value starts at 4 with a limit of
    // 12.
    longNumberInput.setScale(3);
    longNumberInput.setHintText("Kg");
    longNumberInput.setValue(4.0);
    longNumberInput.setLimit(12.0);
    vbox.add(longNumberInput);

    password = newBrowser("Password");
    vbox.add(password);

    return vbox;
  }

  /**
   * Adds one set of boxes, all single-line or all multi-line, and returns the first for the caller
   * to keep. Only the single-line set gets the A to E box and the Enter action box, so it has six
   * boxes and the multi-line set has four.
   */
  private TextInput addTextBoxes(BoxLayout2 vbox, boolean multiline)
  {
    TextInput text1 = newTextFieldWithHint(multiline, "Enabled, suffix");
    text1.setSourceProperty("Field1");
    text1.setSuffix("PJMs");
    // This is the only box per set that reports changes to onSelect.
    text1.addListener(this);
    vbox.add(text1);

    TextInput text1a = newTextFieldWithHint(multiline, "Disabled");
    text1a.setSourceProperty("Field2");
    text1a.setPxEnabled(false);
    vbox.add(text1a);

    TextInput text2 = newTextFieldWithHint(multiline, "Numbers with punctuation, helper text, mandatory");
    text2.setSourceProperty("Field3");
    text2.setKeyboard(KeyboardType.NUMBERS_WITH_PUNCTUATION);
    text2.setMandatory(true);
    text2.setHelperText("Helper text");
    vbox.add(text2);

    if (!multiline)
    {
      TextInput typingTextField = newTextFieldWithHint(multiline, "Enabled, A-E only, no word suggestions");
      typingTextField.setSourceProperty("Field4");
      // The pattern [A-E]* matches any run of capitals A to E, the empty text included.
      typingTextField.setValidRegexp("[A-E]*");
      vbox.add(typingTextField);
    }

    TextInput text3 = newTextFieldWithHint(multiline, "Action on click");
    text3.setSourceProperty("Field5");
    text3.setActionCommand("Text box tapped");
    vbox.add(text3);

    if (!multiline)
    {
      TextInput text4 = newTextFieldWithHint(multiline, "Action on enter");
      text4.setSourceProperty("Field6");
      text4.addItem("Text box entered", ImeAction.SEARCH);
      vbox.add(text4);
    }
    return text1;
  }

  @Override public boolean handleCustomButton(String name)
  {
    // isReady runs whatever validateScreen returns.
    if (name.equals("Save"))
    {
      this.validateScreen();
      isReady();
    }
    else
    {
      // Any other name is shown as a toast, and it is still reported as handled.
      Messages.showToast(name);
    }
    return true;
  }

  @Override protected boolean validateScreen()
  {
    // Base validation runs first, but its result is dropped; both kept boxes get the long error
    // text regardless.
    super.validateScreen();
    textBox1.setErrorText("This is a really long error so that we can check that it wraps onto multiple lines");
    textBox2.setErrorText("This is a really long error so that we can check that it wraps onto multiple lines");
    return false;
  }

  private void isReady()
  {
    // Dates and numbers log their initial maximum values until a picker has set them.
    Log.info("field1 - " + field1);
    Log.info("field2 - " + field2);
    Log.info("field3 - " + field3);
    Log.info("field4 - " + field4);
    Log.info("field5 - " + field5);
    Log.info("field6 - " + field6);
    Log.info("date - " + this.date);
    Log.info("time - " + this.time);
    Log.info("dateTime - " + this.dateTime);
    Log.info("numberLong - " + this.numberLong);
    Log.info("numberDouble - " + this.numberDouble);
    // The password itself is never written to the log
    Log.info("password - " + (password.getPassword().length == 0 ? "" : "****"));
  }

  /**
   * The accessor pairs below are what the Field1 to Field6, Date, Time, DateTime, NumberLong and
   * NumberDouble property names bind to.
   */
  public String getField1()
  {
    return field1;
  }

  public void setField1(String field1)
  {
    this.field1 = field1;
  }

  public String getField2()
  {
    return field2;
  }

  public void setField2(String field2)
  {
    this.field2 = field2;
  }

  public String getField3()
  {
    return field3;
  }

  public void setField3(String field3)
  {
    this.field3 = field3;
  }

  public String getField4()
  {
    return field4;
  }

  public void setField4(String field4)
  {
    this.field4 = field4;
  }

  public FuzzyDate getDate()
  {
    return date;
  }

  public void setDate(FuzzyDate date)
  {
    this.date = date;
  }

  public FuzzyDate getTime()
  {
    return time;
  }

  public void setTime(FuzzyDate time)
  {
    this.time = time;
  }

  public FuzzyDate getDateTime()
  {
    return dateTime;
  }

  public void setDateTime(FuzzyDate dateTime)
  {
    this.dateTime = dateTime;
  }

  public long getNumberLong()
  {
    return numberLong;
  }

  public void setNumberLong(long numberLong)
  {
    this.numberLong = numberLong;
  }

  public double getNumberDouble()
  {
    return numberDouble;
  }

  public void setNumberDouble(double numberDouble)
  {
    this.numberDouble = numberDouble;
  }

  public String getField5()
  {
    return field5;
  }

  public void setField5(String field5)
  {
    this.field5 = field5;
  }

  public String getField6()
  {
    return field6;
  }

  public void setField6(String field6)
  {
    this.field6 = field6;
  }


  /**
   * Tells the two listened boxes apart by identity; any other source is passed to
   * reportUnrecognised.
   */
  @Override public void onSelect(DataConnect changed)
  {
    if (changed == this.textBox1)
    {
      Log.info("TextBox1 changed");
    }
    else if (changed == this.textBox2)
    {
      Log.info("TextBox2 changed");
    }
    else
    {
      DataConnectAdapter.reportUnrecognised(changed);
    }
  }
}
