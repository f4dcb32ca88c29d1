/*
 * Passes loaded CachedData to the callback held by the delivery that created this notifier.
 */
package app.clinical;

class CachedDataNotifier implements Runnable {
   final CachedData data;
   final CachedDataDelivery delivery;

   CachedDataNotifier(CachedDataDelivery delivery, CachedData data) {
      this.delivery = delivery;
      this.data = data;
   }

   @Override
   public void run() {
      delivery.callback.accept(data);
   }
}
