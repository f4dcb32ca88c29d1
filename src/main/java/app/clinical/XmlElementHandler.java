package app.clinical;

/**
 * Handles received xml elements for parsers.<p>
 * <p/>
 * These objects are not thread-safe.
 */
public interface XmlElementHandler
{
    /** Returns the name of tag this handler is for. */
    public String getTagName();

    /** Invoked when the relevant tag is received by the parser. */
    public void onElement (XmlTag tag);
}
