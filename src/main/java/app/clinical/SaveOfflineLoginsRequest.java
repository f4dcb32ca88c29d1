/*
 * Sends each OfflineLogin in the list as a record under "SaveOfflineLogins" and keeps the reply's
 * Success flag. The request is not flagged as a save request. isSuccess stays false when the flag
 * is absent or no reply has been handled.
 */
package app.clinical;

public class SaveOfflineLoginsRequest extends AbstractMessageRequest {

    private DataList logins = null;
    private boolean success = false;

    public SaveOfflineLoginsRequest(DataList logins) {
        this.logins = logins;
    }

    @Override
    public String getTagName() {
        return "SaveOfflineLogins";
    }

    @Override
    public boolean isSaveRequest() {
        return false;
    }

    @Override
    protected void fillMessage(XmlTag reply) {
        for (int i = 0; i < logins.size(); i++) {
            reply.addChild(((OfflineLogin)logins.get(i)).toRecord(true));
        }
    }
    
    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }
    
    @Override
    public void handleReply(XmlTag reply) {
        success = reply.getFlagAttributeOr("Success", false);
    }    

    public boolean isSuccess() {
        return success;
    }
}
