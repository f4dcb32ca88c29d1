/*
 * Models a patient attachment that carries a data id, a file name and a size, and loads its binary
 * content on demand. writeFields and readFields store the three values as XML attributes under the
 * same keys. retrieveForPatient first looks for the content as a BinaryData entity stored under
 * the data id. If none is stored, it asks the server and saves the reply through createAttachment.
 * If that also yields nothing, it queues an AttachmentDownloadTask. Attachments whose file name
 * equals GP2GP_FILE_NAME skip every retrieval path, and unlinkAll deletes the stored content for
 * all of a patient's attachments.
 */
package app.clinical;

import java.util.HashMap;

/**
 * Attachment entry whose binary content is cached locally as BinaryData and fetched from the
 * server when missing. GP2GP record attachments, matched by file name, are never fetched.
 */
public class AttachmentRecord extends DocumentDownloadScreen implements
                                                    SummaryProvider {
    /**
     * Caps how many AttachmentDownloadTasks retrieveAttachments queues; with five attachments,
     * only positions 0, 1 and 2 are considered.
     */
    public static final int MAX_ATTACHMENTS_TO_RETRIEVE = 3;
    public static final String TYPE_NAME = "Attachment";
    /**
     * isGp2Gp compares against this value exactly, with case counted.
     */
    public static final String GP2GP_FILE_NAME = "Gp2Gp Record Attachment.xml";
    public static String DATA_ID_KEY = "DataId";
    private static String FILE_SIZE_KEY = "FileSize";
    private static String FILE_NAME_KEY = "FileName";

    private String dataId = "";
    private String fileName = "";
    /**
     * Stays -1 until a setter or readFields supplies a size.
     */
    private long fileSize = -1;

    /**
     * Writes the same three keys that readFields reads back, so a round trip restores all fields.
     */
    public void writeFields(XmlTag output, boolean saving) {
        output.setAttribute(DATA_ID_KEY, dataId);
        output.setAttribute(FILE_NAME_KEY, fileName);
        output.setLongAttribute(FILE_SIZE_KEY, fileSize);
    }

    public void readFields(XmlTag input) {
        dataId = input.getAttribute(DATA_ID_KEY);
        fileName = input.getAttribute(FILE_NAME_KEY);
        fileSize = input.getLongAttribute(FILE_SIZE_KEY);
    }

    /**
     * Runs the inherited remap first, then remaps dataId under the "CachedData" category, so the
     * link to the stored content follows a renamed id.
     */
    public void remapIds(HashMap remapTable) {
        super.remapIds(remapTable);
        dataId = remapId("CachedData", dataId, remapTable);
    }

    public String getTagName() {
        return TYPE_NAME;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public UniqueEntity newInstance() {
        return new AttachmentRecord();
    }

    /**
     * A null patient is logged and nothing is queued; the patient's unique id goes to each
     * download task.
     */
    public static void retrieveAttachments(final Patient patient) {
        if (patient == null) {
            DiagnosticLog.logErrorMessage("Null patient");
            return;
        }
        String thirdPartyUid = patient.getUniqueId();
        final DataList attachments =
            new DataList(patient.getAttachments());

        // Called on the local list before the loop, so the loop walks the entries in whatever
        // order addIf leaves them.
        attachments.addIf(AbstractClinicalEntry.DT_EVENT_KEY, true);

        final int size = attachments.size();
        int count;

        // The else branch breaks once count reaches the cap, so later entries are never inspected.
        for (count = 0; count < size; count++) {
            if (count < MAX_ATTACHMENTS_TO_RETRIEVE) {
                // Assumes every entry in the list is an AttachmentRecord.
                AttachmentRecord attachment = (AttachmentRecord)attachments.get(count);
                // A GP2GP entry still counts toward the cap even though no task is queued for it.
                if (!attachment.isGp2Gp()) {
                    JobQueue.getInstance().enqueue(new AttachmentDownloadTask(attachment,
                                                                              thirdPartyUid));
                } else {
                    DiagnosticLog.logWithHeader("Not retrieving attachment as it's GP2GP");
                }
            } else {
                break;
            }
        }
    }

    /**
     * Returns null unless the server call reports status 0 and the reply reports status 101; on
     * success, createAttachment has already saved the result.
     */
    private static BinaryData fetchAttachment(String dataUniqueId,
                                              String patientUniqueId,
                                              String userUniqueId,
                                              String thirdPartyUid) {
        BinaryData result = null;
        // Ids with this prefix are not sent at all; for example "UNSAVED_7" is only logged, and
        // null is returned.
        if (!dataUniqueId.startsWith("UNSAVED_")) {
            ServerCallResult serverResult = ApiRequests.sendDataRequest(dataUniqueId,
                                                                        patientUniqueId,
                                                                        thirdPartyUid);

            if (serverResult.getStatus() == 0) {
                GetBinaryDataReplyHandler reply = (GetBinaryDataReplyHandler)serverResult.getPayload();

                if (reply.getStatus() == 101) {
                    result = createAttachment(reply, dataUniqueId,
                                             patientUniqueId);
                }
            }
        } else {
            DiagnosticLog.logWithHeader("Not trying to hit the server for dataUniqueId " +
                                          dataUniqueId +
                                          " because it is not valid for the server.");
        }

        return result;
    }

    /**
     * Uses the attachment's own patient; getDocuments reaches retrieveForPatient through here.
     */
    public static DataList retrieveFor(AttachmentRecord attachment) {
        DataList result = null;
        final Patient patient = attachment.getPatient();

        result = retrieveForPatient(attachment, patient);

        return result;
    }

    public static DataList retrieveForPatient(AttachmentRecord attachment, Patient patient) {
        DataList result = null;
        String dataUniqueId = attachment.getDataId();
        String patientUniqueId = patient.getUniqueId();
        String thirdPartyUid = attachment.getUniqueId();

        // For a GP2GP entry, only a log line is written and null is returned.
        if (!attachment.isGp2Gp()) {
            BinaryData cached = attachment.loadCachedData();

            // Server fetch happens only when nothing is stored locally, so stored content is
            // reused without a request.
            if (cached == null) {
                cached = fetchAttachment(dataUniqueId, patientUniqueId,
                                         thirdPartyUid,
                                         attachment.getThirdPartyOrganisationUid());
            }
            if (cached != null) {
                result = cached.getParts();
            } else {
                // When neither the stored copy nor the server gives content, a download task is
                // queued and this call returns null.
                JobQueue.getInstance().enqueue(new AttachmentDownloadTask(
                                                       attachment, patientUniqueId));
            }
        } else {
            DiagnosticLog.logWithHeader("Not retrieving attachment as it's GP2GP");
        }

        return result;
    }

    /**
     * Looks up entity type 50 by this record's data id, the same type code unlinkAll deletes.
     */
    public BinaryData loadCachedData() {
        BinaryData result = null;

        result = (BinaryData)Database.getInstance().findEntity(50,
                                                             getDataId());

        return result;
    }

    public static BinaryData createAttachment(GetBinaryDataReplyHandler reply,
                                              String dataUniqueId,
                                              String patientUniqueId) {
        final DataList parts = reply.getAttachments();
        final BinaryData result = new BinaryData();

        // Using the data id as the unique id lets a later loadCachedData call find this entity.
        result.setUniqueId(dataUniqueId);
        result.setParts(parts);
        result.setType(3);
        result.setAttribute("PatientUniqueId",
                            patientUniqueId);

        // Saved before returning, so the next retrieval reads it from the store instead of the
        // server.
        Database.getInstance().saveEntity(result);

        return result;
    }

    public boolean isGp2Gp() {
        boolean result = false;

        // A null file name counts as not GP2GP.
        if ((fileName != null) && fileName.equals(GP2GP_FILE_NAME)) {
            result = true;
        }

        return result;
    }

    private short getIconId() {
        return 37;
    }

    /**
     * Hidden in two cases. In offline mode, it is hidden when the file name is "Photo.PNG" or
     * "Photo_OldPatientPicture.PNG", compared without case. It is also hidden when a communication
     * of the patient already refers to the same data id.
     */
    public boolean getShouldBeDisplayed() {
        boolean result = true;
        boolean offlineMode = Session2.isOfflineMode();
        boolean isPlaceholderPhoto = fileName.equalsIgnoreCase("Photo.PNG") ||
                                     fileName.equalsIgnoreCase("Photo_OldPatientPicture.PNG");
        boolean noDisplayBecauseOfOfflineMode = offlineMode && isPlaceholderPhoto;

        if (noDisplayBecauseOfOfflineMode || isDuplicateOfOtherItem()) {
            result = false;
        }

        return result;
    }

    private boolean isDuplicateOfOtherItem() {
        final Patient patient = getPatient();
        final DataList communications = patient.getCommunications();
        boolean found = false;
        int i = 0;

        // Linear scan that stops at the first communication whose content id equals this data id.
        while (!found && (i < communications.size())) {
            if (((CommunicationRecord)communications.get(i)).getContentId().equals(getDataId())) {
                found = true;
            } else {
                i++;
            }
        }

        return found;
    }

    public DataList getSummaryLines(Patient patient) {
        // The summary is one line: the file name with its extension removed.
        final String fileNameWithoutFileExtension = FileUtils3.removeExtension(fileName);

        return DataList.singleton(fileNameWithoutFileExtension);
    }

    public String getShortSummaryWeightings() {
        return "%1";
    }

    public DataList getDetailLines(Patient patient) {
        return null;
    }

    public DataList getExtraSummaryWeightings() {
        return null;
    }

    public short getIcon() {
        return getIconId();
    }

    public String getTypeDescription() {
        return TYPE_NAME;
    }

    /** Stores the attachment's note text, as setNoteText. */
    public void updateNoteText(String text, Patient patient) {
        setNoteText(text, patient);
    }

    public boolean isAttachment() {
        return true;
    }

    protected DataList getEventList() {
        final Patient patient = getPatient();
        DataList eventList = patient.getEvents();

        return eventList;
    }

    @Override
    protected DataList getDocuments() {
        // Can return null when the content is neither stored nor fetched, or when the entry is
        // GP2GP.
        return retrieveFor(this);
    }

    /**
     * Deletes the locally cached content of every attachment of the patient; the attachments
     * stay and fetch their content again when opened.
     */
    public static void unlinkAll(Patient patient) {
        DataList dataIds = new DataList();
        DataList attachments = patient.getAttachments();
        for (int i = 0; i < DataList.sizeSafe(attachments); i++) {
            String dataId = ((AttachmentRecord) attachments.get(i)).getDataId();
            // Empty data ids are skipped, so only real stored content is targeted.
            if (!StringUtils.isEmpty(dataId)) {
                dataIds.add(dataId);
            }
        }
        // The delete runs only when at least one id was collected.
        if (!dataIds.isEmpty()) {
            EntityDatabase.getInstance().deleteEntities(dataIds, 50);
        }
    }
}
