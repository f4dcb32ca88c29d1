/*
 * On each result list, caches the templates in low-memory mode when the list's size calls for it;
 * the listener always reports itself valid.
 */
package app.clinical;

class ObsListListener implements ResultListener {
	@Override
	public void onResults( DataList result ) {
		boolean isLowMemory = Template.isLowMemory(result.size());
		Template.cacheTemplates(
			result,
			isLowMemory
		);
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
