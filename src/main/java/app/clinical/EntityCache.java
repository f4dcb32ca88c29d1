/*
 * Keeps an in-memory map per entity type code, each keyed by unique id, filled from EntityDatabase
 * the first time that type is read and then kept current by database result events sent through
 * EntityCacheListener. A loaded flag per type decides whether a read must reload and whether an
 * incoming update is applied. Reads go through copyCache, which loads if needed and returns a copy
 * taken under the map's lock, so callers iterate without holding it. Clearing or invalidating only
 * resets state; the reload happens on the next read. Only the seven type codes set up in
 * initCaches have a map and flag.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * in memory cache of entities with class per entity
 */
public class EntityCache {


  /**
   * Outer map is concurrent; each inner HashMap is guarded by synchronizing on the map itself.
   */
  private static ConcurrentHashMap cacheMaps = new ConcurrentHashMap();
  /**
   * True once loadCache has filled the map for that type; updates arriving while it is false are
   * dropped.
   */
  private static ConcurrentHashMap cacheLoaded = new ConcurrentHashMap();

  /**
   * One listener is shared by all types; it routes each batch by the entity type of its first
   * element.
   */
  private static EntityCacheListener listener = new EntityCacheListener();

  static {
    // Runs once at class load, so every later lookup of a registered type finds a map and a flag.
    initCaches();
  }

  /**
   * initialise the cache maps and loaded flags for each cached entity type
   */
  private static void initCaches() {
    cacheMaps.put(Integer.valueOf(13), new HashMap());
    cacheMaps.put(Integer.valueOf(33), new HashMap());
    cacheMaps.put(Integer.valueOf(5), new HashMap());
    cacheMaps.put(Integer.valueOf(61), new HashMap());
    cacheMaps.put(Integer.valueOf(62), new HashMap());
    cacheMaps.put(Integer.valueOf(60), new HashMap());
    cacheMaps.put(Integer.valueOf(1), new HashMap());

    cacheLoaded.put(Integer.valueOf(13), Boolean.valueOf(false));
    cacheLoaded.put(Integer.valueOf(33), Boolean.valueOf(false));
    cacheLoaded.put(Integer.valueOf(5), Boolean.valueOf(false));
    cacheLoaded.put(Integer.valueOf(61), Boolean.valueOf(false));
    cacheLoaded.put(Integer.valueOf(62), Boolean.valueOf(false));
    cacheLoaded.put(Integer.valueOf(60), Boolean.valueOf(false));
    cacheLoaded.put(Integer.valueOf(1), Boolean.valueOf(false));      

  }

  /**
   * clear all caches and re-initialise them
   */
  public static void clearCaches() {
    for (Object key : cacheMaps.keySet()) {
      HashMap map = (HashMap)cacheMaps.get(key);
      synchronized(map) {
        // The flag is reset inside the map lock, so loadCache, which checks it under the same
        // lock, cannot see a loaded flag beside an emptied map.
        cacheLoaded.put(key, Boolean.valueOf(false));
        map.clear();
      }
    }
  }

  /**
   * log cache sizes
   */
  public static void logCacheSizes() {
    String msg = "Entity Cache Sizes:\n";
    try {
      for (Map.Entry entry : (Set<Map.Entry>) cacheMaps.entrySet()) {
        Integer key = (Integer)entry.getKey();
        HashMap map = (HashMap)entry.getValue();
        int mapType = key.intValue();
        String type = EntityDatabase.getInstance().getEntityTag(mapType);
        int size = 0;
        if (map != null) {
          size = map.size();
        }
        msg += "\t"+type+" = "+size+"\n";
      }
    }
    catch (Throwable ex) {
      // Exceptions are appended to the message rather than propagated, and whatever was gathered
      // is still logged.
      msg += "Had exception getting cache sizes: "+ex;
    }
    Log.info(msg);
  }

  /**
   * return a copy of the cache map
   */
  public static HashMap copyCache(Integer entityType) {
    loadCache(entityType);
    HashMap map = (HashMap)cacheMaps.get(entityType);
    synchronized(map) {
      // The copy lets callers iterate while events keep changing the shared map.
      HashMap result = new HashMap(map);
      return result;
    }
  }

  /**
   * invalidate the cache for this entry; it is reloaded from the database
   * on next use
   */
  public static void invalidateCache(Integer entityType) {
    // Neither clears the map nor takes the lock; stale entries stay until loadCache clears and
    // refills it.
    cacheLoaded.put(entityType, Boolean.valueOf(false));
  }

  /**
   * update the cach from events
   */
  public static void updateCache(Integer entityType, DataList result) {
    boolean loaded = ((Boolean)cacheLoaded.get(entityType)).booleanValue();
    HashMap map = (HashMap)cacheMaps.get(entityType);
    synchronized(map) {
      // ignore events while the cache is not loaded, loading will fill it
      if(!loaded) {
        return;
      }

      int size = result.size();
      for(int i=0;i<size;i++) {
        StorableEntity entity = (StorableEntity)result.get(i);
        String id = entity.getUniqueId();
        String oid = entity.getOriginalUniqueId();
        // Removing under both ids drops an entry filed under an earlier id; for example, an entity
        // with original id "a" and id "b" removes "a" and "b", then is put back under "b".
        map.remove(id);
        map.remove(oid);
        // re-add the entity unless it is flagged, otherwise it is only removed
        if(!entity.isLoaded()) {
          map.put(id,entity);
        }
      }
    }
  }


