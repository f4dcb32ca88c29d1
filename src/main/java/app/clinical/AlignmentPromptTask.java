/*
 * Background step that carries the image-shape and horizontal answers, waits one second, then
 * posts the alignment dialog task to the UI thread.
 */
package app.clinical;

final class AlignmentPromptTask implements Runnable
{
  final boolean patientsLikeMe;
  final boolean horizontal;

  //CONSTRUCTORS

  AlignmentPromptTask(boolean value1, boolean value2)
  {
    patientsLikeMe = value1;
    horizontal = value2;
  }

  //OVERRIDDEN METHODS

  @Override
  public void run()
  {
    ThreadUtils.sleep(1000);
    ThreadUtils.runOnUi(new AlignmentChoiceTask(this));
  }
}
