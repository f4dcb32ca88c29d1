package app.clinical;

import java.util.Map;

/**
 * Provides basic functionality for an xml hierarchy with tag names, text, and attributes.
 */
public interface XmlNode
{
    /**
     * The header declares UTF-8, so any text written after it has to be encoded as UTF-8 for
     * readers to decode it correctly. It carries no other encoding option.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /** Returns the tag, or name, of this xml element. */
    public String getTag();

    /** Sets the tag, or name, of this xml element. */
    public void setTag(String tag);

    /** Returns the text of this node. */
    public String getText();

    /** Sets the text of this node.  This value can be retrieved using {@link #getText()}. */
    public void setText(String text);

    /** Returns the dictionary of attributes associated with this tag. */
    public Map getAttributes();

    /**
     * Returns the attribute with the specified name, returning the default value
     * if there is no entry.
     */
    public String getAttribute(String key, String defaultValue);

    /** Sets the attribute value with the specified key. */
    public void setAttribute(String key, String value);

    /** Returns the list of child tags. */
    public ExtendedList getChildren();

    /** Returns all child tags which have the specified tag. */
    public ExtendedList getChildrenByTag(String tag);

    /** Adds the specified node to this object's collection. */
    void addChild (XmlNode newChild);

    /** Sets the name of this node. */
    void setName (String name);

    /** Returns the parent node, or null if this is the root. */
    XmlNode getParent();
}
