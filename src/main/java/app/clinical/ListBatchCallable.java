/*
 * Wraps one batch of unique ids so ListDownloadTask can run it through TaskRunner2. It resolves
 * the ids to items using the collector's type, then returns the owner's refreshWithRetries result
 * for them.
 */
package app.clinical;

class ListBatchCallable extends ResultProducer {

  final UniqueIdsCollector request;

  final DataList batch;

  final ListDownloadTask owner;

  ListBatchCallable(ListDownloadTask task, UniqueIdsCollector request, DataList batch) {
    this.owner = task;
    this.request = request;
    this.batch = batch;
  }

  public Integer fetchBatch() {
    int type = request.getType();
    DataList resolved = request.fetchItems(type, batch);
    return owner.refreshWithRetries(resolved);
  }

  @Override
  public Object produceResult() {
    return fetchBatch();
  }
}
