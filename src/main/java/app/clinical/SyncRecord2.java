package app.clinical;

/**
 * Represents a local identifier that corresponds to a server one, for the purposes of data
 * synchronization.
 */
public class SyncRecord2 implements ProtocolConstants3
{
    private String type      = null;
    private String localUid  = null;
    private String serverUid = null;

    /** Creates a new sync record. */
    private SyncRecord2()
    { }

    /**
     * Creates a new simple mapping, between the local and server identifiers.
     *
     * @param type          the type of record the mapping is for.
     * @param localRecordId the id of the record on the local device.
     * @param serverRecordId the id of the record on the server.
     */
    public SyncRecord2 (String type, String localRecordId, String serverRecordId)
    {
        this.type = type;
        localUid = localRecordId;
        this.serverUid = serverRecordId;
    }

    /**
     * Creates a new sync record from the specified xml.
     */
    public static SyncRecord2 fromXml (XmlTag xml)
    {
        // The private constructor leaves every field null; readXml fills them from attributes.
        SyncRecord2 record = new SyncRecord2();
        record.readXml(xml);

        return record;
    }

    /**
     * Reads the xml description of this sync record from the specified tag.
     *
     * @param xml the tag to read.
     */
    private void readXml (XmlTag xml)
    {
        // These attribute names must match the ones toXml writes, so that a record read back
        // equals the one saved.
        type = xml.getAttribute("Type");
        localUid = xml.getAttribute("LocalUid");
        serverUid = xml.getAttribute("ServerUid");
    }

    /**
     * Converts this object to an xml element.
     *
     * @return the xml version.
     */
    public XmlTag toXml()
    {
        // The tag name must stay "Map", because parseList only collects children with that name.
        XmlTag xml = new XmlTag("Map");
        xml.setAttribute("Type", type);
        xml.setAttribute("LocalUid", localUid);
        xml.setAttribute("ServerUid", serverUid);

        return xml;
    }

    /**
     * Returns the type.
     *
     * @return the type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Returns the local uid.
     *
     * @return the local uid.
     */
    public String getLocalUid()
    {
        return localUid;
    }

    /**
     * Returns the server uid.
     *
     * @return the server uid.
     */
    public String getServerUid()
    {
        return serverUid;
    }

    /**
     * Converts the records in the tag to a list of values.
     *
     * @param parentTag the tag containing child record tag.
     * @return a list of records.
     */
    public static DataList parseList (XmlTag parentTag)
    {
        DataList records = new DataList();
        // A null parent gives an empty list, never null.
        if (parentTag == null) return records;

        // Only children named Map are read; any other child is ignored.
        DataList rawChildren = parentTag.getChildrenByName("Map");
        int count = rawChildren.size();

        for (int i = 0; i < count; ++i)
        {
            records.add(SyncRecord2.fromXml((XmlTag)rawChildren.get(i)));
        }

        return records;
    }
}
