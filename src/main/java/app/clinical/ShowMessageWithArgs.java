/*
 * Shows a message with {0} and {1} filled by A and B twice over; both answers go to
 * DialogTesterScreen.confirmCallback.
 */
package app.clinical;

final class ShowMessageWithArgs implements Runnable
{
  @Override public void run()
  {
    Messages.showMessageWithArgs(
      DialogTesterScreen.confirmCallback,
      "message {0} {1}",
      DataList.of("A", "B"));
    Messages.showMessageWithArgs(
      DialogTesterScreen.confirmCallback,
      "message {0} {1}",
      DataList.of("A", "B"));
  }
}
