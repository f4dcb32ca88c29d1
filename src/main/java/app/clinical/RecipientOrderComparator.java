package app.clinical;

import java.util.Comparator;

/**
 * Orders potential recipients for a new task, placing teams before staff members
 * and otherwise using the standard label order.
 *
 */
final class RecipientOrderComparator implements Comparator {

	public int compareRecipients(LabelSource ls1, LabelSource ls2) {
		// Teams always sort before staff. Two of the same kind, or any other type, fall back to
		// the standard label order.
		if (ls1 instanceof Team && ls2 instanceof StaffRole)
			return -1;
		
		if (ls1 instanceof StaffRole && ls2 instanceof Team)
			return 1;
		
		return LabelSource.ORDER_COMPARATOR.compare(ls1, ls2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareRecipients((LabelSource) o1, (LabelSource) o2);
	}
}
