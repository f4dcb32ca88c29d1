package app.clinical;

class BookingResultHandler implements Callback {
  final BookVisitScreen2 owner;

  BookingResultHandler(BookVisitScreen2 owner) {
    this.owner = owner;
  }

  /**
   * Null means the save failed and the screen stays open. visitBooked is set before closing so the
   * success toast runs.
   */
  public void onBookingFinished(Visit missingVisit) {
    if (missingVisit != null) {
      this.owner.visitBooked = true;

      ScreenNavigator.closeCurrent();
    }
  }

  @Override
  public void accept(Object result) {
    this.onBookingFinished((Visit) result);
  }
}
