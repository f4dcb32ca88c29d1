/*
 * Runnable that, when run, asks its owner to reload its data.
 */
package app.clinical;

class DeferredRefreshTask implements Runnable {
	final RefreshOwner owner;
	
	DeferredRefreshTask(RefreshOwner owner) { 
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reloadData();
	}
}
