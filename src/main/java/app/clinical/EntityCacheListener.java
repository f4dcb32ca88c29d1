package app.clinical;

import java.util.Collection;

/**
 * listen to entity events
 */
class EntityCacheListener implements ResultListener {

  /**
   * pass entity updates on to the cache for their entity type
   */
  @Override
  public void onResults(DataList result) {
    // Empty or null batches are ignored.
    if (CollectionUtils.isEmpty((Collection) result)) {
      return;
    }
    // The first entity's type is used for the whole batch, so each batch must hold a single type.
    Integer entityType = Integer.valueOf(((StorableEntity)result.getFirst()).getEntityType());
    EntityCache.updateCache(entityType, result);
  }

  /**
   * each preference is invalid once the result packet has been notified
   */
  @Override
  public boolean isValid() {
    return false;
  }
}
