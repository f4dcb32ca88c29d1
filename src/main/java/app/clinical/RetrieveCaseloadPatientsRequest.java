/*
 * Builds a queued server request that names one caseload by its unique id. Its reply handler is
 * created for the same id, so the reply is matched to that caseload.
 */
package app.clinical;

/**
 * Retrieve details of the patients on the specified caseload.
 */
public class RetrieveCaseloadPatientsRequest extends QueueMessage {

    private static final String REQUEST_NAME = "RetrieveCaseloadPatients";
    private static final String CASELOAD_ID_KEY = "CaseloadUniqueId";

    /**
     * The caseload to fetch patients for.
     */
    private CaseloadItem caseload = null;

    /**
     * The caseload must not be null, because both buildDocument and createReplyHandler read its
     * id.
     */
    public RetrieveCaseloadPatientsRequest(CaseloadItem caseload) {
        this.caseload = caseload;
    }

    @Override
    public ReplyHandler createReplyHandler() {
        return new RetrieveCaseloadPatientsReply(caseload.getCaseloadUniqueId());
    }

    public boolean isUrgent() {
        return false;
    }

    @Override
    public XmlTag buildDocument() {
        XmlTag result = new XmlTag(REQUEST_NAME);
        result.setAttribute(CASELOAD_ID_KEY, caseload.getCaseloadUniqueId());
        return result;
    }
}
