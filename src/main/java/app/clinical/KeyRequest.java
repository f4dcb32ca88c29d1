/*
 * Sends an empty, non-retryable "RetrieveKey" request and keeps the reply's "Key" attribute for
 * getKey. getKey returns null until a reply has been handled.
 */
package app.clinical;

public class KeyRequest extends AbstractMessageRequest {

    private String key = null;


    @Override
    public String getTagName() {
        return "RetrieveKey";
    }

    
    @Override
    public boolean isSaveRequest() {
        return false;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    protected void fillMessage(XmlTag reply) {
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        key = reply.getAttribute("Key");
    }


    public String getKey() {
        return key;
    }
}
