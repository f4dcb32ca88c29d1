package app.clinical;

/**
 * A task that loads the staff members who see patients.
 */
final class PatientListLoader implements BackgroundTask2 {
  /**
   * Staff members with "SeesPatients" access. The handler treats null as a failed load.
   */
  public ObjectList loadPatients() {
    return StaffMember.getPatientsWithAccess("SeesPatients");
  }

  @Override
  public Object produce() {
    return this.loadPatients();
  }
}
