package app.clinical;

/**
 * Something whose data DeferredRefreshTask reloads later.
 */
public interface RefreshOwner {
	void reloadData();
}
