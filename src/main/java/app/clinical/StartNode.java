package app.clinical;

/**
 * The node a protocol starts at (tag "NodeStart"): it shows nothing and goes on to its first edge.
 */
public class StartNode extends NodeItem {

    @Override
    public void handle(TaskQueue queue) {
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
