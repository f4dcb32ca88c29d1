package app.clinical;

public class CreateContactRequest extends AbstractMessageRequest
{
    private String staffUniqueId = "";
    private FuzzyDate start = null;
    private String summaryDesc = "";
    private String bodyText = "";
    private String org = "";
    private boolean closeAutomatically = false;
    private long contactCreated = -1;
    private String message = "";

    /**
     * Create a request to add a contact.
     *
     * @param staffRole          the staff role, may be null
     * @param start              the start of the contact
     * @param summaryDesc        the summary description
     * @param bodyText           the body text
     * @param org                the organisation
     * @param closeAutomatically whether the contact is closed automatically
     */
    public CreateContactRequest(StaffRole staffRole, FuzzyDate start, String summaryDesc,
                                String bodyText, Organisation org, boolean closeAutomatically)
    {
        // A null role leaves staffUniqueId empty, so StaffUniqueId is left out of the message.
        if (staffRole != null)
        {
            this.staffUniqueId = staffRole.getUniqueId();
        }
        this.start = start;
        this.summaryDesc = summaryDesc;
        this.bodyText = bodyText;
        // org must not be null; only its unique id is kept.
        this.org = org.getUniqueId();
        this.closeAutomatically = closeAutomatically;
    }

    @Override public String getRequestName()
    {
        return "CreateContact";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        document.setAttributeIfNotBlank("StaffUniqueId", staffUniqueId);
        document.setDateTimeAttribute("DtStart", start);
        document.setAttribute("SummaryDesc", summaryDesc);
        document.setAttribute("BodyText", bodyText);
        document.setAttribute("Org", org);
        // CloseAutomatically is written only when true.
        document.setYesIfTrue("CloseAutomatically", closeAutomatically);
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    /**
     * contactCreated stays -1 when ContactCreated is absent. message stays empty without
     * userFriendlyMessage.
     */
    @Override public void handleReply(XmlTag response)
    {
        contactCreated = response.getLongAttributeOr("ContactCreated", -1);
        message = response.getAttributeOr("userFriendlyMessage", "");
    }

    public long getContactCreated()
    {
        return contactCreated;
    }

    public String getMessage()
    {
        return message;
    }
}
