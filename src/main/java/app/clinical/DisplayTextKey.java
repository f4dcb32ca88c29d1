package app.clinical;

/**
 * A Transformer implementation returning an item's display text
 */
class DisplayTextKey
  extends Transformer
{
  final PatientRecord context;

  DisplayTextKey(PatientRecord patient) {
    super();
    context = patient;
  }

  public String textOf(ObjectList item) {
    return item.getDisplayText();
  }

  /**
   * Maps each ObjectList item to its display text. Other element types fail the cast.
   */
  @Override
  public Object transform(Object x) {
    return textOf((ObjectList)x);
  }
}
