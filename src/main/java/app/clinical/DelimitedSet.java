package app.clinical;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A Set of data which can be sensibly represented as a delimited list.
 *
 * Currently the ";" delimiter is used.
 *
 */
public final class DelimitedSet extends HashSet {

	public DelimitedSet() {
		super();
	}

	public DelimitedSet(final int size) {
		super(size);
	}

	/**
	 * Duplicate items collapse into one element.
	 */
	public DelimitedSet(final Object[] items) {
		this(Arrays.asList(items));
	}

	public DelimitedSet(final Collection other) {
		super(other);
	}

	/**
	 * @return set converted to a list
	 */
	public DataList toList() {
		final DataList list = new DataList(size());
		list.addAll(this);
		return list;
	}

	public static final DelimitedSet of(final Object... items) {
		return new DelimitedSet(items);
	}

	public static final DelimitedSet copyOf(final Collection other) {
		// A null collection gives an empty set instead of throwing.
		if (other == null) {
			return new DelimitedSet();
		}
		else {
			return new DelimitedSet(other);
		}
	}

	/**
	 * Convert an int[] to a set of Integers.
	 */
	public static final DelimitedSet ofInts(final int... ints) {
		return new DelimitedSet(CollectionUtils.boxArray(ints));
	}

	public boolean containsInt(final int i) {
		// i is autoboxed to Integer, so only Integer elements match, not Longs or Shorts of equal
		// value.
		return contains(i);
	}

	public static final DelimitedSet ofLongs(final long... longs) {
		return new DelimitedSet(CollectionUtils.boxArray(longs));
	}

	public static final DelimitedSet ofChars(final char... chars) {
		return new DelimitedSet(CollectionUtils.boxArray(chars));
	}

	public boolean containsChar(final char c) {
		// c is boxed to Character, so only Character elements match.
		return contains(c);
	}

	public boolean containsLong(final long l) {
		// l is boxed to Long, so an Integer of the same value doesn't match.
		return contains(new Long(l));
	}

	/**
	 * Adds the string to the set if it is not blank.
	 *
	 * @return true if the string was added to the set, false otherwise
	 */
	public boolean addNonEmpty(final String element) {
		if (StringUtils.isBlank(element)) {
			return false;
		}
		add(element);
		return true;
	}

	/**
	 * Adds the string as it is (blank or not).
	 *
	 * @return true if the set did not already hold it
	 */
	public boolean addString(final String element) {
		return add(element);
	}

	/**
	 * Adds all the items in list to a new LinkedHashSet transformed using transformer.  Is otherwise
	 * similar to {@link #transformToSet(List, Transformer)}.
	 */
	public static LinkedHashSet transformToLinkedSet(final List list, final Transformer transformer) {
		final LinkedHashSet set = new LinkedHashSet();
		transformInto(list, transformer, set);
		return set;
	}

	/**
	 * Adds all the items in list to a new DelimitedSet transformed using transformer.
	 *
	 * @return new DelimitedSet containing the transformed results.
	 */
	public static DelimitedSet transformToSet(final List list, final Transformer transformer) {
		final DelimitedSet result = new DelimitedSet();
		transformInto(list, transformer, result);
		return result;
	}

	/**
	 * Transforms each item in the list and adds it to the given result Set.
	 *
	 * @see      #transformToSet(List, Transformer)
	 */
	public static void transformInto(final List list, final Transformer transformer, final Set result) {
		// The list must not be null. Transformed results that are equal collapse into one element.
		for (int i = 0; i < list.size(); i++) {
			result.add(transformer.transform(list.get(i)));
		}
	}

	public static DelimitedSet split(final String delimitedString) {
		final DelimitedSet set = new DelimitedSet();
		final DataList list = StringUtils.split(delimitedString, ";");
		// Pieces are added as Strings, and repeated pieces collapse into one.
		for (int i = 0, size = list.size(); i < size; i++) {
			set.add((String) list.get(i));
		}
		return set;
	}

	/**
	 * Joins the items using the ";" delimiter and returns as a String.
	 *
	 * @return delimited string
	 */
	public String join() {
		String item;
		// The borrowed builder is passed to finishBuilder to produce the result.
		final StringBuilder buf = TempBuffers.borrowBuilder();
		// Iteration follows HashSet order, not insertion order, so the joined order isn't fixed by
		// how items were added.
		for (final Object o : this) {
			item = String.valueOf(o);
			// The delimiter goes only between items, so {a, b} gives "a;b" or "b;a" with no
			// trailing ';'. An item containing ';' comes back as several items from split.
			if (buf.length() > 0) {
				buf.append(";");
			}
			buf.append(item);
		}
		return TempBuffers.finishBuilder(buf);
	}

	/**
	 * Parse a delimited list as a set of integers.
	 */
	public static DelimitedSet splitToInts(final String delimitedString) {
		final DelimitedSet strings = DelimitedSet.split(delimitedString);
		final DelimitedSet ints = new DelimitedSet();
		for (final String string : (Iterable<String>) strings) {
			// Integer.valueOf throws NumberFormatException on any piece that isn't a plain
			// integer, including one with surrounding spaces.
			ints.add(Integer.valueOf(string));
		}
		return ints;
	}

	public static DelimitedSet union(final Collection... collections) {
		final DelimitedSet result = new DelimitedSet();
		for (int i = 0; i < collections.length; i++) {
			result.addAll(collections[i]);
		}
		return result;
	}

	public static DelimitedSet unionAll(final Collection collections) {
		final DelimitedSet result = new DelimitedSet();
		for (final Iterator i = collections.iterator(); i.hasNext();) {
			// Each element must itself be a Collection.
			result.addAll((Collection) i.next());
		}
		return result;
	}

	public static boolean isNullOrEmpty(final DelimitedSet set) {
		return set == null || set.isEmpty();
	}

	public void addStrings(final Collection collection) {
		// Null or empty input does nothing. Blank strings are skipped, and non-String elements
		// fail the cast.
		if (CollectionUtils.isEmpty(collection)) {
			return;
		}
		for (final String s : (Collection<String>) collection) {
			addNonEmpty(s);
		}
	}

	/**
	 * Adds value to the set if condition is true.
	 *
	 * @return condition
	 */
	public boolean addIf(final Object value, final boolean condition) {
		if (condition) {
			add(value);
		}
		return condition;
	}

	/**
	 * Adds value to the set if add is true or removes if false.
	 *
	 * @return add
	 */
	public boolean addOrRemove(final Object value, final boolean add) {
		if (add) {
			add(value);
		}
		else {
			remove(value);
		}
		return add;
	}

	/**
	 * @return true if there has been any intersection of this set of another collection.
	 */
	public boolean intersectWith(final Collection others) {
		return CollectionUtils.intersects(this, others);
	}

}
