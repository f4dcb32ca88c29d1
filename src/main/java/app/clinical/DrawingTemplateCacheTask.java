/*
 * Loads the body map template list and queues a MedicalDrawingTemplateDownloadTask for each name
 * with no tag record in the local database. The downloads are only queued here through JobQueue,
 * so this job always returns 0.
 */
package app.clinical;

public final class DrawingTemplateCacheTask extends StatusJob {

  @Override
  protected int execute() {
    BodyMapTemplates templates = BodyMapTemplates.load();
    DataList names = templates.getTemplateNames();
    for (int i = 0; i < names.size(); i++) {
      String name = (String) names.get(i);
      if (EntityDatabase.getInstance().findTagRecord(name) == null) {
        MedicalDrawingTemplateDownloadTask task = new MedicalDrawingTemplateDownloadTask(name);
        JobQueue.getInstance().enqueue(task);
      }
    }
    return 0;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getId() {
    return 312;
  }

  @Override
  public boolean isAvailable() {
    return Session2.isRoleSubCodeThree() || Session2.isOfflineMode();
  }

  @Override
  public String getProgressText() {
    return "Retrieving medical drawing templates";
  }

}
