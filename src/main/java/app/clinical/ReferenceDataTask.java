/*
 * Download job that imports one reference data source at the version stored by the version check.
 * It then records that version, sets a session preference flag when database 2 is open, and clears
 * or reloads the in-memory cache for certain source ids. A source with no stored version is
 * skipped with result 0. The job reports itself as blocking.
 */
package app.clinical;

public class ReferenceDataTask extends DownloadJob {

    public static final String LOAD_PREFIX = "LOAD_REFERENCE_DATA_";
    protected RecordSource source = null;

    public ReferenceDataTask() {

    }

    public ReferenceDataTask(final RecordSource source) {
        this.source = source;
    }

    @Override
    public String getUniqueKey() {
        // The key comes from this object's hash code, not from its source or version.
        return Integer.toString(hashCode());
    }

    @Override
    public int execute() {
        int version = ReferenceDataVersionCheckTask.getVersionFor(source);
        if (version == -1) {
            return 0;
        }
        return applyVersion(version, true);
    }

    public int applyVersion(final int version, boolean validateFile) {
        int result = ReferenceDbManager.processImport(this, version, validateFile);

        // Any import result other than -1 is returned as it is, leaving the recorded version and
        // the caches untouched; only -1 goes on.
        if (result != -1) {
            return result;
        }
        // The source's count serves as its record source id here and in the switch below.
        int recordSourceId = source.getCount();

        ReferenceDataVersionCheckTask.setVersion(version, recordSourceId);

        if (EntityDatabase.getInstance().isOpenDatabaseId(2)) {
            Preference preference = Session2.getOrCreatePreference(15L);
            preference.setFlag(true);
            Session2.savePreference(preference);
        }

        switch (recordSourceId) {
            case 7:
                ReadCode.reset();
                break;
            case 8:
                MultilexDrug.clearAllCaches();
                break;
            case 31:
                ActionGroup.reloadCache();
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int getId() {
        return REFERENCE_DATA_ID;
    }

    public RecordSource getSource() {
        return source;
    }

    @Override
    public String getDescription() {
        return TranslationCalls.translate("Downloading reference data");
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
