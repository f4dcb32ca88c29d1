/*
 * Shows the HTML test message under the title "title" with the generic dialog identifier and the
 * shared action.
 */
package app.clinical;

final class ShowTitledGenericDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showTitledGeneric("title", "Test <html>Test message <b>test</b></html>", "px.mw.core.message_util.generic_dialog", DialogTesterScreen.runnableAction);
  }
}
