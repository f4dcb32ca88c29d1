package app.clinical;

public class EntityRequest extends QueueMessage
{
    private int entityId = -1;

    private boolean retrieve = false;
    private String entityName = null;

    /**
     * With no name, buildDocument takes the tag name from RequestNames and sends no Entity
     * attribute.
     */
    public EntityRequest(int entityId, boolean retrieve)
    {
        this(entityId, retrieve, null);
    }

    public EntityRequest(int entityId, boolean retrieve, String entityName)
    {
        this.entityId = entityId;
        this.retrieve = retrieve;
        this.entityName = entityName;
    }

    /**
     * Assigns entityName when it was null, and createReplyHandler uses that name. Build the
     * document before asking for the handler.
     */
    @Override public XmlTag buildDocument()
    {
        boolean getName = true;
        if (entityName == null)
        {
            entityName = RequestNames.listRequestName(entityId);
            getName = false;
        }

        XmlTag request = new XmlTag(entityName);

        if (getName)
        {
            // Only when a name was given: the Entity attribute takes the tag name of a new entity
            // made for entityId.
            StorableEntity entity = (StorableEntity) EntityDatabase.createEntity(entityId);
            request.setAttribute("Entity", entity.getTagName());
        }

        if (retrieve)
        {
            // DtLastRetrieve is sent only when the date passes these checks and isRelevant agrees.
            // Otherwise retrieve is cleared, so isRetrieve afterwards shows whether the date went
            // out.
            FuzzyDate dtLastRetrieve = RefreshableRecord.getLastRetrieveDate(entityId);

            boolean relevant = dtLastRetrieve != null && dtLastRetrieve.isValid() && isRelevant(dtLastRetrieve);
            if (relevant)
            {
                request.setDateTimeAttribute("DtLastRetrieve", dtLastRetrieve);
            }
            else
            {
                retrieve = false;
            }
        }

        // Runs after all the base attributes are set, so subclasses can add to them.
        addExtraFields(request);

        return request;
    }


    /**
     * Passing in the dtLastRetrieve tells the subclass the date when the last successful refresh was done. If it
     * returns false, the last retrieve date is left out of the request.
     *
     * @param dtLastRetrieve the last retrieve date for that entity
     * @return true if the retrieve date is relevant.
     */

    public boolean isRelevant(FuzzyDate dtLastRetrieve)
    {
        return true;
    }

    /**
     * Hook for subclasses to add extra fields to the request.
     *
     * @param request the XML request.
     */

    public void addExtraFields(XmlTag request)
    {
    }


    /**
     * entityName is still null here if buildDocument has not run.
     */
    @Override public ReplyHandler createReplyHandler()
    {
        return new ReplyHandlerAdapter(entityName, entityId);
    }

    @Override public boolean isSilent()
    {
        return false;
    }

    public boolean isRetrieve()
    {
        return retrieve;
    }

    public void setRetrieve(boolean retrieve)
    {
        this.retrieve = retrieve;
    }
}
