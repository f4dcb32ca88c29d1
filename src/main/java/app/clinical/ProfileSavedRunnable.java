package app.clinical;

/**
 * Runs after a successful profile save. It shows any info message, takes the page out of edit
 * mode, reloads the profile values, then closes the screen.
 */
class ProfileSavedRunnable implements Runnable {
  final String message;
  final SaveProfileCallback callback;
  ProfileSavedRunnable(SaveProfileCallback callback, String message) {
    this.callback=callback;
    this.message=message;
  }

  @Override
  public void run() {
    if(!StringUtils.isNullOrEmpty(message)){
      Messages.showMessage(message);
    }
    callback.page.cancelEditing();
    callback.page.loadProfile();
    callback.page.closePlatformScreen();
  }
}
