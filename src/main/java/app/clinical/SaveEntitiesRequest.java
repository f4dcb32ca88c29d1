/*
 * Sends entities as records in a "SaveEntities" message. On a SaveSuccessful reply, it reconciles
 * local unique ids with the ones the server assigned. The reply children give a map from (tag
 * name, old id) to new id. Unsaved entities are first stored locally, and then updateUniqueId
 * saves a clean copy of each entity under its new id. A failed save instead stores a user
 * notification, and subclasses change the id step by overriding updateUniqueId.
 */
package app.clinical;

public class SaveEntitiesRequest extends AbstractMessageRequest implements DisplayableMessage {

    /**
     * This field is package-visible, and the constructor replaces it with a one-element list.
     */
    DataList entities = new DataList();

    public SaveEntitiesRequest(StorableEntity entity) {
        entities = DataList.singleton(entity);
    }
    
    @Override
    public String getTagName() {
        return "SaveEntities";
    }

    @Override
    public boolean isSaveRequest() {
        return true;
    }

    @Override
    protected void fillMessage(XmlTag reply) {
        int size = entities.size();

        for (int i = 0; i < size; i++) {
            reply.addChild(((StorableEntity) entities.get(i)).toRecord(true));
        }
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        boolean success = reply.getFlagAttributeOr("SaveSuccessful", false);

        if (success) {
            KeyValueMap idMap = new KeyValueMap();
            DataList children = reply.getChildren2();
            int size = children.size();

            // Map each (tag name, old unique id) to the unique id sent by the server
            for (int i = 0; i < size; i++) {
                XmlTag child = (XmlTag) children.get(i);
                String tagName = child.getTagName();
                String oldUniqueId = child.getAttributeOr("OldUniqueId", "");
                String uniqueId = child.getAttributeOr("UniqueId", "");

                // For example, a child Foo with OldUniqueId t1 and UniqueId s9 maps the pair (Foo,
                // t1) to s9. Missing attributes become empty strings.
                idMap.put(new Pair(tagName, oldUniqueId), uniqueId);
            }

            DataList unsaved = UniqueEntity.filterUnsaved(entities);
            EntityDatabase.getInstance().saveEntityList(unsaved);

            for (int i = 0; i < entities.size(); i++) {
                StorableEntity entity = (StorableEntity) entities.get(i);
                String uniqueId = entity.getUniqueId();
                String tagName = entity.getTagName();

                // An entity whose (tag name, id) pair has no matching reply child receives null as
                // its new id.
                updateUniqueId(entity, uniqueId, (String) idMap.get(new Pair(tagName, uniqueId)));
            }

        } else {
            DiagnosticLog.logErrorMessage("Failed to save entities");
            Notification notification = Notification.createUserNotification();
            notification.setMessage("There was a problem saving the data to the server.");
            EntityDatabase.getInstance().saveEntity(notification);
        }
    }

    protected void updateUniqueId(StorableEntity entity, String oldUniqueId, String newUniqueId) {
        // Only insert-mode entities are expected to receive a different id. A change on any other
        // entity is logged but still applied.
        if (!entity.getInsertMode() && !oldUniqueId.equals(newUniqueId)) {
            DiagnosticLog.logErrorMessage("Changed UID on a non-insert mode entity");
        }

        StorableEntity copy = (StorableEntity) entity.copy();
        copy.setUniqueId(newUniqueId);
        copy.setDirty(false);
        EntityDatabase.getInstance().saveEntity(copy);
    }

    @Override
    public String getDisplayText() {
        return "Misc. Entities";
    }


    @Override
    public boolean isDisplayable() {
        return true;
    }
}
