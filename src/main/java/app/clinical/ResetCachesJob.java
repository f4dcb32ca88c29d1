/*
 * Runs one cache reset chosen by cacheType: the database, the drug caches or the action groups.
 */
package app.clinical;

public class ResetCachesJob extends DownloadJob {
	
	public static final int RESET_DATABASE = 0;
	public static final int RESET_DRUG_CACHES = 1;
	public static final int RELOAD_ACTION_GROUPS = 2;
	
	private int cacheType = -1;
	
	public ResetCachesJob() { }
	
	public ResetCachesJob(int cacheType) {
		this.cacheType = cacheType;
	}

	@Override
	public int execute() {
		// Any other value, including the -1 that a no-argument instance keeps, does nothing and
		// still returns 0.
		switch(cacheType) {
		case RESET_DATABASE:
			Database.reset();
			break;
		case RESET_DRUG_CACHES:
			MultilexDrug.clearAllCaches();
			break;
		case RELOAD_ACTION_GROUPS:
			ActionGroup.reloadCache();
			break;
		default:
		}
		
		return 0;
	}

	@Override
	public int getId() {
		return 239;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}
	
	@Override
	public String getDescription() {
		return TranslationCalls.translate("Resetting drug and Read code caches");
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}
	
}
