/*
 * Sends an empty "RequestMissingRefreshes" message and ignores the reply. It is not a save request
 * and keeps no result.
 */
package app.clinical;

public final class MissingRefreshesRequest extends AbstractMessageRequest {

    @Override
    public String getTagName() {
        return "RequestMissingRefreshes";
    }


    @Override
    public boolean isSaveRequest() {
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
    }
}
