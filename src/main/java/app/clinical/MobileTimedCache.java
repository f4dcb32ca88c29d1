/*
 * Keeps a local entity cache in step with the server by applying refresh entries, which come
 * piggybacked on replies or whole in an init-cache response. Each entry is gated by a
 * PrefixedSequence: it is applied only when its number is exactly one past the stored one, and the
 * stored number moves on only after its entities are saved. Changed records are collected per
 * entity id in a KeyValueMap and flushed once, which notifies listeners and schedules removal of
 * old data. A failure in the init or piggyback path turns the cache off through disable.
 */
package app.clinical;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class MobileTimedCache implements ProtocolConstants3 {

    public static final boolean DEBUG_ENABLED = false;
    /**
     * Set to false by disable and by the server's PiggybacksAllowed flag; nothing here sets it to
     * true.
     */
    public static boolean enabled = false;

    /**
     * Expiry time of the cache; the minimum date keeps isUsable false until refreshConfig sets a
     * later time.
     */
    private static FuzzyDate cacheSettings = FuzzyDate.minValue();

    public static boolean isActive() {
        // Needs the enabled flag, an open database with id 2 and an online reference store;
        // isUsable and refreshConfig both rely on this.
        return enabled
            && EntityDatabase.getInstance().isOpenDatabaseId(2)
            && Session2.getReferenceStore().isOnline();
    }

    /**
     * Splits a piggyback response into the reply and its refreshes. A tag that
     * isn't a piggyback is returned as the reply with no refreshes.
     */
    public static Pair splitPiggyback(XmlTag rootTag) {
        // A piggyback is expected to hold a single Reply child that wraps one reply tag, and a
        // single Refreshes child.
        if (!rootTag.getTagName().equals("Piggyback")) {
            return new Pair(rootTag, null);
        }

        // Extract the reply
        XmlTag response = rootTag.getSingleChildByName("Reply")
            .getSingleChild();

        // Extract <Refreshes> tag as-is
        XmlTag refreshes = rootTag.getSingleChildByName("Refreshes");
        return new Pair(response, refreshes);
    }

    /**
     * Handle the piggy-backed refreshes of a response.
     */
    public static void handlePiggyback(XmlTag refreshes) {
        // Exceptions disable the cache instead of propagating; a false result from applyPiggyback
        // is ignored here.
        try {
            applyPiggyback(refreshes);
        } catch (Throwable e) {
            Log.error(e);
            disable("Exception - see above");
        }
    }

    private static boolean applyPiggyback(XmlTag refreshes) {
        // No refreshes counts as success.
        if (refreshes == null) {
            return true;
        }

        // A missing PiggybacksAllowed attribute counts as allowed.
        if (refreshes.getFlagAttributeOr("PiggybacksAllowed", true) != true) {
            Log.info("Disabling timed cache as the server has turned it off. Will start using jobs to get updates.");
            MobileTimedCache.enabled = false;
            return true;
        }

        // A reset drops every stored sequence number, marks the cache unloaded and puts an
        // InitCachesTask at the front of the queue. The entries in this message are not applied.
        // ReinitFully also invalidates the record of each active filter first.
        if (refreshes.getFlagAttribute("ResetSeqNo")) {
            if (refreshes.getFlagAttribute("ReinitFully")) {
                Log.info("Reinitting caches fully because the server told me to.");
                DataList filters = ItemFilterBase.getActiveIds();
                for (int i = 0; i < filters.size(); i++) {
                    RefreshableRecord.invalidate(filters.getInt(i));
                }
            }

            Log.info("Resetting sequence numbers because the server told me to.");
            Session2.getReferenceStore().setCacheLoaded(false);
            PrefixedSequence.deleteAll();

            JobQueue.getInstance().enqueueFront(new InitCachesTask());
            return true;
        }

        DataList refreshesBySequence = refreshes.getChildrenByName("RefreshEntries");
        int messageCount = refreshesBySequence.size();

        // Apply them in reverse order
        refreshesBySequence.reverse();

        // Collect the changed objects and notify about them once at the end
        KeyValueMap changes = new KeyValueMap();
        // Stops at the first entry that fails. Changes from entries already saved are still
        // flushed, so listeners hear about those records.
        for (int i = 0; i < messageCount; i++) {
            if (applySequence((XmlTag) refreshesBySequence.get(i), changes)) {
                continue;
            }

            flushChanges(changes);
            return false;
        }
        flushChanges(changes);

        // The touch time is stored for the active filters only after every entry has been applied.
        FuzzyDate dtChanged = refreshes.getDateTimeRaw("DtTouch");
        if (dtChanged != null) {
            applyTouch(ItemFilterBase.getActiveIds(), dtChanged);
        }

        return true;
    }

    private static void flushChanges(KeyValueMap changes) {
        // Entity ids whose list is null or empty are skipped, so neither listeners nor removal
        // jobs see them.
        for (Map.Entry entry : (Set<Map.Entry>) changes.entrySet()) {
            DataList records = (DataList) entry.getValue();
            if (DataList.isNullOrEmpty(records)) {
                continue;
            }

            int entityId = (Integer) entry.getKey();
            EntityDatabase.getInstance().notifyListeners(records);
            RemoveOldDataJob.scheduleRemoval(entityId, UniqueEntity.getUniqueIds(records));
        }
    }

    /**
     * Handle an individual message from a refresh.
     *
     * @return true if it was successful, false if something went wrong.
     */
    private static boolean applySequence(XmlTag rootTag, KeyValueMap changes) {
        int prefix = rootTag.getIntAttribute("Prefix");
        // Missing attributes fall back to the default suffix and to Long.MIN_VALUE.
        String suffix = rootTag.getAttributeOr("SuffixUniqueId", "ffffffffffffffff");
        long sequenceNumber = rootTag.getLongAttributeOr("SeqNo", Long.MIN_VALUE);

        // Find the PrefixedSequence for this message.
        PrefixedSequence seq = PrefixedSequence.loadByPrefixAndSuffix(prefix, suffix);
        // Without a stored sequence for this prefix and suffix, the entry can't be checked, so it
        // fails.
        if (seq == null) {
            Log.info("Not handling new sequence number [" + sequenceNumber + "] for ["
                    + prefix + ":" + suffix + "] because my I don't have an old sequence number!");
            return false;
        }

        // Only the next number is accepted. A stored 41 accepts 42 and rejects 43 or 41, so a gap
        // or a repeat fails this entry and the entries after it.
        if (sequenceNumber != (seq.getSequenceNumber() + 1)) {
            String seqKey = seq.toKey();
            Log.info("Not handling new sequence number [" + sequenceNumber
                    + "] because my old sequence number isn't one before it - currently ["
                    + seqKey + "]");
            return false;
        }

        // The children are saved before the sequence number
        if (!applyChildren(rootTag, changes)) {
            return false;
        }

        seq.setSequenceNumber(sequenceNumber);
        if (!EntityDatabase.getInstance().saveEntity(seq)) {
            String key = seq.toKey();
            Log.debug("Failed to save the refresh sequence number I've just processed ["
                    + key + "]. This should be fine; we'll just end up getting the refreshes again.");
            return false;
        }
        return true;
    }

    private static boolean applyChildren(XmlTag tag, KeyValueMap changes) {
        // Each key is a child tag name whose value is the list of child tags with that name; each
        // name is turned into an entity id.
        KeyValueMap map = tag.getAttributeMap();
        DataList keys = map.keyList();
        for (int i = 0; i < keys.size(); ++i) {
            String tagName = (String)keys.get(i);
            DataList found = (DataList)map.get(tagName);
            int entityInTable = EntityDatabase.getEntityIdForTag(tagName);
            if (!applyEntities(entityInTable, found, null, changes)) {
                int foundCount = found.size();
                Log.debug("Couldn't apply refresh of " + foundCount + " tags named [" + tagName + "] as child of [" + tag.getTagName() + "]");
                return false;
            }
        }
        return true;
    }

    private static boolean applyEntities(int entityId, DataList found, DelimitedSet processed, KeyValueMap changes) {
        // -1 means the tag name has no entity id; the log line reads the first tag of found.
        if (entityId == -1) {
            String tagName2 = ((XmlTag)found.first()).getTagName();
            Log.debug("Server sent me a tagName [" + tagName2 + "] that I can't turn into an entity ID. Failing save.");
            return false;
        }

        // Records with local unsaved or pending changes are never overwritten. They stay out of
        // toSave and processed, and a line is logged when no save job is queued for them.
        Set<String> dirty = EntityDatabase.getInstance().getUnsavedAndPendingIds(entityId);
        DataList toSave = new DataList();
        for (int j = 0; j < found.size(); ++j) {
            XmlTag tag2 = (XmlTag)found.get(j);
            RefreshableEntity ent = (RefreshableEntity)EntityDatabase.createEntity(entityId);
            ent.fromData(tag2);

            String uniqueId2 = ent.getUniqueId();
            if (dirty.contains(uniqueId2)) {
                if (!isSaveJobPending(entityId, uniqueId2)) {
                    String dbName = Database.getDbNameForEntity(entityId);
                    Log.debug("Don't have a future save job for " + dbName + " " + uniqueId2 + ", but it's dirty in the piggyback. Won't apply " + "this entity to the database, but I also don't think I'll ever get it properly.");
                }
            } else {
                toSave.add(ent);
                if (processed != null) {
                    processed.add(uniqueId2);
                }
            }
        }

        // An empty batch skips the save and still succeeds. A failed batch save returns false
        // before anything is added to changes.
        if (!(toSave.isEmpty() || EntityDatabase.getInstance().saveEntityBatch(toSave, null, false))) {
            return false;
        }

        // The saved entities are appended to this entity id's list, which is created on first use.
        changes.getOrCreateList(entityId, true).addAll(toSave);
        return true;
    }

    private static boolean isSaveJobPending(int entityId, String uniqueId) {
        String jobType = SaveEntityJob.buildJobType(entityId, uniqueId);
        // A job of kind 109, whose type is built from the entity id and unique id, is the pending
        // save for that record.
        return JobQueue.getInstance().hasJobOfKindAndUid(109, jobType);
    }

    /**
     * @return true if all the entries could be applied to the database,
     *         false if not.
     */
    private static boolean applyEntries(DataList resultSets) {
        KeyValueMap changes = new KeyValueMap();
        for (int i = 0; i < resultSets.size(); ++i) {
            XmlTag resultSet = (XmlTag) resultSets.get(i);
            if (!applyTcEntry(resultSet, changes)) {
                flushChanges(changes);
                return false;
            }
        }
        flushChanges(changes);
        return true;
    }

    /**
     * @return true if the result set was applied to the database,
     *         false if not.
     */
    private static boolean applyTcEntry(XmlTag resultSetTag, KeyValueMap changes) {
        int tcIndex = resultSetTag.getIntAttribute("TcIndex");
        // A minimum DtTouchInittedFrom turns on remote-deletion detection, and processed then
        // records every id seen in this result set.
        boolean removeUnseen = resultSetTag.getDateTimeRaw("DtTouchInittedFrom").isMinDate();
        DelimitedSet processed = null;

        if (removeUnseen) {
            processed = new DelimitedSet();
        }

        DataList found = resultSetTag.getChildren2();
        int entityId = ItemFilterBase.findIdByOrder(tcIndex);
        if (!applyEntities(entityId, found, processed, changes)) {
            return false;
        }

        // Figure out which ones have been deleted remotely
        if (removeUnseen) {
            Set<String> dirty = EntityDatabase.getInstance().getUnsavedAndPendingIds(entityId);
            DataList inBoth = EntityDatabase.getInstance().getUniqueIds(entityId);
            DataList forDeletion = new DataList();
            // Ids starting with UNSAVED_, dirty ids and ids seen in this result set are kept;
            // every other stored id is queued for deletion.
            for (int i = 0; i < inBoth.size(); ++i) {
                String uniqueId = (String)inBoth.get(i);
                if (uniqueId.startsWith("UNSAVED_")) {
                    continue;
                }

                if (dirty.contains(uniqueId)) {
                    continue;
                }

                if (processed.contains(uniqueId)) {
                    continue;
                }
                forDeletion.add(uniqueId);
            }

            if (!forDeletion.isEmpty()) {
                // The records are fetched before saveEntities is called with the ids, so copies
                // can be marked deleted and reported through changes.
                DataList deleteRecords = EntityDatabase.getInstance().queryEntitiesByIds(entityId, forDeletion);
                EntityDatabase.getInstance().saveEntities(entityId, forDeletion);
                DataList changeList = changes.getOrCreateList(entityId, true);
                EntityDatabase.markDeleted(deleteRecords);
                changeList.addAll(deleteRecords);
            }
        }
        return true;
    }

    public static void initCache(DataList orders, InitCachesRequest response) {
        try {
            // The order matters: refreshes, then result sets, then replacing the sequence numbers,
            // storing the touch time, marking the cache loaded and setting the expiry. A failed
            // apply step returns before the cache is marked loaded.
            FuzzyDate dtTouch = response.getDtTouch();
            if (!applyPiggyback(response.getRefreshes())) {
                disable("Couldn't handle refreshes in initCache");
                return;
            }
            if (!applyEntries(response.getInitCacheResults())) {
                disable("Couldn't handle result sets in initCache");
                return;
            }

            PrefixedSequence.replaceAll(response.getSequenceNumber());
            applyTouch(orders, dtTouch);
            Session2.getReferenceStore().setCacheLoaded(true);
            refreshConfig();
        } catch (Throwable e) {
            DiagnosticLog.logExceptionAndSend(e, false);
            disable("Exception - see above");
        }
    }

    public static void disable(String why) {
        MobileTimedCache.enabled = false;
        Log.debug("DISABLING MOBILE WORKING TIMED CACHE due to having had a catastrophic failure - " + why);
    }

    private static void applyTouch(DataList orders, FuzzyDate touch) {
        for (int i = 0; i < orders.size(); ++i) {
            RefreshableRecord.store(orders.getInt(i), touch);
        }
    }

    public static void markForRefresh(DataList filters) {
        // Refresh any filter ids that we've never refreshed before
        Preference preference = Session2.getOrCreatePreference(44L);
        // Remember the last context it was called in, as a list of ids
        DelimitedSet ids = preference.getStringList();
        for (int i = 0; i < filters.size(); ++i) {
            // A filter id missing from the saved list wipes every sequence number and invalidates
            // that filter.
            int id = filters.getInt(i);
            if (!ids.containsInt(id)) {
                PrefixedSequence.deleteAll();
                RefreshableRecord.invalidate(id);
                ids.add(id);
            }
        }
        // The saved list becomes exactly the given filters, so an id left out of this call counts
        // as new on a later call.
        preference.setStringSet(new DelimitedSet(filters));
        EntityDatabase.getInstance().saveEntity(preference);
    }

    public static boolean isUsable() {
        // Usable only while active and before the expiry time set by refreshConfig.
        return isActive() && !cacheSettings.isPast();
    }

    public static void refreshConfig() {
        if (isActive()) {
            // Sets the expiry cacheSeconds from now, for example 50 seconds for role sub-code
            // three when online, otherwise 3600.
            cacheSettings = FuzzyDate.ofDate(cacheSeconds(), Calendar.SECOND);
        }
    }

    /**
     * Get the number of seconds until the cache is next due for a refresh.
     */
    private static int cacheSeconds() {
        // Offline mode is checked first, so it gets 3600 even for role sub-code three.
        if (Session2.isOfflineMode()) {
            return 3600;
        }
        if (Session2.isRoleSubCodeThree()) {
            return 50;
        }
        return 3600;
    }
}
