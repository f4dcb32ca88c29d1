package app.clinical;

/**
 * This class should be sub-classed to model a single clinical entity save request.
 */
public abstract class EntitySaveRequest extends CachedMessage
{
    private PatientEvent entity = null ;

    public EntitySaveRequest(PatientEvent entity)
    {
        this.entity = entity ;
    }

    /* Overrides inherited method */

    public XmlTag buildDocument()
    {
        XmlTag result = new XmlTag(getRequestName()) ;
        
        result.addChild(entity.toRecord(true)) ;

        return result ;
    }

    /**
     * This method needs to be overridden by all sub-classes. 
     * It should return a string that identifies the type of request.
     * 
     * @return A string identifying the request type.
     */
    public abstract String getRequestName() ;

    /* Overrides inherited method */

    public StorableEntity getCacheEntry()
    {
        return entity ;
    }
}
