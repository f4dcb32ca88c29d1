/*
 * When given results, it clears PrunitChoice's loaded flag so the cache reloads; isValid always
 * returns true.
 */
package app.clinical;

class PrunitChoiceCacheListener implements ResultListener {
	@Override
	public void onResults( DataList records ) {
		PrunitChoice.resetCacheLoaded();
	}

	@Override
	public boolean isValid() {
		// This one never dies.
		return true;
	}
}
