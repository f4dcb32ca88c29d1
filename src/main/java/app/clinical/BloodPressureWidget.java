/*
 * Edits a BloodPressureReading through two counter inputs bound to its systolic and diastolic
 * values, with hint, helper and error labels and an optional details button. loadFromSource
 * fetches the reading from the data source and rebinds both inputs to it, and each change an input
 * reports through onSelect is written straight back with saveToSource. check validates the reading
 * against reference ranges looked up from the reading's type. The error it sets stays shown until
 * the reading's formatted text changes. initialise and uninitialise add and remove this widget as
 * a listener on both inputs.
 */
package app.clinical;

/**
 * Blood pressure widget, features systolic and diastolic blood pressure
 * fields and a helper/info label.
 */
public final class BloodPressureWidget extends CompoundWidgetBase implements SelectionListener, DataConnect, SourceObject, ErrorDisplayable, Validator {

  /**
   * Holds the source object and property that the reading is loaded from and saved to.
   */
  private final DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);

  private boolean mandatory = false;
  private boolean showDetailsButton = false;
  private boolean detailsButtonEnabled = true;
  private boolean hideLateralityOnDetails = false;
  private boolean hideBodyRegionOnDetails = false;

  /**
   * Starts as an empty reading so the inputs have an object before any source is loaded;
   * loadFromSource replaces it, never with null.
   */
  private BloodPressureReading reading = new BloodPressureReading();
  /**
   * Reference ranges for the current reading type; check will not pass a complete reading while
   * either of them is null.
   */
  private CodedItem systolicRange = null;
  private CodedItem diastolicRange = null;

  /**
   * Systolic value from the previous systolic change, which isSignificantRise compares against.
   */
  private int lastSystolic = 0;
  /**
   * Formatted reading at the moment a non-blank error was set; empty when no error is shown.
   */
  private String lastErrorText = "";

  public BloodPressureWidget(MobileScreen screen2) {
    super(screen2);
    prepareLayout();
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen2) {
    BoxLayout2 root = screen2.newFlexRow(Orientation.VERTICAL);
    root.setSpacing(Spacing.NONE);

    //
    // Add the hint line / details button
    //
    BoxLayout2 row = screen2.newFlexRow(Orientation.HORIZONTAL);
    root.add(row);
    this.summaryHint = screen2.newBodyLabel();
    row.add(summaryHint, Alignment.CENTRED);
    detailsButton = screen2.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Details");
    row.add(detailsButton, Alignment.CENTRED);

    //
    // Add the systolic/diastolic boxes
    //
    BoxLayout2 inputRow = screen2.newFlexRow(Orientation.HORIZONTAL);
    inputRow.setSpacing(1);
    root.add(inputRow);

    BoxLayout2 row2 = screen2.newFlexRow(Orientation.HORIZONTAL);
    inputRow.add(row2);

    systolicInput = screen2.newCounterTx("Systolic");
    // The counters write into the reading object itself, so they must be rebound whenever that
    // object is replaced.
    systolicInput.setSourceObject(this.reading);
    systolicInput.setSourceProperty("SystolicLong");
    row2.add(systolicInput, Alignment.CENTRED, 1);

    diastolicInput = screen2.newCounterTx("Diastolic");
    diastolicInput.setSourceObject(this.reading);
    diastolicInput.setSourceProperty("DiastolicLong");
    row2.add(diastolicInput, Alignment.CENTRED, 1);

    inputRow.add(screen2.newLabelTranslated("mmHg"), Alignment.END);

    //
    // Adds the helper text line
    //
    this.helperText = screen2.newBodyLabel();
    helperText.setStyle(TextStyle.CAPTION_SUMMARY);
    helperText.setMaxLines(0);
    root.add(helperText);
    //
    // Adds the error text line
    //
    this.errorText = screen2.newBodyLabel();
    errorText.setStyle(TextStyle.CAPTION_WARNING);
    errorText.setMaxLines(0);
    root.add(errorText);

    return root;
  }

  /**
   * These are set by buildLayout, which the constructor runs through prepareLayout after the field
   * initialisers, so the null initialisers here do not overwrite them.
   */
  private TextView summaryHint = null;
  private TextView helperText = null;
  private TextView errorText = null;
  private LongFieldView systolicInput = null;
  private LongFieldView diastolicInput = null;
  private ButtonWidget detailsButton = null;

  @Override
  public void initialise() {
    super.initialise();
    this.systolicInput.addListener(this);
    this.diastolicInput.addListener(this);
    // showDetailsButton is applied only here, so setShowDetailsButton takes effect at the next
    // initialise.
    this.detailsButton.setVisible(showDetailsButton);
    // Ranges depend on the reading's type and are loaded again whenever loadFromSource swaps the
    // reading.
    loadRanges();

  }

  @Override
  public void uninitialise() {
    super.uninitialise();
    this.systolicInput.removeListener(this);
    this.diastolicInput.removeListener(this);
  }

  /**
   * Loads the ranges for the systolic and diastolic.
   */
  private void loadRanges() {
    BloodPressureType type = reading.getType();
    this.systolicRange = getRangeFor(type.getSystolicKey());
    this.diastolicRange = getRangeFor(type.getDiastolicKey());
  }

  /**
   * Looks up the reference range for the given reading key.
   */
  private CodedItem getRangeFor(String bpType) {
    return CodedItem.findByCode(CodeMapping.getDisplayName(bpType));
  }

  public void setHintTextTx(String translationKey) {
    setHintText(TranslationCalls.translateText(translationKey));
  }

  public void setHintText(String hintText) {
    this.summaryHint.setHint(hintText);
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public void setShowDetailsButton(boolean showDetailsButton) {
    this.showDetailsButton = showDetailsButton;
  }

  public void setHideLateralityOnDetailsDialog(boolean hideLaterlaity) {
    this.hideLateralityOnDetails = hideLaterlaity;
  }

  public void setHideBodyRegionOnDetailsDialog(boolean hideBodyRegion) {
    this.hideBodyRegionOnDetails = hideBodyRegion;
  }

  public void setDetailsButtonEnabled(boolean detailsButtonEnabled) {
    this.detailsButtonEnabled = detailsButtonEnabled;
    // Stored as well as applied, so that a later setPxEnabled(true) on the whole widget can keep
    // the button disabled.
    this.detailsButton.setPxEnabled(detailsButtonEnabled);
  }

  @Override
  public void setPxEnabled(boolean enabled) {
    super.setPxEnabled(enabled);
    // Enabling the whole layout may also enable the details button, so it is switched back off
    // when it was disabled on its own.
    if (enabled && !detailsButtonEnabled) {
      detailsButton.setPxEnabled(detailsButtonEnabled);
    }
  }

  public void setHelperText(String helperText) {
    this.helperText.setHint(helperText);
  }

  @Override
  public void setErrorText(String errorText) {
    // Records the reading that caused the error; onSelect clears the error only once the formatted
    // reading no longer matches this snapshot.
    if (!StringHelper.isBlank(errorText)) {
      lastErrorText = reading.format();
    } else {
      lastErrorText = "";
    }

    this.errorText.setHint(errorText);
  }

  @Override
  public CharSequence getError() {
    return errorText.getText();
  }
  @Override
  public DataConnectAdapter getDataConnectAdapter() {
    return this.dataConnectAdapter;
  }

  public void saveToSource() {
    this.dataConnectAdapter.saveData(reading);
  }

  @Override
  public void refresh() {
    loadFromSource();
  }

  /** Shows the source's reading again, dropping what was typed: same as refresh. */
  public void reset() {
    refresh();
  }

  public void loadFromSource() {
    // A null from the source becomes a new empty reading, so later calls can use the reading
    // without null checks.
    this.reading = (BloodPressureReading) dataConnectAdapter.loadData();
    if (this.reading == null) {
      this.reading = new BloodPressureReading();
    }

    loadRanges();
    // The inputs still point at the old reading object, so they are rebound before reloading their
    // displayed values.
    this.systolicInput.setSourceObject(reading);
    this.diastolicInput.setSourceObject(reading);
    this.systolicInput.loadFromSource();
    this.diastolicInput.loadFromSource();
  }

  @Override
  public void setSourceProperty(String sourceProperty) {
    this.dataConnectAdapter.setSourceProperty(sourceProperty);
  }

  @Override
  public String getSourceProperty() {
    return this.dataConnectAdapter.getSourceProperty();
  }

  @Override
  public void setSourceObject(SourceObject obj) {
    this.dataConnectAdapter.setSourceObject(obj);
  }

  @Override
  public SourceObject getSourceObject() {
    return this.dataConnectAdapter.getSourceObject();
  }

  @Override
  public void addListener(SelectionListener listener) {
    this.dataConnectAdapter.addListener(listener);
  }

  @Override
  public void removeListener(SelectionListener listener) {
    this.dataConnectAdapter.removeListener(listener);
  }

  @Override
  public boolean getDataSaved() {
    return true;
  }

  @Override
  public short getComponentType() {
    return 4;
  }

  @Override
  public boolean check() {

    // A value of -1 means empty. For example, with mandatory false, 120 and -1 fails the
    // part-empty check, while -1 and -1 passes at once.
    int systolic = this.reading.getSystolic();
    int diastolic = this.reading.getDiastolic();

    // Optional and empty
    if (!mandatory && systolic == -1 && diastolic == -1) {
      return true;
    }

    // Empty or part empty
    if (systolic == -1 || diastolic == -1) {
      this.setErrorText(TranslationCalls.translate("You must record a systolic and a diastolic reading."));
      return false;
    }

    // Without ranges, which come from reference data, no complete reading can pass.
    if (systolicRange == null || diastolicRange == null) {
      this.setErrorText(TranslationCalls.translate("This BP cannot be saved until reference data has finished downloading."));
      return false;
    }

    // Systolic is checked first, so when both values are out of range only the systolic message is
    // shown.
    if (!systolicRange.isInRange(systolic)) {
      this.setErrorText(TranslationCalls.translateWithArg("The systolic reading must be in the range {0}.", this.systolicRange.getRangeText()));
      return false;
    }
    if (!diastolicRange.isInRange(diastolic)) {
      this.setErrorText(TranslationCalls.translateWithArg("The diastolic reading must be in the range {0}.", this.diastolicRange.getRangeText()));
      return false;
    }

    return true;
  }

  @Override
  public void onSelect(DataConnect component) {
    // Only systolic edits move lastSystolic; diastolic edits just save.
    if (component == this.systolicInput) {
      if (isSignificantRise()) {
        // After a significant systolic rise the diastolic input is validated again; its result is
        // not used here.
        diastolicInput.isValid();
      }
      this.lastSystolic = reading.getSystolic();
    }

    // Each change from either input is saved to the source at once.
    saveToSource();


    // Clears the error as soon as the edited reading differs from the one that raised it.
    if (!this.reading.format().equals(lastErrorText)) {
      this.setErrorText(null);
    }
  }


  private boolean isSignificantRise() {
    // Without a range there is no upper bound to compare with.
    if (systolicRange == null) {
      return false;
    }
    // Example with an upper bound of 250, lastSystolic 20 and current 200: 200 <= 250, 200 > 20,
    // 200*10 = 2000 > 250 and 20*10 = 200 <= 250, so the result is true.
    int currentSystolic = reading.getSystolic();
    // The range's upper bound is truncated to an int.
    int maxSystolic = (int) systolicRange.getUpperBound();

    // Greater than max systolic -> not a significant rise
    if (currentSystolic > maxSystolic) {
      return false;
    }
    // Previous is not lower than current -> not a significant rise
    if (currentSystolic <= this.lastSystolic) {
      return false;
    }

    // 10x is greater than max -> significant rise
    return currentSystolic * 10 > maxSystolic && this.lastSystolic * 10 <= maxSystolic;
  }

  @Override
  public boolean handleAction(String action) {
    // "Details" opens the details screen on the current reading, with a refresher that reloads
    // this widget from its source when run; any other command goes to the base class, which
    // returns false.
    if (action.equals("Details")) {
      BloodPressureRefresher b = new BloodPressureRefresher(this);
      BloodPressureDetailsScreen.show(reading, this.hideLateralityOnDetails, hideBodyRegionOnDetails, b);
      return true;
    }
    return super.handleAction(action);
  }

}
