/*
 * A queued, non-urgent request whose document is an empty RetrieveCaseloads tag with no
 * attributes. Each reply goes to a new RetrieveCaseloadsReply.
 */
package app.clinical;

/**
 * Request to retrieve the caseloads.
 */
public class RetrieveCaseloadsRequest extends QueueMessage {

    private static final String REQUEST_NAME = "RetrieveCaseloads";

    @Override
    public ReplyHandler createReplyHandler() {
        return new RetrieveCaseloadsReply();
    }

    public boolean isUrgent() {
        return false;
    }

    @Override
    public XmlTag buildDocument() {
        return new XmlTag(REQUEST_NAME);
    }
}
