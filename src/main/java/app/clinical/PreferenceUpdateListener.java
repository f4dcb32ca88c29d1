/*
 * Logs, for the named preference, whether each update event arrives on the UI thread. isReady
 * returns the flag given to the constructor, unchanged.
 */
package app.clinical;

class PreferenceUpdateListener implements app.clinical.EventListener {

  private String preferenceName = null;
  private boolean isUiThreadOnly = false;

  public PreferenceUpdateListener(String propertyName, boolean onUIThreadOnly) {
    preferenceName = propertyName;
    isUiThreadOnly = onUIThreadOnly;
  }

  @Override public void onEvent(Preference eventData) {
    Log.logObjects(preferenceName, " - Got preference updated. Current thread is UI thread? ",
                   ThreadUtils.isOnUiThread());
  }

  @Override public boolean isReady() {
    return isUiThreadOnly;
  }

}
