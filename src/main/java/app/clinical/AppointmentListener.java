/*
 * Receives the loaded appointment list for a SessionSelectPanel. An empty list shows a message.
 * Otherwise the panel's selected date is set to now, its date selector gets the range from that
 * date to rangeDate, and the sessions are filtered.
 */
package app.clinical;

import java.util.Collection;

class AppointmentListener implements Callback {
  final SessionSelectPanel owner;
  AppointmentListener(SessionSelectPanel owner)
  {
    this.owner = owner;
  }
  public void onAppointmentsLoaded(DataList appointments) {
    // check if any
    if (CollectionUtils.isEmpty((Collection) appointments)) {
      owner.showErrorMessage("", "There are currently no appointments available at this organisation.");
    } else {
      // set initial date and apply filter
      owner.selectedDate = DateTime2.now();
      owner.dateSelector.setRange(owner.selectedDate, owner.rangeDate);
      owner.filterSessions();
    }
  }

  @Override
  public void accept(Object o) {
    onAppointmentsLoaded((DataList) o);
  }
}
