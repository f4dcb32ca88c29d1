/*
 * Requests status alerts for one patient. Statuses 1 and 3 give 1; status 0 removes the patient's
 * missing-alert marker and gives 0; any other status gives 0 with no change.
 */
package app.clinical;

public class PatientStatusAlertTask extends DownloadJob {

  /**
   * Stays null after the no-argument constructor and is then sent as is, both in the request and
   * to removeMissingAlert.
   */
  private String patientId = null;

  public PatientStatusAlertTask() {

  }

  public PatientStatusAlertTask(String patientId) {
    this.patientId = patientId;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 241;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading patient status alerts");
  }

  @Override
  public int execute() {
    int result = 0;
    ServerCallResult r = ApiRequests.sendRequest(new StatusAlertsRequest(patientId));
    int statusCode = r.getStatus();
    if(statusCode == 1 || statusCode == 3) {
      result = 1;
    }else {
      if (statusCode == 0) {
        PatientStatusMarkers.removeMissingAlert(patientId);
      }
    }
    return result;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
