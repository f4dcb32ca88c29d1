/*
 * Handles the result of a disable attempt. On success it resets session state, deletes this user's
 * local database file and shows a closing message whose callback exits the app. On failure it
 * shows an error.
 */
package app.clinical;

class DisableAccountHandler implements Callback {
  final DisableAccountScreen page;
  DisableAccountHandler(DisableAccountScreen page) {
    this.page=page;
  }

  public void onDisableResult(Boolean success){
    if(success){
      // The username is read before the session is reset, and it is then used to choose which
      // database file to delete.
      String username=Session2.getUsername();
      AppSession.resetState(true, true);

      Boolean deleted=EntityDatabase.getInstance().deleteDatabaseFile(username);
      AppSession.getDelegate().setStatusMessage("");

      String appName=AppSession.getUserName();
      String message=TranslationCalls.translateWithArg("Your account was disabled successfully. {0} will now close.", appName);
      // If the local data could not be deleted, the success text is replaced with one that asks
      // the user to uninstall the app.
      if(!deleted){
        message=TranslationCalls.translateWithArg("Your account was disabled, but there was an error deleting the data from this device. Please uninstall {0} to complete the process.", appName);
      }
      Messages.showMessageWithCallback(message, "Account disabling complete", new SignOutRunnable(this));
    }else{
      Messages.showError("Failed to disable account. Please check that you are online and try again.");
    }
  }

  @Override
  public void accept(Object arg) {
    onDisableResult((Boolean)arg);
  }
}
