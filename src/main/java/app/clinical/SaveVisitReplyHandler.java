/*
 * Handles the reply to saving a visit. Replies are only taken when their UniqueId matches the
 * visit ID captured at construction, and a failure stores a user notification. When the visit was
 * given a new ID while save jobs for its patient are still queued, the patient's care plans are
 * repointed to that new ID and the patient is saved.
 */
package app.clinical;

public final class SaveVisitReplyHandler extends SavedEntityReply {
    private static final String replyTag = "SaveVisitReply";
    private String visitUniqueId = null;

    public SaveVisitReplyHandler(Visit e) {
        super(e);
        visitUniqueId = e.getUniqueId();
    }

    @Override
    public void onFailure(XmlTag xml) {
        Notification n = Notification.createUserNotification();
        n.setMessage("There was a problem saving a visit. A task has been created to resolve this problem.");
        EntityDatabase.getInstance().saveEntity(n);
    }

    @Override
    public void onFinished(XmlTag xml, boolean success) {
        // The superclass runs first, and the visit's IDs are read from getVisit after it.
        super.onFinished(xml, success);

        // When the visit got a new ID and the patient still has queued save jobs, care plans that
        // refer to the original visit ID are updated to the new one.
        PatientEvent visit = getVisit();
        String patientId = visit.getPatientUniqueId();
        String visitId = visit.getUniqueId();
        String originalUniqueId = visit.getOriginalUniqueId();
        if (originalUniqueId == null || visitId.equals(originalUniqueId)) {
            // Visit IDs did not change
            return;
        }

        if (StringUtils.isEmpty(patientId)) {
            return;
        }
        JobQueue jobQueue = JobQueue.getInstance();
        String patientJobType = SaveEntityJob.buildJobType(0, patientId);
        // PatientIdMatcher compares each queued job's queue name exactly with this job type
        // string, so count is the number of such jobs.
        int count = jobQueue.countMatching(new PatientIdMatcher(this, patientJobType));
        if (count > 0) {
            Patient patient = (Patient) EntityDatabase.getInstance().findEntity(0, patientId);
            if (patient == null) {
                return;
            }

            DataList carePlans = patient.getCarePlans();
            int size = carePlans.size();
            for (int i = 0; i < size; ++i) {
                Event careEvent = (Event) carePlans.get(i);
                String careEventVisitId = careEvent.getVisitId();
                // Example: with original ID V1 and new ID V7, a care plan holding V1 becomes V7.
                // Plans with a null or different visit ID are left alone.
                if (careEventVisitId != null && careEventVisitId.equals(originalUniqueId)) {
                    // Update the visit ID of the care plan because the visit it refers to has a new ID
                    careEvent.setVisitId(visitId);
                }
            }
            // A failed save is only logged, and the care plan changes are not undone.
            if (!EntityDatabase.getInstance().saveEntity(patient)) {
                DiagnosticLog.logWithHeader("Failed to save patient after updating visit IDs! Patient uniqueId=" + patientId + " visitUniqueId=" + visitId);
            }
        }
    }

    @Override
    public String getElementTag() {
        return "Visit";
    }

    @Override
    public boolean accepts(XmlTag xml) {
        String uniqueId = xml.getAttribute("UniqueId");
        // A missing or empty UniqueId is rejected.
        boolean accept = !StringUtils.isEmpty(uniqueId) && uniqueId.equals(visitUniqueId);
        if (!accept) {
            DiagnosticLog.logWithHeader("ID received from server [" + uniqueId +
                    "] is different to ID on client [" + visitUniqueId + "]");
        }
        return accept;
    }

    @Override
    public String getTagName() {
        return replyTag;
    }
}
