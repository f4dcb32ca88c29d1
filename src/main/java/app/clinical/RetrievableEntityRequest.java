/*
 * Sets reply handling, retry and offline behaviour from the list request name derived from the
 * entity id. A request whose name equals listRequestName(6) collects unique ids with
 * UniqueIdsCollector, and any other uses UniqueIdsListHandler. When typeOfRequest for the name is
 * 64, the request is neither retryable nor offline; otherwise it is both.
 */
package app.clinical;

/**
 * This class is an extension of EntityRequest that uses a different reply handler. It also overrides
 * isOffline() and isRetryable().
 */
public class RetrievableEntityRequest extends EntityRequest
{
    private String entityTag = null;

    public RetrievableEntityRequest(int entityId, boolean retrieve)
    {
        super(entityId, retrieve);

        // Computed once here and reused by createReplyHandler, isRetryable and isOffline.
        entityTag = RequestNames.listRequestName(entityId);
    }

    @Override public ReplyHandler createReplyHandler()
    {
        String lookupTag = RequestNames.listRequestName(6);
        if (entityTag.equals(lookupTag))
        {
            return new UniqueIdsCollector(entityTag);
        }

        return new UniqueIdsListHandler(entityTag);
    }

    @Override public boolean isRetryable()
    {
        long typeOfRequest = RequestNames.typeOfRequest(entityTag);
        if (typeOfRequest == 64)
        {
            return false;
        }

        return true;
    }

    @Override public boolean isOffline()
    {
        long typeOfRequest = RequestNames.typeOfRequest(entityTag);
        if (typeOfRequest == 64)
        {
            return false;
        }

        return true;
    }
}
