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

  public String textOf(DataList item) {
    return DataList.join(item, ", ");
  }

  /**
   * Maps each DataList item to its display text. Other element types fail the cast.
   */
  @Override
  public Object transform(Object x) {
    return textOf((DataList)x);
  }
}
