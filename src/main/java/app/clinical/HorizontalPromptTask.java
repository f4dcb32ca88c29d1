/*
 * Runs on the UI thread and asks whether to insert horizontal layouts; HorizontalPromptCallback
 * gets the answer and reaches back through toggle for the first answer.
 */
package app.clinical;

class HorizontalPromptTask
  implements Runnable
{
  //DATA
  final ImagesToggleTask toggle;

  //CONSTRUCTORS

  HorizontalPromptTask(ImagesToggleTask val)
  {
    this.toggle = val;
  }

  //OVERRIDDEN METHODS

  @Override
  public void run()
  {
    Messages.showConfirmDialog(
      new HorizontalPromptCallback(this),
      "Images test",
      "Insert horizontal layouts?",
      "Yes",
      "No",
      -1);
  }
}
