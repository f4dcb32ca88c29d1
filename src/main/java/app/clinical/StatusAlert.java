/*
 * Holds one named status alert with a message and an icon id, read from and written to attributes
 * of a StatusAlert tag, as PatientStatusMarkers does for each of its children. Through
 * ExtendedLabelSource the name serves as both title and sort key, the message as extra text and
 * the icon id as quaternary text, while the identifier is the record's unique id. toHtml shows the
 * name in bold above the message.
 */
package app.clinical;

public final class StatusAlert extends BaseRecord2 implements ExtendedLabelSource
{
    public static final String STATUS_ALERT_TAG = "StatusAlert";

    /**
     * All three fields start as null rather than empty, unlike the name fields in PersonName2.
     */
    private String name = null;
    private String message = null;
    private String iconUniqueId = null;

    @Override
    public void writeFields(XmlTag tag, boolean full)
    {
        tag.setAttribute("Name", name);
        tag.setAttribute("Message", message);
        tag.setAttribute("IconUniqueId", iconUniqueId);
    }

    @Override
    public void readFields(XmlTag tag)
    {
        // Each attribute is read without a default value given.
        name = tag.getAttribute("Name");
        message = tag.getAttribute("Message");
        iconUniqueId = tag.getAttribute("IconUniqueId");
    }

    @Override
    public String getTagName()
    {
        return STATUS_ALERT_TAG;
    }

    @Override
    public BaseRecord2 newInstance()
    {
        return new StatusAlert();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    //=================================================================================
    //                      ExtendedLabelSource
    //=================================================================================

    @Override
    public String getTitle()
    {
        return getName();
    }

    @Override
    public String getItemIdentifier()
    {
        return getUniqueId();
    }

    @Override
    public String getSortKey()
    {
        return getTitle();
    }

    @Override
    public String getExtra()
    {
        return getMessage();
    }

    @Override
    public String getQuaternaryText()
    {
        return iconUniqueId;
    }

    public void setIconUniqueId(String iconId)
    {
        iconUniqueId = iconId;
    }

    public String toHtml()
    {
        // String concatenation prints a null name or message as the text "null".
        return "<HTML>" + "<B>" + name + "</B>" + "<BR/>" + message + "</HTML>";
    }
}
