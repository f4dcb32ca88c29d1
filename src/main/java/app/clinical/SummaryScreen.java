/*
 * Builds a widget with a title line above a row of two equal-weight columns and fills them from a
 * scored patient item. createLayout creates and stores the title and column views, and populate
 * writes the title, sorts both entry lists, clears the columns and calls addSection for each.
 * populate and addSection use those stored views, so they work only after createLayout has run;
 * before that the fields are null.
 */
package app.clinical;

import java.util.Collections;

/**
 * Rule score Screen.
 * 
 * <h3>Layout</h3>
 * 
 * <pre>
 * +- layout -----------------------------+
 * | << title >>                          |
 * +- columns ----------------------------+
 * | << exceptions >> | << standard >>    |
 * +--------------------------------------+
 * </pre>
 */
class SummaryScreen
  extends CompoundWidgetBase
{
  //---- Fields ----

  private TextView titleView = null;

  private BoxLayout2 columns = null;
  private BoxLayout2 exceptionColumn = null;
  private BoxLayout2 standardColumn = null;

  //---- Initializers ----

  /**
   * Create a new screen.
   */
  public SummaryScreen(
      final MobileScreen screen)
  {
    super(screen);
    prepareLayout();
  }

  //---- CompoundWidget ----

  /**
   * Create the screen content.
   */
  protected ActionableLayout createLayout(
      final MobileScreen screen)
  {
    BoxLayout2 layout = screen.newSectionLayout(Orientation.VERTICAL);
    titleView = screen.newLabel("", 0);
    layout.add(titleView);

    // The row stretches and both columns are added with weight 1, so neither column gets a larger
    // share than the other.
    columns = screen.newFlexRow(Orientation.HORIZONTAL);
    columns.setSpacing(Spacing.COLUMN);
    columns.setStretch(true);
    layout.add(columns);
    
    exceptionColumn = screen.newFlexRow(Orientation.VERTICAL);
    columns.addWeighted(exceptionColumn, 1);

    standardColumn = screen.newFlexRow(Orientation.VERTICAL);
    columns.addWeighted(standardColumn, 1);

    return layout;
  }

  //---- Other methods ----

  /**
   * Populate the screen.
   */
  public void populate(
      final  PatientScoringGroupItem item,
      final DataList exceptionEntries,
      final ScoringGroupItem rule,
      final DataList standardEntries)
  {
    final String ruleName = rule.getName();
    final String code = item.getCode();
    final String docTypeName = ReadCode.lookupDescription(code);
    final String name = CodedItem.getDisplayNameByCode(code);
    // For rule name Asthma, description Review and display name Inhaler the caption is Asthma -
    // Review (Inhaler); with an empty display name the brackets are left out.
    final StringBuilder builder = new StringBuilder(ruleName + " - " + docTypeName);
    if (!StringUtils.isEmpty(name)) {
      builder.append(" (");
      builder.append(name);
      builder.append(")");
    }
    final String caption = builder.toString();
    titleView.setText(caption);
    titleView.setStyle(TextStyle.TITLE);
    
    // Collections.sort reorders the caller's lists in place with the shared item order comparator,
    // so the caller sees them sorted after this call.
    Collections.sort(exceptionEntries, EscalationRules.itemOrderComparator);
    Collections.sort(standardEntries, EscalationRules.itemOrderComparator);
    // Clearing before adding keeps a second populate call from appending a second copy of each
    // section.
    exceptionColumn.clear();
    standardColumn.clear();
    addSection(exceptionEntries, exceptionColumn, TranslationCalls.translate("Exception"));
    addSection(standardEntries, standardColumn, TranslationCalls.translate("Standard"));
  }
  
  /**
   * Populate a section.
   */
  public void addSection(
      final DataList entries,
      final BoxLayout2 column,
      final String sectionName)
  {
    TextView nameField = null;
    // top level
    TextView sectionNameField = getScreen().newLabelTx(sectionName);
    sectionNameField.setStyle(TextStyle.CAPTION_SUMMARY);
    column.addAligned(sectionNameField, Alignment.CENTRED);

    for (int j = 0; j < entries.size(); ++j) {

      final ScoredItem2 e = (ScoredItem2) entries.get(j);
      // Each entry becomes one row, with its status text on the left and its formatted score in a
      // badge aligned to the end.
      BoxLayout2 entryLayout = getScreen().newFlexRow(Orientation.HORIZONTAL);
      entryLayout.setGap(1);

      // 1st column : name
      final String itemName = e.getStatus();
      nameField = getScreen().newLabelTx(itemName);
      entryLayout.add(nameField);
      
      // 2nd column : score
      final String deduction = CachedDecimalFormat.format(false, 0, e.getScore());
      final TextView deductionField = getScreen().newLabelTx(deduction);
      final BoxLayout2 layout = getScreen().newFlexRow(Orientation.HORIZONTAL);
      final int bonusType = e.getCount();
      // The badge colours come from the entry's count, not from its score.
      final Colours c = new Colours(bonusType);
      layout.setBubbleImage("background_rectangle", 0.5, 0.5, 0.5, 0.5);
      layout.setColours(c);
      layout.addAligned(deductionField, Alignment.CENTRED);
      layout.setPadding(Spacing.BADGE);
      layout.setMargin(Spacing.BADGE);
      entryLayout.addAligned(layout, Alignment.END);

      column.add(entryLayout);
    }
  }
}
