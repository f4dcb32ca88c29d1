/*
 * Wraps the given names for the current user through UserGroupRecipient, then hands the options
 * and the callback to TaskDetailsScreen.access$200.
 */
package app.clinical;

final class LoadOptionsTask implements Runnable
{
  //DATA
  final DataList names;
  final Callback callback;

  //CONSTRUCTORS

  LoadOptionsTask(DataList names, Callback callback)
  {
    this.names = names;
    this.callback = callback;
  }

  //OVERRIDDEN METHODS

  @Override
  public void run()
  {
    DataList options = UserGroupRecipient.wrapNames(Session2.getCurrentUser(), names);
    TaskDetailsScreen.access$200(callback, options);
  }
}
