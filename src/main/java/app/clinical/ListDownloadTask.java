/*
 * Refreshes the lists table in batches. The reply's unique ids are split by getBatchSize, and each
 * batch runs in turn as a ListBatchCallable. Once every batch returns 0, the refresh time for the
 * list type is stored and the caches are checked.
 */
package app.clinical;

public final class ListDownloadTask extends BatchRefreshJob {

  private static final int BATCH_SIZE = 2000;

  @Override
  public int getId() {
    return 228;
  }

  @Override
  public int getRetryCount() {
    return 3;
  }

  @Override
  public String getDescription() {
    return "Downloading lists";
  }

  @Override
  public String getIconName() {
    return "configuredList.png";
  }

  @Override
  public int getTableId() {
    return 6;
  }

  @Override
  public EntityRequest getQuery() {
    return new SubscriptionTypesRequest();
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public int getBatchSize() {
    return BATCH_SIZE;
  }

  @Override
  public boolean isRequiredForLogon() {
    return Session2.isRoleSubCodeThree();
  }

  @Override
  protected int refreshFromSource(ReplyHandlerAdapter source) {
    int result = 0;
    int batchSize = getBatchSize();
    UniqueIdsCollector request = (UniqueIdsCollector) source;
    int type = request.getType();
    FuzzyDate startTime = resolveContext(request);
    DataList batches = DataList.partition(request.getUniqueIds(), batchSize);
    int size = batches.size();
    for (int i = 0; i < size; i++) {
      DataList batch = (DataList) batches.get(i);
      ListBatchCallable task = new ListBatchCallable(this, request, batch);
      result = ((Integer)TaskRunner2.executeNow(task)).intValue();
      // A batch result of -1 ends the refresh early as success and skips the stored time and the
      // cache checks; any other non-zero result is returned as is.
      if(result == -1) return 0;
      if(result != 0) return result;
    }
    // startTime was resolved before any batch ran, so it marks the start of this refresh.
    RefreshableRecord.store(type, startTime);
    if(PrunitChoice.isNewCachingEnabled()){
      if (!PrunitChoice.ensureAllCached())
        result = 1;
      if (!ReferenceDataLinker.checkReferenceLinks())
        result = 1;
    }else{
      Session2.recordCacheTime(47L);
    }
    return result;
  }

  @Override
  public boolean shouldRefresh(ReplyHandlerAdapter source) {
    int count = ((UniqueIdsCollector) source).getUniqueIds().size();
    // Only counts above the batch size qualify: 2000 ids gives false and 2001 gives true.
    return count > BATCH_SIZE;
  }
}
