/*
 * Saves one or more location data points as a cached save request. Each point is written as a
 * record child of a LocationDataPoints element, and the same list goes to LocationDataPointCleaner
 * to handle the reply.
 */
package app.clinical;

public class LocationDataPointsRequest extends CachedMessage
{
    private DataList dataPoints = null ;

    /**
     * A single point is wrapped in a one-element list, so buildDocument and the reply handler work
     * the same way whichever constructor was used.
     */
    public LocationDataPointsRequest(LocationDataPoint dataPoint)
    {
        dataPoints = DataList.singleton(dataPoint) ;
    }

    public LocationDataPointsRequest(DataList dataPoints)
    {
        this.dataPoints = dataPoints ;
    }

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag("LocationDataPoints") ;

        for (int i = 0; i < dataPoints.size(); i++)
        {
            result.addChild(((LocationDataPoint) dataPoints.get(i)).toRecord(true)) ;
        }

        return result ;
    }

    public ReplyHandler createReplyHandler()
    {
        return new LocationDataPointCleaner(dataPoints) ;
    }

    public boolean isSaveRequest()
    {
        return true ;
    }

    /**
     * This serves as the cache entry. It relies on DataList.getSingle, so what it yields for a
     * list of several points is whatever that method defines.
     */
    public LocationDataPoint getCurrentDataPoint()
    {
        return (LocationDataPoint) dataPoints.getSingle() ;
    }

    public String getDescription()
    {
        return TranslationCalls.translate("Location Data") ;
    }

    @Override
    public StorableEntity getCacheEntry()
    {
        return getCurrentDataPoint() ;
    }
}
