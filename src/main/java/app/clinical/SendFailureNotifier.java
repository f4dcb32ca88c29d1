/*
 * Posted to the UI thread when a log file cannot be written; the alert text depends on whether the
 * device store is standalone.
 */
package app.clinical;

final class SendFailureNotifier implements Runnable {
    @Override
    public void run() {
        if (Session2.getDeviceStore().isStandalone()) {
            Messages.showAlert("An error has occurred, but diagnostic information could not be sent. Some data may not have been saved.");
        } else {
            Messages.showAlert("An error occurred on this device, but diagnostic information could not be sent to Example Health Systems. You must ensure that all data has been saved to CareRecord.");
        }
    }
}
