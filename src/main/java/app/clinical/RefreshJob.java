package app.clinical;

import java.util.Collection;
import java.util.HashSet;

/**
 * A job to refresh a set of Refreshables.
 */
public abstract class RefreshJob extends DownloadJob {

    /**
     * Sentinel that refreshAndStore may pass up from refresh; refreshFromSource turns it into 0,
     * so callers of execute never see it.
     */
    public static final int NO_RESULT = -1;

    /** Whether the timing of index and insert operations is logged. */
    private static boolean timingLogEnabled = false;
    /**
     * Threshold for the one-off slow insert log, in milliseconds: 10_000 is ten seconds.
     */
    private static final long SLOW_INSERT_MILLIS = 10_000;
    /**
     * Static, so the slow insert message is logged at most once per process across all refresh
     * jobs, not once per job.
     */
    private static boolean slowInsertLogged = false;

    /** Whether update notifications are sent for the refreshed entities. */
    private boolean sendNotifications = false;

    /** The table corresponding to the Refreshables in this job. */
    public abstract int getTableId();

    /** @return The EntityRequest to refresh the content of this job. */
    public abstract EntityRequest getQuery();

    /** @return retry count for job */
    @Override
    public abstract int getRetryCount();

    /** @return description for scheduled job */
    @Override
    public abstract String getDescription();

    /** @return icon name for background task activity window */
    @Override
    public abstract String getIconName();

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Called with the refreshables that are about to be removed from storage.
     *
     * @param refreshables refreshables that will be removed from storage
     */
    public void onAfterRefresh(DataList refreshables) {
    }

    /**
     * Called with the merged refreshables once they have been stored.
     */
    public void onBeforeRefresh(DataList incomingRefreshables) {
    }

    /**
     * This method refreshes a collection of Refreshables.
     *
     * @param incomingNewEntries The group of Refreshables to refresh (new entries)
     * @param lastRetrieved      The date and time the new refreshables were last retrieved from the source
     * @return error code 0=success 1=failed to refresh
     */
    public int refresh(DataList incomingNewEntries, FuzzyDate lastRetrieved) {
        // A null or empty batch skips the check and the save but still falls through to store
        // lastRetrieved, so an empty reply still advances the table's refresh time.
        if (!DataList.isNullOrEmpty(incomingNewEntries)) {
            // When the linker check fails, return 1 before anything is saved and without storing
            // the refresh time.
            if (!ReferenceDataLinker.checkEntities(incomingNewEntries)) {
                return 1;
            }
            // Start time for logInsertTiming, taken just before the save so only the save is
            // measured.
            long time = System.currentTimeMillis();
            boolean success = EntityDatabase.getInstance().saveEntities(incomingNewEntries);
            if (!success) {
                DiagnosticLog.logErrorMessage("Failed to save refreshables " + incomingNewEntries);
                return 1;
            }

            logInsertTiming(time, getTableId(), incomingNewEntries);
        }
        // The refresh time is recorded per table, after the entries (if any) were saved.
        RefreshableRecord.store(getTableId(), lastRetrieved);
        return 0;
    }

