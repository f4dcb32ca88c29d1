/*
 * Receives the staff list loaded for the record-outcome screen. A null list shows an error and
 * stops; otherwise it pushes RecordOutcomePage with the event, the list and the cancelling flag
 * carried over from open.
 */
package app.clinical;

final class StaffLoadCallback implements Callback {
    final PatientEvent event;
    final boolean cancelling;

    StaffLoadCallback(PatientEvent event, boolean cancelling) {
        this.event = event;
        this.cancelling = cancelling;
    }

    public void onStaffLoaded(DataList staff) {
        if (staff == null) {
            Messages.showError("There was an error showing the record outcome screen. Please try again later.");
            return;
        }

        ScreenNavigator.push(new RecordOutcomePage(event, staff, cancelling));
    }

    @Override
    public void accept(Object arg) {
        onStaffLoaded((DataList) arg);
    }
}
