/*
 * Turns the index picked in the alignment choice dialog into an Alignment and opens a configured
 * ImagesScreen with all three answers. An index outside Alignment.values() throws.
 */
package app.clinical;

class AlignmentChoiceCallback
  implements Callback
{
  //DATA
  final AlignmentChoiceTask parent;

  //CONSTRUCTORS

  AlignmentChoiceCallback(AlignmentChoiceTask val)
  {
    this.parent = val;
  }

  //OVERRIDDEN METHODS

  @Override
  public void accept(Object val)
  {
    int index = (Integer) val;
    Alignment alignment = Alignment.values()[index];
    ImagesScreen.openConfigured(parent.parent.patientsLikeMe, parent.parent.horizontal, alignment);
  }
}
