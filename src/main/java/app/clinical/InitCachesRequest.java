/*
 * Sends a touch date for each cache index and collects what the server returns about refreshes.
 * fillMessage writes one InitCache child per key in the map, each carrying the index and its
 * stored date. handleReply keeps the raw Refreshes tag, the InitCacheResults and SequenceNumber
 * children, and the reply's DtTouch for callers to read. The request reports itself as public.
 */
package app.clinical;

public class InitCachesRequest extends AbstractMessageRequest
{
    private KeyValueMap cacheKeys = null;
    private XmlTag refreshes = null;
    private DataList results = null;
    private DataList sequenceNumber = null;
    private FuzzyDate dtTouch = null;

    public InitCachesRequest(KeyValueMap cacheKeys)
    {
        this.cacheKeys = cacheKeys;

    }

    @Override public String getRequestName()
    {
        return "InitCaches";
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    @Override protected void fillMessage(XmlTag document)
    {
        DataList keys;

        keys = cacheKeys.keyList();
        for (int i = 0; i < keys.size(); i++)
        {
            // Keys are read as ints and values cast to FuzzyDate, so the map must pair int cache
            // indexes with dates. For example, key 4 with date D becomes an InitCache child with
            // TcIndex 4 and DtTouch D.
            int cacheId = keys.getInt(i);
            // This local dtTouch hides the field of the same name; it is the date stored for this
            // index, not the date from the reply.
            FuzzyDate dtTouch = (FuzzyDate)cacheKeys.getObjectByInt(cacheId);
            XmlTag sub = new XmlTag("InitCache");
            sub.setLongAttribute("TcIndex", cacheId);
            sub.setDateTimeAttribute("DtTouch", dtTouch);
            document.addChild(sub);
        }
    }

    @Override public boolean accepts(XmlTag response)
    {
        return true;
    }

    @Override public void handleReply(XmlTag response)
    {
        refreshes = response.getSingleChildByName("Refreshes");
        results = response.getChildrenByName("InitCacheResults");
        sequenceNumber = response.getChildrenByName("SequenceNumber");
        dtTouch = response.getDateTimeRaw("DtTouch");
    }

    public XmlTag getRefreshes()
    {
        return refreshes;
    }

    public DataList getInitCacheResults()
    {
        return results;
    }

    public DataList getSequenceNumber()
    {
        return sequenceNumber;
    }

    public FuzzyDate getDtTouch()
    {
        return dtTouch;
    }

    @Override public boolean isPublic()
    {
        return true;
    }
}
