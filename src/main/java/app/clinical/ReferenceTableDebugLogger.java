/*
 * Writes a diagnostic snapshot of reference data: row counts of the tables in database 1, version
 * values per entity id, counts of cached read codes and MultilexDrug entries, and a dump of every
 * entity. logDebugInfo is the only entry point; it writes a header and then calls the four steps
 * in that fixed order.
 */
package app.clinical;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs out state of reference data in device database
 */
public final class ReferenceTableDebugLogger {

    public static final String ROOT_TAG = "ReferenceData";
    public static final String REF_TAG = "Ref";
    public static final String KEY_TAG = "Key";
    public static final String DATA_TAG = "Data";

    public static void logDebugInfo() {
        DiagnosticLog.logWithHeader("Reference Tables debug logging:");
        logTableCounts(1);
        logReferenceVersions();
        logCachedCounts();
        logObjectVersions();
    }

    private static void logCachedCounts() {
        // A null cache means the codes are not loaded yet, and that is logged instead of a count;
        // the MultilexDrug list below is handled the same way.
        ConcurrentHashMap<String, ?> cached = ReadCode.getCodeCache();
        int codesCount = 0;
        if (cached != null) {
            codesCount = cached.size();
            DiagnosticLog.logWithHeader("Number of ReadCodes cached = " + codesCount);
        }
        else {
            DiagnosticLog.logWithHeader("ReadCodes not yet cached.");
        }
        DataList multilexCachedList = MultilexDrug.getCachedList();
        int multilexCount = 0;
        if (multilexCachedList != null) {
            multilexCount = multilexCachedList.size();
            DiagnosticLog.logWithHeader("Number of Multilex Drugs cached = " + multilexCount);
        }
        else {
            DiagnosticLog.logWithHeader("Multilex Drugs not yet cached.");
        }
    }

    private static void logTableCounts(int refDatabase) {
        HashMap<String, Long> countTablesMap = new HashMap<>();
        // Counts are keyed by entity tag name, so two entity ids with the same tag would share one
        // entry in the logged map.
        int[] entityIds = Database.getEntityIdsFor(refDatabase);
        DiagnosticLog.logWithHeader("The reference database should have " + entityIds.length + " tables.");
        for (int i = 0; i < entityIds.length; i++) {
            int entityId = entityIds[i];
            long count = EntityDatabase.getInstance().getCount(entityId);
            countTablesMap.put(EntityDatabase.getInstance().getEntityTag(entityId), count);
        }
        DiagnosticLog.logWithHeader("Count of the reference tables:");
        CollectionUtils.logMap(countTablesMap);
    }

    private static void logObjectVersions() {
        // Lists every entity the database returns and dumps them in one go.
        DataList allEntities = EntityDatabase.getInstance().listAllEntities();
        DiagnosticLog.logWithHeader("Object Version Table:");
        DataList.dump(allEntities);
    }

    private static void logReferenceVersions() {
        DataList logRefsList = new DataList();
        // Each entity of id 32 is read as an EntityValueMapping and gives one line, for example
        // "EntityId = 5, Version = 3".
        DataList entityValueMappings = EntityDatabase.getInstance().getAllEntities(32);
        DiagnosticLog.logWithHeader("Reference Data Version Table:");
        for (int i = 0, size = entityValueMappings.size(); i < size; ++i) {
            EntityValueMapping p = (EntityValueMapping) entityValueMappings.get(i);
            int entityId = p.getEntityId();
            int value = p.getValue();
            logRefsList.add("EntityId = " + entityId + ", Version = " + value);
        }
        DataList.dump(logRefsList);
    }

}
