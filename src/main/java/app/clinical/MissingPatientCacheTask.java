/*
 * Notifies updates for pending visits that have a requested date and for open appointments that
 * have already started, then queues case downloads for the user's own cases. The job always
 * returns 0 and is marked blocking.
 */
package app.clinical;

public final class MissingPatientCacheTask extends StatusJob {

  @Override
  public int execute() {
    RecordUpdateNotifier.notifyUpdates(activeRecords());

    RecordUpdateNotifier.notifyUpdates(activeTemplates());

    OohCasesReply.queueCaseDownloads(OohCases.listMyCases());
    return 0;
  }

  private DataList activeTemplates() {
    DataList appointments = OohCases.listAppointments();
    // Walks backwards so that removing by index does not shift entries not yet checked.
    for (int i = appointments.size() - 1; i >= 0; i--) {
      Appointment5 o = (Appointment5) appointments.get(i);
      // An appointment is kept only when it is open and its start lies in the past.
      if (!o.isOpen() || !o.isStartInPast()) appointments.remove(i);
    }
    return appointments;
  }

  private DataList activeRecords() {
    DataList records = OohCases.listVisits();
    for (int i = records.size() - 1; i >= 0; i--) {
      Visit o = (Visit) records.get(i);
      if (!o.isPending() || !o.isRequestedDateSet()) records.remove(i);
    }
    return records;
  }

  @Override
  public boolean isBlocking() {
    return true;
  }

  @Override
  public int getId() {
    return 119;
  }

  @Override
  public boolean isRequiredForLogon() {
    return Session2.isRoleSubCodeThree();
  }

  @Override
  public String getProgressText() {
    return "Caching missing patients";
  }

  @Override
  public boolean isAvailable() {
    return Session2.getRoleCode() == 0;
  }

}
