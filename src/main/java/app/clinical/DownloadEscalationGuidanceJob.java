/*
 * When observations are enabled for patients, this job deletes stale scoring resource files, then
 * queues their downloads and reports SUCCESS without waiting for them; it allows three retries and
 * does not block.
 */
package app.clinical;

public final class DownloadEscalationGuidanceJob extends StatusJob
{
  @Override
  public int execute()
  {
    ScoringResourceCache.deleteStaleFiles();
    ScoringResourceCache.queueDownloads();
    return JobStatus.SUCCESS;
  }

  @Override
  public int getId()
  {
    return 269;
  }

  @Override
  public boolean isBlocking()
  {
    return false;
  }

  @Override
  public boolean isAvailable()
  {
    return PatientListFactory.isObsEnabledForPatients();
  }

  @Override
  public int getRetryCount()
  {
    return 3;
  }

  @Override
  public String getDescription()
  {
    return TranslationCalls.translate("Downloading escalation guidance");
  }

  @Override
  public String getIconName()
  {
    return "templates.png";
  }
}
