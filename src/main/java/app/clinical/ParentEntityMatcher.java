/*
 * Job filter for SaveEntityJob.isWaitingForRecord: it accepts queued SaveEntityJobs for entity
 * types 1 or 33 whose locally stored PatientEvent has a patient unique ID equal to the target
 * job's entity unique ID.
 */
package app.clinical;

class ParentEntityMatcher implements JobFilter
{
  final SaveEntityJob target;

  ParentEntityMatcher(SaveEntityJob target)
  {
    this.target = target;
  }

  @Override
  public boolean matches(QueuedJob job)
  {
    boolean dependency = false;
    if (job instanceof SaveEntityJob)
    {
      SaveEntityJob cast = (SaveEntityJob)job;
      int entityId = cast.getEntityId();
      if ((entityId == 1) || (entityId == 33))
      {
        String uid = cast.getEntityUniqueId();
        // An entity no longer in the local database is not counted as a dependency.
        PatientEvent visit = (PatientEvent)EntityDatabase.getInstance().findEntity(entityId, uid);
        if ((visit != null) && visit.getPatientUniqueId().equals(target.getEntityUniqueId()))
          dependency = true;
      }
    }
    return dependency;
  }
}
