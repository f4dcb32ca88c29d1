package app.clinical;

/**
 * An item picked from a list of teams and staff roles; ORDER_COMPARATOR is the standard label
 * order of LabelSource.
 */
public interface Pickable {
	FieldComparator ORDER_COMPARATOR = LabelSource.ORDER_COMPARATOR;
}
