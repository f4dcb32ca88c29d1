/*
 * Runnable that shows a visit-booked confirmation message when run.
 */
package app.clinical;

class VisitBookedToast implements Runnable {
  final MobileBookVisitScreen owner;

  VisitBookedToast(MobileBookVisitScreen owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    MessageDialog.showMessage("Visit booked successfully.");
  }
}
