/*
 * Passes the horizontal-layout answer on: Yes calls promptAlignment with horizontal true and No
 * with false, each keeping the first answer from the toggle task.
 */
package app.clinical;

class HorizontalPromptCallback implements ShareDecision
{
  final HorizontalPromptTask parent;

  HorizontalPromptCallback(HorizontalPromptTask val)
  {
    this.parent = val;
  }

  @Override
  public void accept()
  {
    ImagesScreen.promptAlignment(parent.toggle.patientsLikeMe, true);
  }

  @Override
  public void reject()
  {
    ImagesScreen.promptAlignment(parent.toggle.patientsLikeMe, false);
  }
}
