/*
 * Reads a send-log reply. getBatchId gives the BatchID to act on, or -1 when no reply was handled
 * or the server reports SendFailed.
 */
package app.clinical;

public class SendLogReplyHandler
        implements ReplyHandler {
    private static final String replyTag = "SendLogReply";
    private int batchId = -1;

    @Override
    public void handleReply(XmlTag tag) {
        batchId = tag.getIntAttribute("BatchID");
        if (tag.getFlagAttribute("SendFailed")) {
            DiagnosticLog.logWithHeader("Server was unable to send logs. Will not remove from DB.");
            batchId = -1;
        }
        // The send count is decremented for LogIsEti replies whether or not sending failed.
        if (tag.getFlagAttribute("LogIsEti")) {
            DiagnosticLog.decrementSendCount();
        }
    }

    public int getBatchId() {
        return batchId;
    }

    @Override
    public boolean accepts(XmlTag tag) {
        return true;
    }

    @Override
    public String getTagName() {
        return replyTag;
    }
}
