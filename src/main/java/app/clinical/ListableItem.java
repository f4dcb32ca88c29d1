package app.clinical;

import java.util.List;

/**
 * An Entity2 with active and pinned flags, sort order and items.
 */
public interface ListableItem extends Entity2 {

	boolean isActive();

	boolean isPinned();

	long getSortOrder();

	List getItems();

	/** Flagged (changed) items are the active ones; ContentFlagFilter tells them from pinned (old) ones. */
	default boolean isFlagged() {
		return isActive();
	}
}
