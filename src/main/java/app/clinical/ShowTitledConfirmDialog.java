/*
 * Shows a titled confirm twice, first with 5L as its last argument and then with -1; both report
 * to confirmCallback.
 */
package app.clinical;

final class ShowTitledConfirmDialog implements Runnable
{
  @Override public void run()
  {
    Messages.showTitledConfirm(DialogTesterScreen.confirmCallback, "Title", "message {0} {1}", DataList.of("A", "B"), "Yes", "No", 5L);
    Messages.showTitledConfirm(DialogTesterScreen.confirmCallback, "Title", "message {0} {1}", DataList.of("A", "B"), "Yes", "No", -1);
  }
}
