package app.clinical;

/**
 * Runnable that ticks the progress panel registered for the owning table's
 * entity id.
 */
class RowCountTask implements Runnable {

	final CachedTable owner;

	RowCountTask(CachedTable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int id = owner.getEntityId();
		// The panel key is the entity id as text, so id 42 gives "42".
		CachedCountdownProgressPanel.getOrCreate(id + "").tick();
	}

}
