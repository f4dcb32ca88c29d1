/*
 * When given results, it clears PrunitChoice's loaded flag so the cache reloads; isValid always
 * returns true.
 */
package app.clinical;

class PrunitChoiceRefreshListener implements ResultListener {
	@Override
	public void onResults( DataList records ) {
		PrunitChoice.resetCacheLoaded();
	}

	@Override
	public boolean isValid() {
		/*
		 * Persistent.
		 */
		return true;
	}
}
