package app.clinical;

import java.util.Comparator;

/**
 * Orders items by up to three keys read from each item: the primary key first, then the secondary
 * and tertiary keys to break ties. A key class overrides one key method of each level it uses; the
 * other names of a level fall through to the next, and an unset level gives null (all items tie).
 * Null keys sort before non-null ones. A descending comparator reverses the whole order.
 *
 * @param <T> the type of the items compared
 * @param <K> the type keyOf returns
 */
public abstract class FieldComparator<T, K> implements Comparator<T> {

	private final boolean descending;

	protected FieldComparator() {
		this(false);
	}

	protected FieldComparator(boolean descending) {
		this.descending = descending;
	}

	public boolean isDescending() {
		return descending;
	}

	@Override
	public int compare(T a, T b) {
		int c = compareKeys(primaryKey(a), primaryKey(b));
		if (c == 0) {
			c = compareKeys(secondaryKey(a), secondaryKey(b));
		}
		if (c == 0) {
			c = compareKeys(tertiaryKey(a), tertiaryKey(b));
		}
		return descending ? -c : c;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static int compareKeys(Comparable k1, Comparable k2) {
		if (k1 == null || k2 == null) {
			return k1 == null ? (k2 == null ? 0 : -1) : 1;
		}
		return k1.compareTo(k2);
	}

	/**
	 * The primary key of item.
	 */
	public Comparable fieldValue(T item) {
		return primaryKey(item);
	}

	// The primary key, under each name the key classes use for it.
	public Comparable primaryKey(T item) { return getKey(item); }
	public Comparable getKey(T item) { return getSortKey(item); }
	public Comparable getSortKey(T item) { return (Comparable) keyOf(item); }
	@SuppressWarnings("unchecked")
	public K keyOf(T item) { return (K) getField(item); }
	public Comparable getField(T item) { return extract(item); }
	public Comparable extract(T item) { return sortKey(item); }
	public Comparable sortKey(T item) { return primaryKeyOf(item); }
	public Comparable primaryKeyOf(T item) { return getSortValue(item); }
	public Comparable getSortValue(T item) { return getPrimaryKey(item); }
	public Comparable getPrimaryKey(T item) { return extractKey(item); }
	public Comparable extractKey(T item) { return computeSortKey(item); }
	public Comparable computeSortKey(T item) { return extractFirstKey(item); }
	public Comparable extractFirstKey(T item) { return sortKeyOf(item); }
	public Comparable sortKeyOf(T item) { return idOf(item); }
	public Comparable idOf(T item) { return getComparable(item); }
	public Comparable getComparable(T item) { return null; }

	// The secondary key, used when primary keys tie.
	public Comparable secondaryKey(T item) { return secondaryKeyOf(item); }
	public Comparable secondaryKeyOf(T item) { return getSecondaryKey(item); }
	public Comparable getSecondaryKey(T item) { return extractSecondKey(item); }
	public Comparable extractSecondKey(T item) { return null; }

	// The tertiary key, used when primary and secondary keys tie.
	public Comparable tertiaryKey(T item) { return extractThirdKey(item); }
	public Comparable extractThirdKey(T item) { return null; }
}
