/*
 * Produces CachedData by fetching it through ApiRequests with the unique id given at construction.
 */
package app.clinical;

final class CachedDataLoader implements Producer {

   final String key;

   CachedDataLoader(String uniqueId) {
      this.key = uniqueId;
   }

   @Override
   public Object produce() {
      return loadFromStore();
   }

   public CachedData loadFromStore() {
      return ApiRequests.fetchByKey(this.key);
   }
}