  /**
   * load the cache for this type from the database if not already loaded
   */
  private static void loadCache(Integer entityType) {
    HashMap map = (HashMap)cacheMaps.get(entityType);
    synchronized(map) {
      // if alrady loaded then we don't
      if(((Boolean)cacheLoaded.get(entityType)).booleanValue()) {
        return;
      }

      // remove the listener while reloading and add it back afterwards
      EntityDatabase.getInstance().removeListener(listener, entityType.intValue());
      map.clear();
      DataList data = EntityDatabase.getInstance().getAllEntities(entityType.intValue());
      int size = data.size();
      for(int i=0;i<size;i++) {
        Entity entity = (Entity)data.get(i);
        if(entity instanceof StorableEntity) {
          String id = ((StorableEntity)entity).getUniqueId();
          map.put(id,entity);
        } else {
          // Such entities are skipped, so they never appear in the cache.
          DiagnosticLog.logErrorMessage("Got PxStorableI which is not PxStorable don't know how to deal with this");
        }
      }
      // Set only after the map is full and still inside the lock, so readers never see a
      // half-loaded map marked loaded.
      cacheLoaded.put(entityType, Boolean.valueOf(true));
      EntityDatabase.getInstance().addListener(listener, entityType.intValue());
    }
  }

  // ### appointments
  public static DataList listAppointments() {
    DataList result = new DataList();
    HashMap map = copyCache(Integer.valueOf(33));
    Iterator iterator = (map.keySet()).iterator();
    while(iterator.hasNext()) {
      String id = (String)iterator.next();
      result.add((Appointment5)map.get(id));
    }
    return result;
  }
  
  // ### visits
  public static Visit findVisit(String id) {
    HashMap map = copyCache(Integer.valueOf(1));
    // An unknown id gives null.
    return (Visit)map.get(id);
  }
  public static DataList listVisits() {
    DataList result = new DataList();
    HashMap map = copyCache(Integer.valueOf(1));
    Iterator iterator = (map.keySet()).iterator();
    while(iterator.hasNext()) {
      String id = (String)iterator.next();
      result.add((Visit)map.get(id));
    }
    return result;
  }

  // ### viewable tasks
  public static DataList listActiveTasks() {
    DataList result = new DataList();
    HashMap map = copyCache(Integer.valueOf(5));
    Iterator iterator = (map.keySet()).iterator();
    while(iterator.hasNext()) {
      String id = (String)iterator.next();
      Task entity = (Task)map.get(id);
      
      // can view is not same as is active
      if (entity.canBeViewed() == false) {
        continue;
      }
      result.add(entity);
    }
    return result;
  }
  
  /**
   * sorted list of viewable tasks which are active
   */
  public static DataList listSortedTasks() {
    DataList result = new DataList();
    DataList activeTasks = listActiveTasks();
    for (int i = 0; i < activeTasks.size(); i++) {
      Task task = (Task)activeTasks.get(i);
      if (task.isActive()== false) {
        continue;
      }
      result.add(task);
    }
    // Sorting happens after filtering, so only active, viewable tasks are ordered.
    result.sortBy(Task.PRIMARY_COMPARATOR, true);
    return result;
  }

  // ### task finder
  public static Task findTask(String uid) {
    // Searches only viewable tasks, not the whole cached map.
    return (Task)UniqueEntity.findByUniqueId(uid, listActiveTasks());
  }

  // ### staff role
  public static DataList listStaffRoles() {
    DataList result = new DataList();
    HashMap map = copyCache(Integer.valueOf(13));
    Iterator iterator = (map.keySet()).iterator();
    while(iterator.hasNext()) {
      String id = (String)iterator.next();
      result.add((StaffRole)map.get(id));
    }
    return result;
  }

  // ### vehicles
  public static DataList listVehicles() {
    DataList result = new DataList();
    HashMap map = copyCache(Integer.valueOf(61));
    Iterator iterator = (map.keySet()).iterator();
    while(iterator.hasNext()) {
      String id = (String)iterator.next();
      result.add((Vehicle)map.get(id));
    }
    return result;
  }
  public static Vehicle findVehicle(String id) {
    HashMap map = copyCache(Integer.valueOf(61));
    return (Vehicle)map.get(id);
  }

  public static OohCasePriority findOohCasePriority(String id) {
    // A blank id returns null before the cache is loaded or copied.
    if (StringUtils.isBlank(id)) {
      return null;
    }
    HashMap map = copyCache(Integer.valueOf(62));
    return (OohCasePriority)map.get(id);
  }

  public static DataList listOohCases() {
    HashMap map = copyCache(Integer.valueOf(60));
    // Built from the copied values; map keys are not needed here.
    DataList vals = new DataList(map.values());
    return DataList.identity(vals);
  }

  /** The cached appointments (Appointment5). */
  public static DataList listTypeA() {
    // Alias kept alongside listAppointments; both return the same list.
    return listAppointments();
  }

  /** The cached visits. */
  public static DataList listTypeB() {
    return listVisits();
  }

  /** The cached out-of-hours cases. */
  public static DataList listCases() {
    return listOohCases();
  }
}
