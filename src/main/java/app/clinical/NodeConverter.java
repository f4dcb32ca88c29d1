package app.clinical;

/**
 * Gets and sets a Cursor2 node, and setNode also returns a Cursor2.
 */
public interface NodeConverter {
    Cursor2 getNode();

    Cursor2 setNode(Cursor2 cursor);
}
