package app.clinical;

import static app.clinical.CollectionUtils.isEmpty;
import static app.clinical.StringUtils.formatDuration;

import java.util.Collection;

/**
 * Collects the reference data ids used by entities and makes sure they are cached. Implemented as a visitor.
 */
public final class ReferenceDataLinker {

     /**
      * Ids reported by visited entities. Being a set, duplicates collapse.
      */
     private DelimitedSet pendingIds = new DelimitedSet();

    /** descend any compound entities collecting UUIDs as we go */
    public void collectReferences(DataList entities) {
        int size = DataList.sizeSafe(entities);
        for (int i = 0; i < size; i++) {
            ResultCallback entity = (ResultCallback) entities.get(i);
            // The entity reports its references back through addId or addIds.
            entity.onResult(this);
        }
    }

    public void addId(String uniqueId) {
        pendingIds.addNonEmpty(uniqueId);
    }

    public void addIds(DataList uniqueIds) {
        pendingIds.addStrings(uniqueIds);
    }

    private boolean processPending() {
        // Placeholder ids are removed before ensureCached sees them.
        removeSentinels();
        return PrunitChoice.ensureCached(pendingIds);
    }

    /**
     * Remove the placeholder ids before caching.
     */
    private void removeSentinels() {
        pendingIds.remove("ffffffffffffffff");
        pendingIds.remove("0000000000000000");
    }

    /** make an entity work - descend if necessary, and flush before returning */
    public static boolean checkEntity(ResultCallback entity) {
        return checkList(DataList.singleton(entity));
    }

    /** make an entity work - descend if necessary, and flush before returning */
    public static boolean checkEntities(DataList entityList) {
        // Only ResultCallback entries are visited. A list with none counts as success.
        DataList candidates = entityList.keepType(ResultCallback.class);
        if (!isEmpty((Collection) candidates)) {
            return checkList(candidates);
        }
        return true;
    }

    public static boolean checkList(DataList entities) {
        ReferenceDataLinker mapper = new ReferenceDataLinker();
        mapper.collectReferences(entities);
        return mapper.processPending();
    }

    /** examine the entire database once (using a flag in prefs) to cache all reference data */
    public static boolean checkReferenceLinks() {
        // The flag in preference 47 is set only after a successful scan, so a failed scan runs
        // again on the next call.
        Preference p = Session2.getOrCreatePreference(47L);
        if (p.getBoolean()) {
            return true;
        }
        if (scanStorageForReferences()) {
            p.setBoolean(true);
            Session2.savePreference(p);
            return true;
        }
        return false;
    }

    private static boolean scanStorageForReferences() {
        ReferenceDataLinker info = new ReferenceDataLinker();

        long t = System.currentTimeMillis();
        DataList ids = EntityDatabase.getAllEntityIds();
        for (int i = 0; i < ids.size(); i++) {
            int entityId = ids.getInt(i);
            Entity e = EntityDatabase.createEntity(entityId);
            // A table is scanned only if its entity is a Patient or RefreshableEntity and also a
            // ResultCallback.
            boolean accept =
                e instanceof Patient ||
                    e instanceof RefreshableEntity;

            if (accept && e instanceof ResultCallback) {
                info.scanTable(entityId);
            }
        }
        long duration = System.currentTimeMillis() - t;
        Log.logObjects("Took ", formatDuration(duration), " to find entities in storage which point at reference data");
        // Ids from every table are gathered first, then cached in one call.
        return info.processPending();
    }

    /** scan an entity table in storage and find references, loading each in turn */
    private void scanTable(int entityId) {
        DataList keys = EntityDatabase.getInstance().getUniqueIds(entityId);
        // 120 ids give batches of 50, 50 and 20.
        int stepLength = 50;

        if (entityId == 0) {
            // this table is loaded one entity at a time
            stepLength = 1;
        }
        DataList batches = DataList.partition(keys, stepLength);
        for (int i = 0; i < batches.size(); i++) {
            DataList batch = (DataList) batches.get(i);
            scanBatch(entityId, batch);
        }
    }

    /** scan and link a batch of objects by id */
    private void scanBatch(int entityId, DataList batch) {
        DataList entities = EntityDatabase.getInstance().queryEntitiesByIds(entityId, batch);
        for (int j = 0; j < entities.size(); j++) {
            ResultCallback md = (ResultCallback) entities.get(j);
            md.onResult(this);
            if (md instanceof Patient) {
                Patient patient = (Patient) md;
                patient.unlink();
            }
        }
    }
}
