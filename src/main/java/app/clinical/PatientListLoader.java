package app.clinical;

/**
 * A task that loads the staff members who see patients.
 */
final class PatientListLoader implements BackgroundTask2 {
  /**
   * Staff members with "SeesPatients" access. The handler treats null as a failed load.
   */
  public DataList loadPatients() {
    return StaffRole.getRolesWithRight("SeesPatients");
  }

  @Override
  public Object produce() {
    return this.loadPatients();
  }
}
