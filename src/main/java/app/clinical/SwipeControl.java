package app.clinical;

/**
 * The pull-to-refresh gesture of a screen's list. While it is off, pulling the list does not
 * reload it.
 */
public final class SwipeControl {
	private final ListWidget list;

	public SwipeControl(ListWidget list) {
		this.list = list;
	}

	public void setEnabled(boolean enabled) {
		list.setRefreshEnabled(enabled);
	}
}
