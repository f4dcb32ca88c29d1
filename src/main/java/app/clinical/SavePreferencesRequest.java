/*
 * Reuses the SaveEntitiesRequest flow under the "SavePreferences" tag but settles ids differently
 * after a successful save.
 */
package app.clinical;

public class SavePreferencesRequest extends SaveEntitiesRequest {
    public SavePreferencesRequest(StorableEntity entity) {
        super(entity);
    }

    @Override
    public String getTagName() {
        return "SavePreferences";
    }

    @Override
    protected void updateUniqueId(StorableEntity entity, String oldUniqueId, String newUniqueId) {
        // With a set new id, the original is updated when a non-insert entity's id changes, and a
        // clean copy is saved under the new id. With an unset id, an original that is not loaded
        // is updated first, and the clean copy gets a freshly assigned id.
        if (!UniqueEntity.isUniqueIdUnset(newUniqueId)) {
            if (!entity.getInsertMode() && !oldUniqueId.equals(newUniqueId)) {
                EntityDatabase.getInstance().updateEntity(entity);
            }

            StorableEntity copy = (StorableEntity) entity.copy();
            copy.setUniqueId(newUniqueId);
            copy.setDirty(false);
            EntityDatabase.getInstance().saveEntity(copy);

        } else {
            if (!entity.isLoaded()) {
                EntityDatabase.getInstance().updateEntity(entity);
            }

            StorableEntity copy = (StorableEntity) entity.copy();
            copy.assignNewUniqueId();
            copy.setDirty(false);
            EntityDatabase.getInstance().saveEntity(copy);
        }
    }
}
