package app.clinical;

/**
 * A protocol node of a kind this client cannot run (tag "NotSupported"): it is logged and passed
 * over.
 */
public class UnsupportedNode extends NodeItem {

    @Override
    public void handle(TaskQueue queue) {
        Log.debug("Skipping unsupported protocol node " + getNodeUid());
        queue.startNext();
        queue.advance();
    }

    @Override
    protected void readCommonFields(XmlTag element) {
    }

    @Override
    protected void createTaskTemplate(XmlTag parent) {
    }
}
