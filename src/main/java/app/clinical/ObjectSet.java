package app.clinical;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set that keeps its items in the order they were first added, with the helpers the set
 * family (ValueSet, UniqueSet, LongSet, StringList, IdSet, NameSet) shares.
 *
 * @param <T> the item type
 */
public class ObjectSet<T> extends LinkedHashSet<T> {

	public ObjectSet() {
	}

	public ObjectSet(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * A null collection gives an empty set.
	 */
	public ObjectSet(Collection<? extends T> items) {
		if (items != null) {
			addAll(items);
		}
	}

	/**
	 * The set of the values transformer makes from items; equal values collapse into one.
	 */
	public static ObjectSet mapFrom(Collection items, Transformer transformer) {
		return fill(new ObjectSet(), items, transformer);
	}

	static <S extends ObjectSet> S fill(S set, Collection items, Transformer transformer) {
		if (items != null) {
			for (Object item : items) {
				set.add(transformer.transform(item));
			}
		}
		return set;
	}

	static <S extends ObjectSet> S fillAll(S set, Collection... collections) {
		for (Collection c : collections) {
			if (c != null) {
				set.addAll(c);
			}
		}
		return set;
	}

	public DataList<T> toList() {
		return new DataList<T>(this);
	}

	public boolean containsInt(int i) {
		return contains(Integer.valueOf(i));
	}

	public boolean containsLong(long l) {
		return contains(Long.valueOf(l));
	}

	/**
	 * True when this set and others share at least one item; neither is changed.
	 */
	public boolean intersectWith(Collection others) {
		return CollectionUtils.intersects(this, others);
	}

	/**
	 * Adds value when add is true, else removes it.
	 *
	 * @return add
	 */
	public boolean addOrRemove(T value, boolean add) {
		if (add) {
			add(value);
		} else {
			remove(value);
		}
		return add;
	}

	/**
	 * The items in order, joined by delimiter.
	 */
	public String join(String delimiter) {
		return DataList.join(this, delimiter);
	}
}
