package app.clinical;

/**
 * The base class for scoreless items that are linked to a node by its unique ID. See {@link ScorelessItem} for base
 * component code shared between subclasses.
 */
public abstract class NodeItem extends ScorelessItem {
    /**
     * Stays -1 until readFields runs. writeFields on an item that was never read writes -1.
     */
    private long nodeUid = -1L;

    /**
     * Handles this item for the node identified by this item's node UID.
     * @param queue The task queue to use.
     */
    public abstract void handle(TaskQueue queue);

    /**
     * Loads this item's fields from the given XML tag, excluding the node UID, which was already read by {@link #readFields}.
     * @param element The XML element containing serialized data for this item.
     */
    protected abstract void readCommonFields(XmlTag element);

    /**
     * Creates a serialized version of this item's common fields to its parent element.
     * @param parent The XML element that will store serialized data for this item.
     */
    protected abstract void createTaskTemplate(XmlTag parent);

    /**
     * Loads this item's fields from the given XML tag, including the node UID.
     * @param element The XML element containing serialized data for this item.
     */
    @Override
    public void readFields(XmlTag element) {
        // The node UID is read before the subclass fields, so readCommonFields can already use
        // getNodeUid.
        this.nodeUid = element.getLongAttribute("NodeUid");
        readCommonFields(element);
    }

    /**
     * Creates a serialized version of this item's fields to its parent element.
     * @param parent The XML element that will store serialized data for this item.
     */
    @Override
    public void writeFields(XmlTag parent) {
        // The attribute name must match the one readFields reads. The subclass output follows it.
        parent.setLongAttribute("NodeUid", nodeUid);
        createTaskTemplate(parent);
    }

    /**
     * Gets the unique ID for this item's node.
     * @return The node's unique ID, or -1 if none has been read.
     */
    public long getNodeUid() {
        return nodeUid;
    }
}
