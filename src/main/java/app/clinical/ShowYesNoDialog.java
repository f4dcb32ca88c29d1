/*
 * Shows a titled yes/no dialog twice, with 5L and then -1 as its last argument; both report to
 * confirmCallback.
 */
package app.clinical;

final class ShowYesNoDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showYesNo(DialogTesterScreen.confirmCallback, "Title", "Test <html>Test message <b>test</b></html>", "yes", "no", 5L);
    Messages.showYesNo(DialogTesterScreen.confirmCallback, "Title", "Test <html>Test message <b>test</b></html>", "yes", "no", -1);
  }
}
