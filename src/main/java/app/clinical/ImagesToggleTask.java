/*
 * Holds the first answer; after a one-second sleep off the UI thread, it posts the
 * horizontal-layout dialog task.
 */
package app.clinical;

final class ImagesToggleTask implements Runnable
{
  final boolean patientsLikeMe;

  ImagesToggleTask(boolean invoked)
  {
    patientsLikeMe = invoked;
  }

  @Override public void run()
  {
    ThreadUtils.sleep(1000);
    ThreadUtils.runOnUi(new HorizontalPromptTask(this));
  }
}