    /**
     * Execute a refresh job for a set of Refreshables. Database indexes are dropped while the new records are
     * inserted when the database is ready, the handler asks for it and the table is empty.
     */
    @Override
    public final int execute() {
        // With the timed cache on and this table among the active filter ids, the job returns
        // success without calling the server or touching storage.
        if (MobileTimedCache.enabled && ItemFilterBase.getActiveIds().contains(getTableId())) {
            return 0;
        }

        ServerCallResult call = ApiRequests.sendRequest(getQuery());
        if (!call.isSuccess()) {
            // A failed call returns 1 when the response was expected and 0 otherwise; neither path
            // stores anything.
            if (isExpectedResponse(call)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            ReplyHandlerAdapter h = (ReplyHandlerAdapter) call.getPayload();
            // Indexes are dropped only when the database is ready, the handler opts in and the
            // table is empty. Because of short-circuit evaluation, the table count is only read
            // when the first two hold. It is computed once so the finally block re-adds indexes
            // exactly when they were dropped.
            boolean indexesMayNeedDrop = EntityDatabase.getInstance().isReady() && shouldRefresh(h) && isTableIdle();
            try {
                if (indexesMayNeedDrop) {
                    dropIndexes();
                }
                return refreshFromSource(h);
            } finally {
                // In finally so the indexes come back even if refreshFromSource throws.
                if (indexesMayNeedDrop) {
                    addIndexes();
                }
            }
        }
    }

    /**
     * Override for cases where the handler data indicates that indexes may be dropped while refreshing. Returns false by
     * default.
     */
    public boolean shouldRefresh(ReplyHandlerAdapter h) {
        // With this default the indexes are never dropped; a subclass must override it to allow
        // that.
        return false;
    }

    /**
     * Whether the local table holds no entities yet.
     */
    private boolean isTableIdle() {
        long count = EntityDatabase.getInstance().getCount(getTableId());
        return count == 0;
    }

    /** Call refreshAndStore(ReplyHandlerAdapter, DataList) with the items from the handler as incomingNewEntries. */
    protected int refreshFromSource(ReplyHandlerAdapter handler) {
        int result = refreshAndStore(handler, handler.getItems());
        if (result == NO_RESULT) {
            result = 0; // successful but no result
        }
        return result;
    }

    /**
     * Refresh and store a group of Refreshables and handle any change notifications.
     *
     * @return 0 for success anything else for failure (different failure codes)
     */
    private int refreshAndStore(ReplyHandlerAdapter handler, DataList incomingNewEntries) {
        // Never null: resolveContext falls back to the minimum date.
        FuzzyDate lastRetrieved = resolveContext(handler);

        boolean changesOnly = handler.isChangesOnly();
        DataList removeFromStorageAsTheyAreNotChanged = new DataList();

        // The config flag picks the path. The new way can abort with 2 when a dirty entry with a
        // pending save would be deleted. The old way never aborts.
        if (ClientProperties.getBoolean(ConfigKey.HANDLE_DELETED_REFRESHED_ENTITIES_NEW_WAY)) {
            boolean success = collectRefreshables(incomingNewEntries, changesOnly, removeFromStorageAsTheyAreNotChanged);
            if (!success) {
                return 2;
            }
        } else {
            removeFromStorageAsTheyAreNotChanged = filterRefreshables(incomingNewEntries, changesOnly);
        }
        // Entries placed in the removal list are subtracted from the incoming ones, so refresh
        // only saves entries that were not just deleted.
        DataList filteredInputBeforeMerge = mergeRefreshables(incomingNewEntries, removeFromStorageAsTheyAreNotChanged);
        int errorCode = refreshAndNotify(filteredInputBeforeMerge, lastRetrieved);
        if (errorCode != 0) {
            return errorCode;
        }
        // Runs only after refresh returned 0, and receives the list that was actually saved.
        onBeforeRefresh(filteredInputBeforeMerge);
        return errorCode;
    }

    /** Default method used to resolve the timestamp of the refresh from a call. */
    protected FuzzyDate resolveContext(ReplyHandlerAdapter handler) {
        FuzzyDate lastRetrieved = handler.getLastRetrieved();

        // A handler without a timestamp yields FuzzyDate.minValue(), so RefreshableRecord.store
        // never receives null from this path.
        if (lastRetrieved == null) {
            lastRetrieved = FuzzyDate.minValue();
        }
        return lastRetrieved;
    }

    /**
     * Collect the entries to remove from storage, then notify and remove them.
     *
     * @return false if a dirty entry would be lost, else true
     */
    public boolean collectRefreshables(DataList incomingNewEntries, boolean changesOnly, DataList removeFromStorageAsTheyAreNotChanged) {
        // In changes-only mode the incoming entries are checked against their stored matches.
        // Otherwise the stored entries missing from the incoming ones are checked. If either
        // aborts, nothing is deleted, though the list may already hold some entries.
        boolean success = true;
        if (changesOnly) {
            boolean ok = collectLoadedRefreshables(incomingNewEntries, removeFromStorageAsTheyAreNotChanged);
            if (!ok) {
                success = false;
            }
        } else {
            boolean ok = collectUnloadedRefreshables(incomingNewEntries, removeFromStorageAsTheyAreNotChanged);
            if (!ok) {
                success = false;
            }
        }

        // onAfterRefresh runs before the delete, so the hook sees entries that are still in
        // storage.
        if (success) {
            if (!CollectionUtil.isEmpty(removeFromStorageAsTheyAreNotChanged)) {
                onAfterRefresh(removeFromStorageAsTheyAreNotChanged);
                saveRefreshables(removeFromStorageAsTheyAreNotChanged);
            }
        }
        return success;
    }

    private boolean collectLoadedRefreshables(DataList incomingNewEntries, DataList removeFromStorageAsTheyAreNotChanged) {
        for (int i = incomingNewEntries.size() - 1; i >= 0; i--) {
            StorableEntity existing = (StorableEntity) incomingNewEntries.get(i);
            // New records have no stored copy yet, so they are never removed.
            if (!((Refreshable3) existing).isNewRecord()) {
                StorableEntity uniqueMatch = (StorableEntity) EntityDatabase.getInstance().findMatchingEntity((UniqueEntity) existing);
                // Any dirty stored copy with a pending save job stops the whole collection, so no
                // entry of this batch is deleted.
                boolean localStaleDirty = isStaleDirty(uniqueMatch);
                if (localStaleDirty) {
                    return false; // abort
                }

                // An entry with no stored match, or with a valid stored match, is queued for
                // removal.
                if (uniqueMatch == null || ((Refreshable3) uniqueMatch).isValidRecord()) {
                    removeFromStorageAsTheyAreNotChanged.add(existing);
                }
            }
        }
        return true;
    }

    private boolean collectUnloadedRefreshables(DataList incomingNewEntries, DataList removeFromStorageAsTheyAreNotChanged) {
        // Membership relies on the entities' equals and hashCode.
        HashSet incomingHashSet = new HashSet<>(incomingNewEntries);

        DataList existing = getRefreshables();
        for (int i = existing.size() - 1; i >= 0; i--) {
            StorableEntity refreshableExisting = (StorableEntity) existing.get(i);
            // Only stored entries absent from the incoming batch and not in insert mode are
            // candidates.
            if (!incomingHashSet.contains(refreshableExisting) && !refreshableExisting.getInsertMode()) {
                boolean localStaleDirty = isStaleDirty(refreshableExisting);
                if (localStaleDirty) {
                    return false; // abort
                }
                if (((Refreshable3) refreshableExisting).isValidRecord()) {
                    removeFromStorageAsTheyAreNotChanged.add(refreshableExisting);
                }
            }
        }
        return true;
    }

    /**
     * Returns true only for a dirty entity that still has a save job. A dirty entity without one
     * is logged and returns false, so its local change is dropped with it. Null returns false.
     */
    private boolean isStaleDirty(StorableEntity uniqueMatch) {
        if (uniqueMatch == null) {
            return false;
        }
        if (uniqueMatch.getDirty()) {
            if (SaveEntityJob.hasSaveJob(uniqueMatch)) {
                DiagnosticLog.logWithHeader("Not applying refresh for " + uniqueMatch.getEntityName()  + " as we have a dirty one that would be removed from"
                        + " storage. Uid: " + uniqueMatch.getUniqueId());
                return true; // flag for logging + abort saving refresh
            } else {
                String uuid = uniqueMatch.getUniqueId();
                String entityName = ((Refreshable3) uniqueMatch).getEntityDisplayName();
                DiagnosticLog.logWithHeader(uniqueMatch.getStorageState().describe());
                DiagnosticLog.logWithSource("No save job found for a dirty storable that should no longer be in storage. THIS WILL NOT BE SAVED. "
                        + "Name: " + entityName + " UID: " + uuid, entityName);
                return false;
            }
        }
        return false;
    }

    /**
     * Collect the entries to remove from storage, then notify and remove them.
     *
     * @param incomingNewEntries the entities received from the api call
     * @return a new datalist of the collected entries
     */
    public DataList filterRefreshables(DataList incomingNewEntries, boolean changesOnly) {
        // A new list each call; the returned list is exactly what was passed to saveRefreshables.
        DataList removeFromStorageAsTheyAreNotChanged = new DataList();
        if (changesOnly) {
            for (int i = incomingNewEntries.size() - 1; i >= 0; i--) {
                StorableEntity existing = (StorableEntity) incomingNewEntries.get(i);
                // Old path, changes-only: incoming entries that are not new, not dirty and not in
                // insert mode are removed.
                if (!((Refreshable3) existing).isNewRecord() && !existing.getDirty() && !existing.getInsertMode()) {
                    removeFromStorageAsTheyAreNotChanged.add(existing);
                }
            }
        } else {
            // Here the list is filled by tasks queued on TaskRunner2, not inline.
            collectRefreshablesToNotify(incomingNewEntries, removeFromStorageAsTheyAreNotChanged);
        }

        if (!CollectionUtil.isEmpty(removeFromStorageAsTheyAreNotChanged)) {
            onAfterRefresh(removeFromStorageAsTheyAreNotChanged);
            saveRefreshables(removeFromStorageAsTheyAreNotChanged);
        }
        return removeFromStorageAsTheyAreNotChanged;
    }

    public DataList mergeRefreshables(DataList incomingNewEntries, DataList removeFromStorageAsTheyAreNotChanged) {
        // The prepare hook runs before the difference, so entries it adds or drops are what get
        // compared and saved.
        incomingNewEntries = prepareRefreshables(incomingNewEntries);
        DataList filtered = DataList.difference(incomingNewEntries, removeFromStorageAsTheyAreNotChanged);
        // When notifications are on, this queues tasks that may remove entries from filtered.
        sendNotifications(filtered);
        return filtered;
    }

    /**
     * @param incomingNewEntries The group of Refreshables to refresh
     * @param lastRetrieved      The refresh-time of the incoming objects
     * @return 0 on success, otherwise the error code returned by refresh
     */
    public int refreshAndNotify(DataList incomingNewEntries, FuzzyDate lastRetrieved) {
        int errorCode = refresh(incomingNewEntries, lastRetrieved);

        if (errorCode != 0) {
            return errorCode;
        }
        // Notifications go out only after a successful refresh and only when the flag is set.
        if (sendNotifications) {
            sendUpdateNotification(incomingNewEntries);
        }
        errorCode = 0;
        return errorCode;
    }

    /**
     * When notifications are on, queue a task per entry that drops it from the list if the stored copy is identical.
     */
    protected void sendNotifications(DataList incomingNewEntries) {
        // One task per index, queued from the last index down.
        if (sendNotifications) {
            for (int i = incomingNewEntries.size() - 1; i >= 0; i--) {
                TaskRunner2.execute(new RemoveStaleRunnable(this, incomingNewEntries, i));
            }
        }
    }

    /**
     * Hook to modify the set of incoming entities before they are merged. Returns them unchanged by default.
     *
     * @param incomingNewEntries the incoming entities
     * @return entities to add to the database
     */
    public DataList prepareRefreshables(DataList incomingNewEntries) {
        return incomingNewEntries;
    }

    public void saveRefreshables(DataList refreshables) {
        // Deletes the given entities from storage; every caller here passes the entries to remove.
        EntityDatabase.getInstance().deleteEntities(refreshables);
    }

    /**
     * Queue tasks that collect the stored refreshables which are not part of the incoming entries and are valid, not
     * dirty and not being inserted.
     */
    private void collectRefreshablesToNotify(DataList incomingEntries, DataList unchangedRecords) {
        // Snapshot of the incoming entries, shared by all queued tasks for membership tests.
        HashSet starting = new HashSet<>(incomingEntries);

        DataList existing = getRefreshables();
        for (int i = existing.size() - 1; i >= 0; i--) {
            Refreshable3 refreshable = (Refreshable3) existing.get(i);

            TaskRunner2.execute(new CollectUnchangedRunnable(this, starting, refreshable, unchangedRecords));
        }
    }

    /** If sendNotifications is toggled on this should be implemented to notify listeners of a change. */
    public void sendUpdateNotification(DataList entitiesUpdated) {
        // The default only logs an error; a subclass that turns notifications on must override it.
        DiagnosticLog.logErrorMessage("Tried to send a notification for a " + this.getClass() + " but the "
                + "sendNotificationForUpdates method has not been implemented");
    }

    public DataList getRefreshables() {
        int dbTable = getTableId();
        return EntityDatabase.getInstance().getAllEntities(dbTable);
    }

    public boolean isSendingNotifications() {
        return sendNotifications;
    }

    public void setSendingNotifications(boolean sendingNotifications) {
        this.sendNotifications = sendingNotifications;
    }

    /**
     * Errors are logged and not rethrown, so execute goes on to refresh. The connection is closed
     * in every case.
     */
    private void dropIndexes() {
        DataStore connection = null;
        try {
            connection = getTableLock();
            long time = System.currentTimeMillis();
            EntityBase ed = getTableDefinition();

            ed.dropAllIndexes(connection);

            if (timingLogEnabled) {
                long elapsed = System.currentTimeMillis() - time;
                Log.info("Took " + StringHelper.formatDuration(elapsed) + " to drop indexes from the table.");
            }
        } catch (Exception e) {
            Log.error(e);
        } finally {
            DatabaseQueries.closeQuietly(connection);
        }
    }

    /**
     * Re-add the indexes dropped before the refresh.
     */
    private void addIndexes() {
        // Same error handling as dropIndexes: a failure is logged and the refresh result is still
        // returned.
        DataStore connection = null;
        try {
            connection = getTableLock();
            long time = System.currentTimeMillis();
            EntityBase ed = getTableDefinition();
            ed.createIndexes(connection);
            if (timingLogEnabled) {
                long elapsed = System.currentTimeMillis() - time;
                Log.info("Took " + StringHelper.formatDuration(elapsed) + " to re-add indexes to the table.");
            }
        } catch (Exception e) {
            Log.error(e);
        } finally {
            DatabaseQueries.closeQuietly(connection);
        }
    }

    private EntityBase getTableDefinition() {
        return Database.findEntityStorage(getTableId());
    }

    private DataStore getTableLock() {
        Database db = Database.findByEntity(getTableId());
        EntityDatabase instance = EntityDatabase.getInstance();
        return instance.openConnectionFor(db);
    }

    /**
     * Log insert time if it is expensive. Will only happen once when above a threshold. Or always if logging is enabled so be
     * aware of caller.
     *
     * @param startTimeMillis start time in epoch millis
     * @param incomingRefreshables the inserted entities
     */
    public static void logInsertTiming(long startTimeMillis, int tableId, Collection incomingRefreshables) {
        int size = DataList.sizeSafe(incomingRefreshables);
        long elapsed = System.currentTimeMillis() - startTimeMillis;
        // The first insert over 10 s is logged at debug level and sets the flag. After that, or
        // for faster inserts, timing is logged at info level only if timing logging is on.
        // Example: two inserts of 12 s each give one debug line, then an info line only when
        // timingLogEnabled.
        if (elapsed > SLOW_INSERT_MILLIS && !slowInsertLogged) {
            Log.debug("Took " + StringHelper.formatDuration(elapsed) + " to insert a batch of " + size + " into " + Database.getDbNameForEntity(
                    tableId));
            slowInsertLogged = true;
        } else if (timingLogEnabled) {
            Log.info("Took " + StringHelper.formatDuration(elapsed) + " to insert a batch of " + size + " into " + Database.getDbNameForEntity(tableId));
        }
    }
}
