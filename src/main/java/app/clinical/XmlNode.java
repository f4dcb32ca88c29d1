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
    public DataList getChildren();

    /** Returns all child tags which have the specified tag. */
    public DataList getChildrenByTag(String tag);

    /** Adds the specified node to this object's collection. */
    void addChild (XmlNode newChild);

    /** Sets the name of this node. */
    void setName (String name);

    /** Returns the parent node, or null if this is the root. */
    XmlNode getParent();

    /** The date attribute with the given name, or defaultValue when it is absent. */
    FuzzyDate getDateTimeOr(String name, FuzzyDate defaultValue);

    /** Writes a date attribute that getDateTimeOr reads back. */
    void setDateTimeAttribute(String name, FuzzyDate date);

    /** This node written out as xml text. */
    String serialize();

    default String getName() { return getTag(); }

    default String toXmlString() { return serialize(); }

    default String getString(String name) { return getAttribute(name, null); }

    default String getStringOr(String name, String defaultValue) { return getAttribute(name, defaultValue); }

    /** A string attribute that is never null: absent reads as "". */
    default String getRequiredString(String name) { return getAttribute(name, ""); }

    /** Flags are written as "y" or "n"; an absent flag gives defaultValue. */
    default boolean getBooleanOr(String name, boolean defaultValue)
    {
        String value = getAttribute(name, null);
        return value == null ? defaultValue : value.equals("y");
    }

    default boolean getBoolean(String name) { return getBooleanOr(name, false); }

    default int getIntOr(String name, int defaultValue)
    {
        String value = getAttribute(name, null);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
    }

    default long getLongOr(String name, long defaultValue)
    {
        String value = getAttribute(name, null);
        return value == null || value.isEmpty() ? defaultValue : Long.parseLong(value.trim());
    }

    default short getShortOr(String name, short defaultValue) { return (short) getIntOr(name, defaultValue); }

    /** The date attribute, or null when it is absent. */
    default FuzzyDate getDate(String name) { return getDateTimeOr(name, null); }

    default FuzzyDate getDateOrUnset(String name) { return getDateTimeOr(name, DateTime.unset()); }

    default void setString(String name, String value) { setAttribute(name, value); }

    /** Writes the attribute only when value is not null or empty. */
    default void setOptionalString(String name, String value)
    {
        if (value != null && !value.isEmpty())
            setAttribute(name, value);
    }

    /** Writes the id of a referenced entity, left out when there is none. */
    default void setReference(String name, String id) { setOptionalString(name, id); }

    default void setBoolean(String name, boolean value) { setAttribute(name, value ? "y" : "n"); }

    default void setFlag(String name, boolean value) { setBoolean(name, value); }

    default void setInt(String name, int value) { setAttribute(name, String.valueOf(value)); }

    default void setLong(String name, long value) { setAttribute(name, String.valueOf(value)); }

    /** Leaves the attribute out when value equals defaultValue, which getShortOr then gives back. */
    default void setShortUnlessDefault(String name, short value, short defaultValue)
    {
        if (value != defaultValue)
            setInt(name, value);
    }

    default void setLongUnlessDefault(String name, Long value, int defaultValue)
    {
        if (value != null && value.longValue() != defaultValue)
            setLong(name, value.longValue());
    }

    default void setDate(String name, FuzzyDate date) { setDateTimeAttribute(name, date); }

    /** Marks the node as read, with a "Parsed" flag. */
    default void markParsed() { setBoolean("Parsed", true); }

    /** The first child with the given tag, or null. */
    default XmlNode getChild(String tag)
    {
        DataList kids = getChildrenByTag(tag);
        return kids == null || kids.isEmpty() ? null : (XmlNode) kids.get(0);
    }

    default DataList getChildrenNamed(String tag) { return getChildrenByTag(tag); }

    /** The texts of the children with the given tag. */
    default DataList getChildTexts(String tag)
    {
        DataList texts = new DataList();
        DataList kids = getChildrenByTag(tag);
        for (int i = 0; i < kids.size(); i++)
            texts.add(((XmlNode) kids.get(i)).getText());
        return texts;
    }

    default void addTextChild(String tag, String text) { addChild(new XmlTag(tag, text)); }
}
