package app.clinical;

/**
 * Listener for notification permission callback. Will display a dialog message if
 * notifications are disabled.
 *
 */
final class PushNotificationListener implements Callback<Boolean> {
    @Override
    public void accept(Boolean requestCode) {
        // Unboxing means a null value throws NullPointerException. True shows nothing.
        if (!requestCode) {
            Messages.showNotice("Push notifications are disabled for this app. You will not"
                    + " receive push notifications on this device unless permission is granted"
                    + " in the device settings.");
        }
    }

}
