package app.clinical;

/**
 * One entry row: a small date label beside the value text.
 */
class SummaryCareRecordItemLayout extends CompoundWidgetBase
{
  public SummaryCareRecordItemLayout(MobileScreen form)
  {
    super(form);
    prepareLayout();
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen form)
  {
    BoxLayout2 layout = form.newSectionLayout(Orientation.HORIZONTAL);
    layout.setSpacing(2);
    this.dateLabel = form.newStyledBodyLabel(0);
    this.dateLabel.setStyle(TextStyle.BODY_SMALL);
    this.valueLabel = form.newStyledBodyLabel(0);
    this.valueLabel.setStyle(TextStyle.BODY);

    layout.add(dateLabel);
    layout.add(valueLabel);

    return layout;
  }

  /**
   * Sets the date for this entry
   *
   * @param date The date for this entry
   */
  public void setDate(FuzzyDate date)
  {
    // A null date sets an empty hint, so a date from an earlier binding does not stay on screen.
    if ( date != null )
    {
      final String dateString = date.toExactString();
      // The date is shown as the label's hint, not its text.
      this.dateLabel.setHint(dateString);
    }
    else
    {
      this.dateLabel.setHint("");
    }
  }

  /**
   * @param value The value to be displayed
   */
  public void setValue(String value)
  {
    this.valueLabel.setText(value);
  }

  /** Text label for the date */
  private TextView dateLabel = null;

  /** Text label which displays the value of this entry */
  private TextView valueLabel = null;
}
