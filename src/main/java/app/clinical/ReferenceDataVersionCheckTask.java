/*
 * Download job that fetches the server's current reference file versions and stores them in the
 * session cache store. It then queues a job for each importable source. A source whose local copy
 * is missing, empty or more than one version behind gets a full ReferenceDataTask. Any other
 * source gets one ReferenceDataVersionTask per missing version. Roles other than the default
 * consider only the storable importables. Server versions are keyed by a source's sort expression,
 * local versions by its count.
 */
package app.clinical;

import java.util.HashMap;

public final class ReferenceDataVersionCheckTask extends DownloadJob {

    @Override
    public String getUniqueKey() {
        return Integer.toString(System.identityHashCode(this));
    }

    @Override
    public int execute() {
        ReferenceVersionsRequest request = new ReferenceVersionsRequest();
        request.setJobName(getJobName());

        ServerCallResult result = ApiRequests.sendRequest(request);
        ReferenceVersionsReply payload = (ReferenceVersionsReply) result.getPayload();
        int status = result.getStatus();
        // Status 1 is passed back as 1; any other nonzero status ends the job with 0 and queues
        // nothing.
        if (status == 1) {
            return 1;
        }
        if (status != 0) {
            return 0;
        }

        KeyValueMap versions = payload.getFileVersions();
        // The versions must be stored before queuing, because getVersionFor and needsFullDownload
        // read them back.
        Session2.getCacheStore()
                .storeVersions(versions);

        DataList importables = ReferenceDbManager.getAllImportables();
        if (!Session2.isRoleDefault()) {
            importables = ReferenceDbManager.getImportableStorables();
        }

        for (int i = 0; i < importables.size(); i++) {
            queueDownloads((RecordSource) importables.get(i));
        }


        return 0;
    }

    public static void setVersion(int version, int recordSourceId) {
        EntityValueMapping.setVersion(recordSourceId, version);
    }

    public static int getVersionFor(RecordSource source) {
        return getVersionForKey(source.getSortExpression());
    }

    public static int getVersionForKey(final String source) {
        // Returns -1 when no versions are stored or the key has none.
        int version = -1;
        HashMap storedVersions = Session2.getCacheStore()
                                       .getStoredVersions();
        if (storedVersions != null) {
            Integer retrievedVersion = (Integer) storedVersions.get(source);
            if (retrievedVersion != null) {
                version = retrievedVersion;
            }
        }
        return version;
    }

    private static void queueDownloads(final RecordSource source) {

        if (needsFullDownload(source)) {
            JobQueue.getInstance()
                    .enqueue(new ReferenceDataTask(source));
        } else {
            DataList missingVersions = getMissingVersions(source);
            int missing = missingVersions.size();
            for (int i = 0; i < missing; i++) {
                int v = (Integer) missingVersions.get(i);

                ReferenceDataVersionTask job = new ReferenceDataVersionTask(source, v);
                JobQueue.getInstance()
                        .enqueue(job);
            }
        }
    }

    public static boolean needsFullDownload(final RecordSource source) {
        boolean moreThanOneGreater = false;
        int recordSourceId = source.getCount();
        try {
            int oldVersion = EntityValueMapping.getVersion(recordSourceId);
            // No local version, or no local entities for the source, forces a full download.
            if (oldVersion == -1) {
                return true;
            }
            if (!EntityDatabase.getInstance()
                        .hasAnyEntities(recordSourceId)) {
                return true;
            }
            int newVersion = getVersionForKey(source.getSortExpression());
            // An unknown server version never forces a full download.
            if (newVersion == -1) {
                return moreThanOneGreater;
            }
            // For example, local 5 and server 7 give 7 > 6, so a full download; server 6 instead
            // gives one incremental job.
            moreThanOneGreater = newVersion > oldVersion + 1;
        } catch (Exception e) {
            // An error is logged and treated as no full download.
            DiagnosticLog.logException(e);
            moreThanOneGreater = false;
        }
        return moreThanOneGreater;
    }

    private static DataList getMissingVersions(final RecordSource source) {
        DataList missingVersions = new DataList();
        int recordSourceId = source.getCount();
        int oldVersion = EntityValueMapping.getVersion(recordSourceId);
        // Without a local version no incremental versions can be worked out, so the list stays
        // empty.
        if (oldVersion == -1) {
            String s = "Don't know what my version for " + recordSourceId + " is, can't get latest version changes right now.";
            DiagnosticLog.logWithHeader(s);
            return missingVersions;
        }
        int newVersion = getVersionForKey(source.getSortExpression());
        if (newVersion == -1) {
            return missingVersions;
        }
        // Lists each version after the local one up to and including the server's: local 5 and
        // server 8 give 6, 7 and 8; equal versions give none.
        for (int i = oldVersion; i < newVersion; ) {
            i++;
            missingVersions.add(i);
            DiagnosticLog.logWithHeader("Will ask for version: " + i);
        }
        return missingVersions;
    }

    @Override
    public int getId() {
        return REFERENCE_DATA_VERSION_CHECK_ID;
    }

    @Override
    public String getDescription() {
        return TranslationCalls.translate("Checking reference data");
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
