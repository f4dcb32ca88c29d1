/*
 * Starts the horizontal prompt with true for Yes and false for No, from the image-shape question.
 */
package app.clinical;

final class ImagesTestCallback implements ShareDecision
{
  @Override public void accept()
  {
    ImagesScreen.promptHorizontal(true);
  }

  @Override public void reject()
  {
    ImagesScreen.promptHorizontal(false);
  }
}
