/*
 * Runs a producer on a background thread, then hands the produced CachedData to the stored
 * callback on the UI thread through a notifier.
 */
package app.clinical;

final class CachedDataDelivery implements Runnable {

   final Producer loader;
   final Callback callback;

   CachedDataDelivery(Producer loader, Callback callback) {
      this.loader = loader;
      this.callback = callback;
   }

   @Override
   public void run() {
      CachedData item = (CachedData) loader.produce();
      ThreadUtils.runOnUi(new CachedDataNotifier(this, item));
   }
}
