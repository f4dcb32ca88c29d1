/*
 * Handles the disable confirmation prompt: accepting queues the disable on the screen, and
 * rejecting does nothing.
 */
package app.clinical;

class DisableConfirmListener implements ShareDecision {
  final DisableAccountScreen page;
  DisableConfirmListener(DisableAccountScreen page) {
    this.page=page;
  }

  @Override
  public void accept() {
    page.queueDisable();
  }

  @Override
  public void reject() {
  }
}
