/*
 * Runs on the UI thread to show the alignment choice dialog; its answer goes to an
 * AlignmentChoiceCallback, which reads the earlier answers through this task's parent.
 */
package app.clinical;

class AlignmentChoiceTask implements Runnable
{
  //DATA
  final AlignmentPromptTask parent;

  //CONSTRUCTORS

  AlignmentChoiceTask(AlignmentPromptTask val)
  {
    this.parent = val;
  }

  //OVERRIDDEN METHODS

  @Override
  public void run()
  {
    Messages.showChoiceDialog("Images test", DataList.of("START", "CENTRED", "END"), "tag?", new AlignmentChoiceCallback(this));
  }
}
