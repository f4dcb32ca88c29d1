/*
 * Queued by RefreshJob.sendNotifications with one index per entry. The stored copy is looked up by
 * entity id and unique id.
 */
package app.clinical;

/** Removes an entry from the list when the stored copy of it is identical. */
class RemoveStaleRunnable implements Runnable {
    final DataList list;
    final int index;
    final RefreshJob owner;

    RemoveStaleRunnable(RefreshJob job, DataList list, int index) {
        owner = job;
        this.list = list;
        this.index = index;
    }

    @Override
    public void run() {
        StorableEntity candidate = (StorableEntity) list.get(index);
        String incomingXml = candidate.toXmlString();
        String uid = candidate.getUniqueId();
        int entityId = candidate.getEntityId();
        StorableEntity existing = (StorableEntity) EntityDatabase.getInstance().findEntity(entityId, uid);
        // Entries are compared by their XML form; an entry with no stored copy stays in the list.
        if (existing != null && incomingXml.equals(existing.toXmlString())) {
            list.remove(index);
        }
    }
}
