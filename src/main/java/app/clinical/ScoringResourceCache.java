package app.clinical;

import java.io.File;
import java.io.IOException;

/**
 * Methods for caching the resources referenced by scoring groups. Cached files are stored in the app's local storage
 * under the directory "ScoringGroupResourceCache" using naming format [attachment id].[file extension] (like "50725def.jpeg").
 */
public final class ScoringResourceCache {
    private ScoringResourceCache() {
    }

    /**
     * Maps an attachment reference to the file containing its data.
     * @param resourceReference A reference to the attachment whose file to return.
     * @return The file containing the attachment with the given reference.
     */
    public static File getCacheFile(AttachmentReference resourceReference) {
        // The name comes from getFileName, so this is the same path that downloadResource writes
        // and listMissingResources looks for.
        File directory = getCacheDirectory();
        String fileName = getFileName(resourceReference);
        return new File(directory, fileName);
    }

    /**
     * Queues up all missing files for download.
     */
    public static void queueDownloads() {
        JobQueue queue = JobQueue.getInstance();
        // A resource referenced by several scoring groups appears once per group, so it can be
        // queued more than once in one call.
        DataList resourceReferences = listMissingResources();

        for (int i = 0; i < resourceReferences.size(); i++) {
            AttachmentReference resourceRef = (AttachmentReference)resourceReferences.get(i);
            queue.enqueue(new EscalationGuidanceDownloadTask(resourceRef));
        }
    }

    /**
     * Lists required resources that are not yet cached.
     * @return A {@link DataList} of {@link AttachmentReference}s.
     */
    private static DataList listMissingResources() {
        DataList missingResources = new DataList();
        // Cached files are matched by bare name only ("[data id].[extension]"). Any file with that
        // name counts as cached, whatever it contains.
        DataList cachedFileNames = listCachedFileNames();
        DataList resourceReferences = listRequiredResources();

        for (int i = 0; i < resourceReferences.size(); i++) {
            AttachmentReference resourceRef = (AttachmentReference)resourceReferences.get(i);
            String fileName = getFileName(resourceRef);

            // Only names missing from the directory listing are returned. A resource is downloaded
            // again only after its file is gone.
            if (!cachedFileNames.contains(fileName)) {
                missingResources.add(resourceRef);
            }
        }

        return missingResources;
    }

    /**
     * Lists all files in the scoring resource cache directory.
     * @return A {@link DataList} of file names.
     */
    private static DataList listCachedFileNames() {
        File directory = getCacheDirectory();
        // File.list returns null when the directory is not a directory or cannot be read.
        String[] cachedFileNames = directory.list();

        if (cachedFileNames == null) {
            DiagnosticLog.logOnce("Failed to list files for " + directory);
            // An empty list means every required resource is treated as missing and queued again.
            return new DataList();
        }

        return new DataList(cachedFileNames);
    }

    /**
     * Downloads the resource from the server.
     * @param resourceReference The {@link AttachmentReference} of the resource to download.
     * @return False if the request failed with a status other than 5; otherwise true.
     */
    public static boolean downloadResource(AttachmentReference resourceReference) {
        // Status 5 is reported as success without fetching anything. Any other non-zero status
        // returns false, and only status 0 goes on to read the payload.
        ServerCallResult result = ApiRequests.sendRequestForId(resourceReference.getDataUniqueId(), "");
        int resultStatus = result.getStatus();

        if (resultStatus == 5) {
            return true;
        } else if (resultStatus != 0) {
            return false;
        }

        GetBinaryDataReplyHandler reply = (GetBinaryDataReplyHandler)result.getPayload();

        // A reply status other than 101 is logged and still returns true, so the caller sees it as
        // handled.
        if (reply.getStatus() != 101) {
            DiagnosticLog.logFine("Failed to retrieve resource " + resourceReference);
            return true;
        }

        // Only the single attachment of the reply is written to the cache.
        FileAttachment attachmentPayload = (FileAttachment)reply.getAttachments().getSingle();
        byte[] binaryData = attachmentPayload.getData();
        File cacheFile = getCacheFile(resourceReference);
        String filePath = cacheFile.getAbsolutePath();

        // A failed save is logged and the method still returns true. The file stays missing, so
        // the next queueDownloads queues it again.
        try {
            FileUtils2.getFileStore().saveBytes(binaryData, filePath);
        } catch (IOException e) {
            DiagnosticLog.logError(e);
        }

        return true;
    }

    /**
     * Deletes all cache files that do not correspond to a loaded scoring group.
     */
    public static void deleteStaleFiles() {
        // Names to keep are built with the same getFileName mapping used when saving, so a saved
        // file matches its reference.
        DataList fileNames = toFileNames(listRequiredResources());
        File directory = getCacheDirectory();
        // The filter accepts every name not in the keep list. Any other file in the directory is
        // deleted, including files this class did not write.
        File[] staleFiles = directory.listFiles(new CacheFileFilter(fileNames));

        if (staleFiles == null) {
            DiagnosticLog.logOnce("Failed to list files for " + directory);
            return;
        }

        for (int i = 0; i < staleFiles.length; i++) {
            File staleFile = staleFiles[i];

            // A failed delete is logged and the loop carries on with the remaining files.
            if (!staleFile.delete()) {
                DiagnosticLog.logOnce("Failed to delete " + staleFile);
            }
        }
    }

    /**
     * Lists the non-empty resource references of all scoring groups.
     * @return A {@link DataList} of {@link AttachmentReference}s.
     */
    private static DataList listRequiredResources() {
        DataList requiredItems = new DataList();
        DataList groups = ScoringGroup.getAll();

        for (int i = 0; i < groups.size(); i++) {
            ScoringGroup group = (ScoringGroup)groups.get(i);
            AttachmentReference resourceRef = group.getEscalationResource();

            // Empty references are skipped, so they are neither downloaded nor kept.
            if (!resourceRef.isEmpty()) {
                requiredItems.add(resourceRef);
            }
        }

        return requiredItems;
    }

    /**
     * Gets the cache directory in the app's local storage.
     * @return The directory named "ScoringGroupResourceCache" where cache files are located.
     */
    private static File getCacheDirectory() {
        // The relative path is resolved by AppStorage. Every method here must use this one
        // directory.
        File relativeFile = new File("ScoringGroupResourceCache");
        return AppStorage.getInstance().getFile(relativeFile);
    }

    /**
     * Maps a resource reference to the name of the corresponding cache file.
     * @param resourceReference A reference to an attachment of escalation guidance.
     * @return The file name of the resource followed by a period and its extension, or an empty string if the
     * resource has no file extension.
     */
    private static String getFileName(AttachmentReference resourceReference) {
        // For example, data id "50725def" with file name "scan.jpeg" gives "50725def.jpeg".
        String extension = FileUtils3.getExtension(resourceReference.getFileName());

        if (extension.isEmpty()) {
            DiagnosticLog.logFine("No file extension for resource: " + resourceReference);
            return "";
        }

        String dataId = resourceReference.getDataUniqueId();
        return dataId + "." + extension;
    }

    /**
     * Maps a list of resource references to a list of file names.
     * @param references A list of {@link AttachmentReference}s for escalation guidance.
     * @return The transformed list of file names.
     */
    private static DataList toFileNames(DataList references) {
        // Gives one name per reference, in the same order.
        DataList fileNames = new DataList();

        for (int i = 0; i < references.size(); i++) {
            AttachmentReference reference = (AttachmentReference)references.get(i);
            String fileName = getFileName(reference);
            fileNames.add(fileName);
        }

        return fileNames;
    }
}
