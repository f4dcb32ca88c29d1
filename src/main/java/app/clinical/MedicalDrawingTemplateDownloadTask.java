/*
 * Status job that checks whether one medical drawing template can be found, keyed by its template
 * id.
 */
package app.clinical;

public final class MedicalDrawingTemplateDownloadTask extends StatusJob
{
	private String templateId = null;

	public MedicalDrawingTemplateDownloadTask(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * Returns 0 when the local database already has a tag record for the id, or when the server
	 * lookup returns something. It returns 1 only when both come up empty. Here the server result
	 * is used only for that null check.
	 */
	@Override
	protected int execute()
	{
		//try local db first
		CachedData existing = EntityDatabase.getInstance().findTagRecord(templateId);
		if(existing != null)
		{
			return 0;
		}
		else
		{
			//nothing found locally, try server
			existing = ApiRequests.fetchByKey(templateId);
			return existing == null ? 1 : 0;
		}
	}

	@Override
	public int getId() {
		return 313;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String getProgressText() {
		return "Retrieving medical drawing template";
	}
}
