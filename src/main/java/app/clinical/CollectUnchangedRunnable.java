/*
 * One task per stored entity, queued by RefreshJob.collectRefreshablesToNotify, with every task
 * adding to the same shared unchangedRecords list.
 */
package app.clinical;

import java.util.HashSet;

class CollectUnchangedRunnable implements Runnable {
    final HashSet incomingHashSet;
    final Refreshable3 refreshable;
    final DataList unchangedRecords;
    final RefreshJob owner;

    CollectUnchangedRunnable(RefreshJob job, HashSet incomingHashSet, Refreshable3 refreshable, DataList unchangedRecords) {
        owner = job;
        this.incomingHashSet = incomingHashSet;
        this.refreshable = refreshable;
        this.unchangedRecords = unchangedRecords;
    }

    @Override
    public void run() {
        boolean contained = incomingHashSet.contains(refreshable);
        // An entity is kept only when it is absent from the incoming set, valid, not dirty and not
        // in insert mode; set lookup uses the entities' equals and hashCode.
        if (!contained && refreshable.isValidRecord() && !refreshable.getDirty() && !refreshable.getInsertMode()) {
            unchangedRecords.add((StorableEntity) refreshable);
        }
    }
}
