/*
 * Downloads one patient by id, unless the local flag shows the record is current or unknown. The
 * fetched patient is marked accessed and then unlinked, unless it is the background patient.
 */
package app.clinical;

public final class PatientDownloadTask extends DownloadJob {

  private String patientId = "";
  /**
   * Captured at construction, so that a task with an empty id can later log where and when it was
   * built.
   */
  private Throwable creationStack = new Throwable("Created " + FuzzyDate.nowDisplayString());

  public PatientDownloadTask() {

  }

  public PatientDownloadTask(String patientId) {
    this.patientId = patientId;
  }

  @Override
  public String getQueueName() {
    // Tasks for the same patient share the queue name derived from PatientCache.cacheKey.
    return PatientCache.cacheKey(patientId);
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 215;
  }

  @Override
  public int execute() {
    int result = 0;
    if (StringUtils.isNullOrEmpty(patientId)) {
      DiagnosticLog.logException(creationStack);
      DiagnosticLog.logErrorMessage("Empty patient unique id - textual visit/appointment?");
    }
    else if (patientId.startsWith("UNSAVED_")) {
      //ignore records not yet saved.
    }
    else{
      Boolean current = EntityDatabase.getInstance().getFlag(0, patientId);
      // Only an explicit false triggers a download; null and true both skip it.
      if (current == null || current) {
        //already up to date or unknown.
      } else {
        ServerCallResult rc = ApiRequests.sendPatientRequest(patientId);
        int rcCode = rc.getStatus();

        if(rcCode != 0){
          result = 1;
        }else {

          PatientRetrievalReply h = (PatientRetrievalReply) rc.getPayload();
          Patient p = h.getPatient();
          if (p != null) {
            Patient.markAccessed(p);
            if (!patientId.equals(PatientCache.getBackgroundPatientId())) {
              p.unlink();
            }
          }
          else {
            // A missing patient gives 1 only for handler status 107; any other status ends with 0.
            if (h.getStatus() == 107) {
              result = 1;
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading patients");
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
