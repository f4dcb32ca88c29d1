/*
 * Accepts only jobs with ID 246, which SaveVehicleAssignmentJob uses, whose assignment flag is
 * true.
 */
package app.clinical;

final class VehicleAssignmentMatcher implements JobFilter
{
  @Override
  public boolean matches(QueuedJob job)
  {
    if (job.getId() != 246)
      return false;
    SaveVehicleAssignmentJob cast = (SaveVehicleAssignmentJob)job;
    return cast.isAssignment();
  }
}
