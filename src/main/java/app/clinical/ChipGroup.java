/*
 * Shows a selectable set of chips built from an answer map and keeps the chosen keys in step with
 * a bound data source. setOptions turns the options into chips. A chip press comes back through
 * handleAction as a command carrying the option index. That toggles the option's key, redraws
 * every chip and saves through the data adapter. loadSelection goes the other way, reading the
 * stored value and redrawing. Single-select mode stores one key or null, and multi-select mode
 * stores the whole list of keys.
 */
package app.clinical;

/**
 *
 * A set of Chip Views, with support for common getting and setting methods to be
 * used for selection within a dataset
 */
public class ChipGroup extends CompoundWidgetBase implements TextDataConnect,
    ErrorDisplayable, Validator {
  /**
   * Creates a group with the chips held in a vertical layout.
   */
  public ChipGroup(MobileScreen context) {
    this(context, false);
  }

  /**
   * @param scrollable true to hold the chips in a {@link WrappingPanel}, false
   *          to hold them in a vertical layout
   */
  public ChipGroup(MobileScreen context, boolean scrollable) {
    super(context);
    // Stored before prepareLayout because createLayout reads it to choose between a wrapping panel
    // and a vertical row.
    this.scrollable = scrollable;
    prepareLayout();
  }

  /**
   * Creates the layout holding the chips, the error label and the summary
   * label.
   */
  @Override
  protected ActionableLayout createLayout(MobileScreen context) {
    BoxLayout2 groupLayout = context.newFlexRow(Orientation.VERTICAL);

    // Container for chips
    if (scrollable) {
      chipContainer = new WrappingPanel(context);
    } else {
      chipContainer = context.newFlexRow(Orientation.VERTICAL);
    }
    groupLayout.add(chipContainer);

    // Display information on errors
    errorLabel = context.newStyledBodyLabel(0);
    errorLabel.setStyle(TextStyle.CAPTION_WARNING);
    groupLayout.add(errorLabel);
    // Stays hidden until setErrorText receives non-empty text.
    errorLabel.setVisible(false);

    // Display summary text
    summaryLabel = context.newStyledBodyLabel(0);
    summaryLabel.setStyle(TextStyle.CAPTION_SUMMARY);
    groupLayout.add(summaryLabel);
    summaryLabel.setVisible(false);

    return groupLayout;
  }

  private ContainerLayout chipContainer = null;
  private TextView errorLabel = null;
  /**
   * Holds the chips in the same order as options, so index i of this list and of options refer to
   * the same choice.
   */
  private DataList chipViews = new DataList();
  private TextView summaryLabel = null;

  public void setOptions(AnswerMap options) {
    this.options = options;
    rebuildChips();
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public void setSingleSelect(boolean singleSelect) {
    this.singleSelect = singleSelect;
  }

  /**
   * Discards the old chips and makes one per option, showing the entry's value as text. Selection
   * marks are not applied here; refreshChips does that.
   */
  private void rebuildChips() {
    chipContainer.clear();
    chipViews.clear();
    MobileScreen context = getScreen();
    for (int iter = 0; iter < options.size(); ++iter) {
      ChoiceEntry opt = (ChoiceEntry) options.get(iter);
      Object value = opt.getValue();
      // The value is cast to String, so every option value must be a String.
      String text = (String) value;

      ChipView nextChip = new ChipView(context);
      nextChip.appendText((CharSequence) text);
      // The command is the prefix, the text, a ';' and the index. For example, option 2 with text
      // Yes gives ChipPressed:Yes;2.
      nextChip.setActionCommand(CHIP_PRESSED_PREFIX + text + ";" + iter);

      BoxLayout2 chipWrapper = context.newFlexRow(Orientation.HORIZONTAL);
      chipWrapper.add(nextChip);
      chipContainer.add(chipWrapper);
      chipViews.add(nextChip);
    }
  }

  /**
   * Relies on chipViews matching options one for one. Selection is tested on the entry key, not on
   * the shown value.
   */
  private void refreshChips() {
    for (int iter = 0; iter < options.size(); ++iter) {
      ChipView nextChip = (ChipView) chipViews.get(iter);
      ChoiceEntry opt = (ChoiceEntry) options.get(iter);
      Object selectedValue = opt.getKey();
      nextChip.setSelected(selectedValues.contains(selectedValue));
    }
  }

  @Override
  public boolean handleAction(String actionCommand) {
    if (actionCommand.startsWith(CHIP_PRESSED_PREFIX)) {
      // Uses the last ';', so option text that itself contains ';' still yields the right index.
      int indexSeparator = actionCommand.lastIndexOf(';');
      String indexPart = actionCommand.substring(indexSeparator + 1);
      toggleOption(Integer.parseInt(indexPart));
      return true;
    }
    return false;
  }

  /**
   * Pressing a selected chip removes its key, and pressing an unselected one adds it, first
   * clearing the list in single-select mode. For example, in single-select with [A] chosen,
   * pressing B gives [B], and pressing B again gives [].
   */
  private void toggleOption(int optionIndex) {
    ChoiceEntry opt = (ChoiceEntry) options.get(optionIndex);
    Object selectedValue = opt.getKey();

    boolean removed = selectedValues.remove(selectedValue);
    if (!removed) {
      if (singleSelect) {
        selectedValues.clear();
      }
      selectedValues.add(selectedValue);
    }

    refreshChips();
    // Clears the previous error message once the user makes a change.
    errorLabel.setHint("");
    saveSelection();
  }

  @Override
  public void setPxEnabled(boolean enabled) {
    super.setPxEnabled(enabled);
    // Reloads the stored selection and redraws every chip after the enabled state changes.
    loadSelection();
  }

  /**
   * Matches chips by their shown text, so every chip with that text is changed.
   */
  public void setChipEnabled(String theChild, boolean state) {
    for (int iter = 0; iter < chipViews.size(); ++iter) {
      ChipView nextChip = (ChipView) chipViews.get(iter);
      if (nextChip.getText().equals(theChild)) {
        nextChip.setPxEnabled(state);
      }
    }
  }

  @Override
  public boolean check() {
    // Only an empty required group fails, and the wording of the message depends on the selection
    // mode.
    if (required && selectedValues.size() == 0) {
      if (singleSelect) {
        setErrorText(TranslationCalls.translate("Select an option"));
      } else {
        setErrorText(TranslationCalls.translate("Select at least one option"));
      }
      return false;
    }
    return true;
  }

  /**
   * @return the data coordinator for the widget
   */
  @Override
  public DataConnectAdapter getDataConnectAdapter() {
    return dataAdapter;
  }

  public void saveSelection() {
    if (singleSelect) {
      // Single-select saves the lone key, or null when nothing is chosen.
      Object single = selectedValues.getSingleOrNull();
      dataAdapter.saveData(single);
    } else {
      dataAdapter.saveData(selectedValues);
    }
  }

  /** Shows the source's selection again: same as loadSelection. */
  public void refresh() {
    loadSelection();
  }

  public void loadSelection() {
    if (singleSelect) {
      Object stored = dataAdapter.loadData();
      // A stored null becomes an empty list, so refreshChips can still test membership.
      selectedValues = stored == null ? new DataList() : DataList.singleton(stored);
    } else {
      // Multi-select expects the source to hold a DataList.
      selectedValues = (DataList) dataAdapter.loadData();
    }
    refreshChips();
  }

  @Override
  public void setSourceProperty(String theProperty) {
    dataAdapter.setSourceProperty(theProperty);
  }

  @Override
  public String getSourceProperty() {
    return dataAdapter.getSourceProperty();
  }

  @Override
  public void setSourceObject(SourceObject theEditedObject) {
    dataAdapter.setSourceObject(theEditedObject);
  }

  @Override
  public SourceObject getSourceObject() {
    return dataAdapter.getSourceObject();
  }

  @Override
  public void addListener(SelectionListener l) {
    dataAdapter.addListener(l);
  }

  @Override
  public void removeListener(SelectionListener l) {
    dataAdapter.removeListener(l);
  }

  public void addChangeListener(SelectionListener l) {
    addListener(l);
  }

  public void removeChangeListener(SelectionListener l) {
    removeListener(l);
  }

  /** Shows the source's selection again: same as loadSelection. */
  public void reset() {
    loadSelection();
  }

  @Override
  public boolean getDataSaved() {
    return true;
  }

  @Override
  public short getComponentType() {
    return 0;
  }

  @Override
  public void setErrorText(String text) {
    errorLabel.setHint(text);
    // An empty or null message hides the label.
    errorLabel.setVisible(!StringUtils.isEmpty(text));
  }

  @Override
  public CharSequence getError() {
    return errorLabel.getText();
  }

  @Override
  public void setText(CharSequence summary) {
    summaryLabel.setHint(summary);
  }

  private AnswerMap options = null;
  private DataList selectedValues = new DataList();
  private boolean required = false;
  private boolean singleSelect = false;
  private boolean scrollable = false;

  private static final String CHIP_PRESSED_PREFIX = "ChipPressed:";

  private DataConnectAdapter dataAdapter = new DataConnectAdapter(this);
}
