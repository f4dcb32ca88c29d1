package app.clinical;

/**
 * Runs after the booking screen closes, only when a visit was saved.
 */
class VisitBookedToast implements Runnable {
  final BookVisitScreen2 owner;

  VisitBookedToast(BookVisitScreen2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    MessageDialog.showMessage("Visit booked successfully.");
  }
}
