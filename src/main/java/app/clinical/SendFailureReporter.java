/*
 * Run as the send-failure hook, it logs which app and machine failed to send to the contact
 * address, then posts that same line as both message and log text.
 */
package app.clinical;

/** Reports that logs could not be sent. */
class SendFailureReporter implements Runnable {
    final FileLogger owner;

    SendFailureReporter(FileLogger owner) {
      this.owner = owner;
    }

    @Override
    public void run() {

      String app = this.owner.callbacks.getAppName();
      String machine = LogCheckerLogWrapper.currentMachineName();
      String target = this.owner.callbacks.getContactAddress();

      String message = app + " on " + machine + " failing to send logs to " + target;

      this.owner.info(message);
      this.owner.submitLogs(message, message);

    }

}
