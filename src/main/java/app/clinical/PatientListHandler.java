/*
 * Opens the book-visit screen with the loaded list, or shows an error message and stops when the
 * list is null.
 */
package app.clinical;

final class PatientListHandler implements Callback {
  public void onPatientsLoaded(DataList patients) {
    if (patients == null) {
      MessageDialog.showMessage("There was an error showing the book visit screen. Please try again later.");
      return;
    }
    ScreenNavigator.push(new MobileBookVisitScreen(patients));
  }

  @Override
  public void accept(Object result) {
    this.onPatientsLoaded((DataList) result);
  }
}
