/*
 * Deletes locally stored records of synced refreshable entity types in batches, with up to 500 ids
 * per queued job. Each run deletes what it may from its batch and then schedules the next job. A
 * regular run passes on its remaining id list or, when that is empty, the ids of the next entity
 * type in entityIds. An ad hoc run stops once its own list is empty.
 */
package app.clinical;

public class RemoveOldDataJob extends JobBase {
	
	private static final int BATCH_SIZE = 500;
	
	/**
	 * Built once, when the class loads, from the ids of entity types that are a RefreshableEntity
	 * and report isSynced.
	 */
	private static DataList entityIds = findEntityIds();
	
	private int entityId = -1;
	private DataList uniqueIds = null;
	private boolean adHocJob = false;
	
	public RemoveOldDataJob() {
	}
	
	private RemoveOldDataJob(int entityId, DataList uniqueIds, boolean adHocJob) {
		this.entityId = entityId;
		this.uniqueIds = uniqueIds;
		this.adHocJob = adHocJob;
	}
	
	@Override
	protected int execute() {
		DataList uids = uniqueIds.takeFirst(RemoveOldDataJob.BATCH_SIZE);		
		
		for(int i = 0; i < uids.size() ; ++i) {
			String uid = (String) uids.get(i);
			Refreshable3 r = (Refreshable3) EntityDatabase.getInstance().find(entityId, uid);
			// A record is deleted only if it exists, is not new, is not being inserted, is not
			// dirty and is valid, so unsaved or edited local data survives.
			if (r != null && !r.isNewRecord() && !r.getInsertMode() && !r.getDirty() && r.isValidRecord()) {
				// ok to go if we get here
				EntityDatabase.getInstance().deleteEntities(DataList.singleton(r));
			}			
		}
		RemoveOldDataJob.scheduleRemoval(this.entityId, uniqueIds, adHocJob);
		
		return 0;
	}

	private static DataList findEntityIds() {
		DataList list = new DataList();
		DataList entityIds = EntityDatabase.getEntityIds();		
		for (int i = 0 ; i < entityIds.size() ; ++i) {
			int id = ((Integer) entityIds.get(i)).intValue();
			Entity e = EntityDatabase.getEntity(id);
			
			if (e instanceof RefreshableEntity && ((RefreshableEntity)e).isSynced()) {
				list.add(Integer.valueOf(id));
			}
		}
		return list;
	}
	
	public boolean isRetrieve() {
		return !this.adHocJob;
	}
	
	@Override
	public String getJobKey() {
		return String.valueOf(hashCode());
	}

	@Override
	public void writeTo(KeyValueMap out) {
		out.putInt("EntityId", entityId);
		out.putList("UniqueId", uniqueIds);
		out.putBoolean("AdHocJob", adHocJob);
	}

	@Override
	public void readFrom(KeyValueMap in) {
		// Missing keys fall back to -1 and false, the same values a no-argument instance starts
		// with.
		entityId = in.getInt("EntityId", -1);
		uniqueIds = in.getList("UniqueId");
		adHocJob = in.getBoolean("AdHocJob", false);
	}

	@Override
	public int getId() {
		return 296;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}	
	
	@Override
	public String getIconName() {
		return "genericDownload.png";
	}
	
	@Override
	public String getDescription() {
		return TranslationCalls.translate("Removing old data");
	}
	
	@Override
	public String getProgressText() {
		return TempBuffers.concat("Removing old data - entity id ", Integer.valueOf(entityId), " (",
				StorableEntity.getEntityName(entityId), ")");
	}
	
	/**
	 * Starts a regular chain at the first entry of entityIds, using every stored id of that entity
	 * type.
	 */
	public static void runForNextEntity() {
		Object next = entityIds.first();
		
		int entityId = ((Integer) next).intValue();
		DataList uniqueIds = EntityDatabase.getInstance().listUniqueIds(entityId);
		
		RemoveOldDataJob.scheduleRemoval(entityId, uniqueIds, false);
	}
	
	private static void scheduleRemoval(int entityId, DataList uniqueIds, boolean adHocJob) {
		// look for the next entityID in the sequence
		while (DataList.isNullOrEmpty(uniqueIds)) {
			if (adHocJob) {
				return;
			}
			Integer nextEntityId = (Integer) entityIds.nextAfter(Integer.valueOf(entityId));
			if (nextEntityId == null) {
				return;
			}
			entityId = nextEntityId.intValue();
			uniqueIds = EntityDatabase.getInstance().listUniqueIds(entityId);
		}
		
		RemoveOldDataJob job = new RemoveOldDataJob(entityId, uniqueIds, adHocJob);
		JobQueue.getInstance().enqueue(job);
	}

	/**
	 * Public entry point for ad hoc removal of the given ids; a null or empty list queues nothing.
	 */
	public static void scheduleRemoval(int entityId, DataList uniqueIds) {
		RemoveOldDataJob.scheduleRemoval(entityId, uniqueIds, true);
	}
}
