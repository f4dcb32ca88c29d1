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
}
