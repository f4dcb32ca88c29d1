/*
 * Receives the booking result; a non-null Visit marks the owner as booked and closes the current
 * screen, while null does nothing.
 */
package app.clinical;

class BookingResultHandler implements Callback {
  final MobileBookVisitScreen owner;

  BookingResultHandler(MobileBookVisitScreen owner) {
    this.owner = owner;
  }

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
