/*
 * Sends a patient reference as the "pat" attribute and a patient id as the "PId" attribute. It
 * reads back a "Url" attribute and an "err" attribute. hasError is true when err is non-empty.
 * Both fields are null until a reply arrives.
 */
package app.clinical;

public class PathReportDiagnosticUrlRequest  extends AbstractMessageRequest {
    
    private String patientRef = null;
    private String patientId = null;
    private String url = null; 
    private String error = null;
    
    public PathReportDiagnosticUrlRequest(String patientRef, String patientId) {
        this.patientRef = patientRef;
        this.patientId = patientId;
    }
    
    @Override
    public String getTagName() {
        return "PathReportDiagnosticUrl";
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }


    @Override
    protected void fillMessage(XmlTag reply) {
        reply.setAttribute("pat", patientRef);
        reply.setAttribute("PId", patientId);
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        // Missing attributes default to empty. After any reply neither field is null, and hasError
        // is false when the server sent no err.
        url = reply.getAttributeOr("Url", "");
        error = reply.getAttributeOr("err", "");
    }
    
    public boolean hasError() {
        return !StringUtils.isEmpty(error);
    }

    public String getUrl() {
        return url;
    }
    public String getError() {
        return error;
    }

}
