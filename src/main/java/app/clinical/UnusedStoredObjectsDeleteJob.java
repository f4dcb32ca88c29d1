package app.clinical;

import java.util.Collection;

/**
 * Deletes StoredObjects which are no longer used because they are not the latest version
 */
public final class UnusedStoredObjectsDeleteJob extends StatusJob {

    //~--- methods ----------------------------------------------------------------------------------

    /**
     * Execute job.
     *
     * @return 0.
     */
    @Override
    public int execute() {
        DataList storedObjects = StoredObject.listObjects();
        DataList toBeDeleted = new DataList();
        for (int i = 0, size = storedObjects.size(); i < size; i++) {
            StoredObject storedObject = (StoredObject) storedObjects.get(i);
            int objectType = storedObject.getObjectType();
            int version = storedObject.getObjectVersion();
            // An object is selected when the count that countObjectsByType returns for its type
            // (with false) differs from its own version. Example: version 2 with a count of 3 is
            // selected, and version 3 is not.
            if(StoredObject.countObjectsByType(objectType, false) != version) {
                toBeDeleted.add(storedObject);
            }
        }
        
        // The selected objects are passed to saveEntityList in one call. Nothing is written when
        // none were selected.
        if (!CollectionHelper.isEmpty((Collection) toBeDeleted)) {
        	EntityDatabase entityDatabase = EntityDatabase.getInstance();
        	entityDatabase.saveEntityList(toBeDeleted);
		}        
        // Always returns 0, so this job never asks for a retry.
        return 0;
    }

    //~--- get methods ------------------------------------------------------------------------------

    /**
     * Get id.
     *
     * @return Id.
     */
    @Override
    public int getId() {
        return 114;
    }

    /**
     * Get progress text.
     * 
     * @return Progress text.
     */
    @Override
    public String getProgressText() {
        return "Deleting unused stored objects";
    }

    /**
     * Check whether job is blocking.
     *
     * @return True if blocking.
     */
    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
