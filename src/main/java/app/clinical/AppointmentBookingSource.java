/*
 * Producer that fetches appointment slots for the booking screen's session. produce delegates to
 * loadBookingData, which returns the slots when the request succeeds, or else shows an offline
 * error and returns null.
 */
package app.clinical;

class AppointmentBookingSource implements Producer {
  final AppointmentSelectionPage bookingScreen;

  AppointmentBookingSource(AppointmentSelectionPage screen) {
    bookingScreen = screen;
  }

  public DataList loadBookingData() {
    SlotsRequest slotsRequest = new SlotsRequest(bookingScreen.session);
    if (ServerCallResult.isSuccessful(ApiRequests.sendRequest(slotsRequest))) {
      return slotsRequest.getSlots();
    } else {
      String title = "Offline";
      String message = "You are only able to book appointments when online. Please check your connection and try again.";
      bookingScreen.showErrorMessage(title, message);
      // Null means no slots were loaded, and the user has already seen the error.
      return null;
    }
  }

  @Override
  public Object produce() {
    return loadBookingData();
  }
}
