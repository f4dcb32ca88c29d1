/*
 * Downloads one escalation guidance attachment through ScoringResourceCache and maps success to
 * status 0 and failure to 1. The retry count is 3, and the job is offered only when observations
 * are enabled for patients.
 */
package app.clinical;

public final class EscalationGuidanceDownloadTask extends StatusJob {

  private final AttachmentReference guidance;

  /**
   * Leaves guidance null, and execute passes it as is to downloadResource.
   */
  public EscalationGuidanceDownloadTask() {
    this(null);
  }

  public EscalationGuidanceDownloadTask(AttachmentReference guidance) {
    this.guidance = guidance;
  }

  @Override
  public int execute() {
    boolean flag = ScoringResourceCache.downloadResource(guidance);
    return flag ? 0 : 1;
  }

  @Override
  public int getId() {
    return 270;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public boolean isAvailable() {
    return PatientListFactory.isObsEnabledForPatients();
  }

  @Override
  public int getRetryCount() {
    return 3;
  }

  @Override
  public String getDescription() {
    return TranslationCalls.translate("Downloading escalation guidance");
  }

  @Override
  public String getIconName() {
    return "templates.png";
  }

}
