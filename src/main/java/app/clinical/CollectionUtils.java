/*
 * Static helpers for collections and arrays: null-tolerant emptiness checks, conversions and
 * boxing, pairing and set-style filters, keyword search over lists of strings, and logging of
 * contents through Log. Methods that return a DataList build a new one, except asDataList, which
 * returns its argument, and zip, which returns null when sizes differ. The sort methods, the
 * trimToSize methods, retainIn, putInList and putInSet change the list, set or map passed in. The
 * keyword methods split their input with StringUtils.split and order results with sortNatural. The
 * class has no fields and keeps no state between calls.
 */
package app.clinical;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {
	/**
	 * Each isEmpty overload treats null the same as an empty collection, map or array, so callers
	 * need no separate null check. The Map, AbstractMap and HashMap forms apply the same rule, and
	 * the compiler picks the most specific one.
	 */
	public static boolean isEmpty(Collection c) {
		return c == null || c.isEmpty();
	}
	public static boolean isEmpty(final Map m) {
		return m == null || m.isEmpty();
	}
	public static boolean isEmpty(final AbstractMap m) {
		return m == null || m.isEmpty();
	}
	public static boolean isEmpty(final HashMap m) {
		return m == null || m.isEmpty();
	}

	public static boolean isEmpty(final byte[] incData) {
		return incData == null || incData.length == 0;
	}
	
	public static boolean isEmpty(final char[] incArray) {
		return incArray == null || incArray.length == 0;
	}
	
	public static boolean isEmpty(final Object[] incArray) {
		return incArray == null || incArray.length == 0;
	}
	
	public static boolean isEmpty(final long[] incArray) {
		return incArray == null || incArray.length == 0;
	}
	
	public static boolean isEmpty(final int[] incArray) {
		return incArray == null || incArray.length == 0;
	}
	
	/**
	 * Copies the array into a DataList presized to its length, keeping element order. A null array
	 * throws NullPointerException at args.length.
	 */
	public static DataList toList(Object[] args) {
		int counter = args.length;
		DataList retval = new DataList(counter);
		for (int i = 0; i < counter; i++) {
			retval.add(args[i]);
		}
		return retval;
	}
	/**
	 * Sorts in place. The comparator depends only on the first element: if it is a String, the
	 * whole list is sorted case-insensitively; otherwise natural ordering is used, which needs
	 * every element to be Comparable. A null or empty list returns unchanged.
	 */
	public static void sortNatural(DataList list) {
		if(isEmpty((Collection)list)) {
			return;
		}
		Object first = list.getFirstItem();
		if(first instanceof String) {
			Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
		} else {
			Collections.sort(list);
		}
	}
	/**
	 * Ranks string elements by how many keyword fragments they contain, highest count first and
	 * each group in natural order. Blank keywords return a sorted copy of all. Example: keywords
	 * "ab cd" over "abcd", "ab" and "xy" give counts 2, 1 and 0, so the result is ["abcd", "ab"].
	 */
	public static DataList rankByKeywords(Collection all, final String keywords) {
		
		if(StringUtils.isBlank(keywords)) {
			DataList rv = new DataList(all);
			sortNatural(rv);
			return rv;
		}
		
		// rank by keywords/ fragments
		HashMap ranks = new HashMap();
		
		// Keywords are lowercased before splitting, while each element is searched exactly as it
		// is.
		String raw = keywords.toLowerCase();
		DataList keys = StringUtils.split(raw, " ");
		
		for (Iterator it = all.iterator(); it.hasNext(); ) {
			// Elements must be Strings; any other type fails this cast.
			String code = (String)it.next();
			
			short matches = 0;
			for(int i = 0, size = keys.size(); i < size; i++) {
				String k = (String)keys.get(i);
				if(code.indexOf(k) > -1) {
					matches++;
				}
			}
			
			// Elements that match no fragment are dropped. The rest are grouped in a DataList
			// under their Short match count.
			if(matches > 0) {
				Short m = new Short(matches);
				DataList list = (DataList)ranks.get(m);
				if(list == null) {
					list = new DataList();
					ranks.put(m, list);
				}
				list.add(code);
			}
		}
		
		Set keySet = ranks.keySet();
		// The counts are sorted ascending and then read from the end, so the group with the most
		// matches is appended first.
		Short[] keyArray = (Short[])keySet.toArray(new Short[0]);
		Arrays.sort(keyArray);
		DataList sorted = new DataList();
		for(int i = keyArray.length - 1; i >= 0; i--) {
			Short key = keyArray[i];
			
			DataList line = (DataList)ranks.get(key);
			sortNatural(line);
			sorted.addAll(line);
		}
		
		return sorted;
	}
	/**
	 * Substring test against each key; keys must be Strings. An empty map returns false.
	 */
	public static boolean anyKeyContains(final HashMap map, final String term) {
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if(key.indexOf(term) > -1)  {
				return true;
			}
			
		}
		return false;
	}
	/**
	 * Keeps only the lines that contain every keyword, in natural order. The inner loop breaks on
	 * the first missing keyword. Blank keywords return a sorted copy of all. Unlike
	 * rankByKeywords, the keywords are not lowercased here.
	 */
	public static DataList filterByAllWords(Collection all, final String keywords) {
		if(StringUtils.isBlank(keywords)) {
			DataList rv = new DataList(all);
			sortNatural(rv);
			return rv;
		}
		final DataList keys = StringUtils.split(keywords, " ");

		Iterator it = all.iterator();
		DataList ranked = new DataList();
		for(; it.hasNext(); ) {
			String line = (String)it.next();
			boolean keep = true;
			for(int i = 0, size = keys.size(); i < size; i++) {
				String k = (String)keys.get(i);
				if(!StringUtils.contains(line, k)) {
					keep = false;//short-circuit
					break;
				}
			}
			if(keep) {
				ranked.add(line);
			}
		}
		sortNatural(ranked);
		return ranked;
	}
	public static void logElements(Collection pCollection) {
		logCollection(pCollection, null);
	}
	public static void logCollection(Collection pCollection, final String pTag) {
		// A null tag adds nothing, and any other tag is followed by a space, so the message reads
		// "Collection has 3 objects" or "Collection mine has 3 objects".
		String tag = (pTag == null) ? "" : (pTag + " ");
		
		if(pCollection == null) {
			Log.info("Collection " + tag + "is null");
			return;
		}
		
		int size = pCollection.size();
		Log.info("Collection " +  tag + "has " + size + " objects");
		
		for(Iterator it = pCollection.iterator(); it.hasNext(); ) {
			Object data = it.next();
			Log.info("" + data);
		}
	}
	
	/**
	 * Logs the size and every element joined with ", " on a single line.
	 */
	public static void logSummary(Collection all, final String tag) {
		if(all == null) {
			Log.info("Collection " +  tag + "is null");
			return;
		}
		int size = all.size();
		DataList list = new DataList(all);
		String text = DataList.join(list, ", ");
		Log.info(tag + " (size=" + size + "): " + text);
	}
	/**
	 * Removals are collected first and applied after the loop, because removing from mainSet while
	 * iterating it would make the iterator throw ConcurrentModificationException.
	 */
	public static void retainIn(Set mainSet, Set anotherSet) {
		Iterator it = mainSet.iterator();
		DataList remove = new DataList();
		while(it.hasNext()) {
			Object element = it.next();
			if(!anotherSet.contains(element)) {
				remove.add(element);
			}
		}
		
		for(int i = 0, size = remove.size(); i < size; i++) {
			mainSet.remove(remove.get(i));
		}
	}
	public static DataList asDataList(DataList list) {
		return list;
	}
	public static void logMap(final HashMap values) {
		Iterator it = values.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			Object key = e.getKey();
			Object value = e.getValue();
			Log.warn(key + "=" + value);
		}
	}
	
	/**
	 * Groups values under a key: the DataList is created on first use and then appended to, so
	 * duplicates are kept in insertion order. Any existing value under that key must be a
	 * DataList.
	 */
	public static void putInList(Map m, Object key, Object value) {
		DataList list = (DataList)m.get(key);
		if(list == null) {
			list = new DataList();
			m.put(key, list);
		}
		list.add(value);
	}
	
	/**
	 * Same grouping as putInList, but with a HashSet, so a repeated value for the same key is
	 * stored once.
	 */
	public static void putInSet(HashMap map, Object key, Object value) {
		HashSet values = (HashSet)map.get(key);
		if(values == null) {
			values = new HashSet();
			map.put(key, values);
		}
		values.add(value);
	}
	
	/**
	 * The array is presized to the collection. A non-String element makes toArray throw
	 * ArrayStoreException.
	 */
	public static String[] toStringArray(Collection locations) {
		return (String[])locations.toArray(new String[locations.size()]);
	}
	
	/**
	 * A null or empty array returns null, so a null result cannot tell an empty array from a null
	 * last element.
	 */
	public static Object last(final Object[] incArray) {
		if(incArray == null) {
			return null;
		}

		if(incArray.length == 0) {
			return null;
		}
		
		return incArray[incArray.length - 1];
	}
	
	public static Object first(final Object[] incArray) {
		if(incArray == null) {
			return null;
		}

		if(incArray.length == 0) {
			return null;
		}
		
		return incArray[0];
	}
	
	/**
	 * Arrays.copyOf keeps the runtime component type of first and pads the tail with nulls, which
	 * arraycopy then overwrites. Example: [a, b] and [c] give [a, b, c].
	 */
	public static <T> T[] concat(final T[] first, final T[] second) {
		int firstLength = first.length, secondLength = second.length;
		T[] result = Arrays.copyOf(first, firstLength + secondLength);
		System.arraycopy(second, 0, result, firstLength, secondLength);
		return result;
	}
	
	/** A new list holding the same elements. */
	public static DataList copy(DataList list) {
		return new DataList(list);
	}

	/** Trims the list's capacity to its size. */
	public static void trimToSize(DataList list) {
		list.trimToSize();
	}

	public static boolean containsAny(Collection all, Collection items) {
		// all is copied into a HashSet once, so each test is a hash lookup whatever type all is.
		// An empty items collection returns false.
		HashSet set = new HashSet(all);//copy for performance
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object item = it.next();
			if(set.contains(item)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A size other than one is only logged, and the first element from the iterator is still
	 * returned. An empty collection makes next() throw NoSuchElementException.
	 */
	public static Object getOnlyElement(Collection c) {
		if(c.size() != 1) {
			Log.debug("Trying to get only element for collection with " + c.size() + " elements");
		}
		
		return c.iterator().next();
	}
	
	/**
	 * CAREFUL! Unlike the Collections.singletonMap, this map IS resizable!
	 */
	public static LinkedHashMap singletonMap(Object key, Object value) {
        LinkedHashMap retval = new LinkedHashMap(1);
        retval.put(key, value);
        return retval;
    }
	
	/**
	 * Each boxArray overload autoboxes every element into a new array of the same length.
	 */
	public static Integer[] boxArray(int[] array) {
		Integer[] boxed = new Integer[array.length];
		for (int i = 0; i < array.length; i++) {
			int element = array[i];
			boxed[i] = element;
		}
		return boxed;
	}
	
	public static Long[] boxArray(long[] array) {
		Long[] boxed = new Long[array.length];
		for (int i = 0; i < array.length; i++) {
			long element = array[i];
			boxed[i] = element;
		}
		return boxed;
	}
	
	public static Character[] boxArray(char[] array) {
		Character[] boxed = new Character[array.length];
		for (int i = 0; i < array.length; i++) {
			char element = array[i];
			boxed[i] = element;
		}
		return boxed;
	}
	
	/**
	 * Pairs elements by index into Pair(x, y). Unequal sizes log at debug level and return null
	 * instead of a list.
	 */
	public static DataList zip(List list1, List list2) {
		int size1 = list1.size();
		int size2 = list2.size();
		
		if(size1 != size2) {
			Log.debug("Sizes aren't equal : first size = " + size1 + ", second size = " + size2);
			return null;
		}
		
		DataList retval = new DataList(size1);
		for (int i = 0; i < size1; i++) {
			Object x = list1.get(i);
			Object y = list2.get(i);
			retval.add(new Pair(x, y));
		}
		return retval;
	}
	
	/**
	 * fillWith puts val first in each pair, and pairWith puts it second. Both zip against nCopies
	 * of the same size, so the size check in zip always passes.
	 */
	public static DataList fillWith(Object val, List list) {
		return zip(Collections.nCopies(list.size(), val), list);
	}
	
	public static DataList pairWith(List list, Object val) {
		return zip(list, Collections.nCopies(list.size(), val));
	}
	
	/**
	 * Keeps the order and duplicates of all, dropping any element that values contains.
	 */
	public static DataList difference(Collection all, Collection values) {
		DataList retval = new DataList();
		Iterator it = all.iterator();
		while(it.hasNext()) {
			Object element = it.next();
			if(values.contains(element)) {
				continue;
			}
			retval.add(element);
		}
		return retval;
	}
	
	/**
	 * Uses isInstance, so subclass instances are kept and null elements are skipped.
	 */
	public static DataList filterByType(List all, Class cls) {
		DataList retval = new DataList();
		for (int i = 0, size = all.size(); i < size; i++) {
			Object element = all.get(i);
			
			if(cls.isInstance(element)) {
				retval.add(element);
			}
		}
		return retval;
	}
	
	/**
	 * Only ExtendedList instances are trimmed. Other lists are logged and left as they are, and
	 * null is ignored.
	 */
	public static void trimToSize2(List final_list) {
		if(final_list instanceof ExtendedList) {
			((ExtendedList)final_list).trimToSize();
		} else if (final_list != null) {
			Log.debug("Cannot trim list to size: " + final_list.getClass());
		}
	}
	
	/**
	 * A null collection gives an empty array rather than null.
	 */
	public static Object[] toObjectArray(Collection collection) {
		if(collection == null) {
			return new Object[0];
		}
		return collection.toArray();
	}

	public static boolean intersects(Collection c1, Collection c2) {
		boolean disjoint = Collections.disjoint(c1, c2);
		return !disjoint;
	}
	
	public static void sort(List dispensedProducts, Comparator maxComparator) {
		Collections.sort(dispensedProducts, maxComparator);
	}

	/**
	 * With reverseOrder set, the comparator is wrapped so the list sorts in descending order.
	 */
	public static void sort(List target, Comparator c,  boolean reverseOrder) {
		Comparator actualComparator;
		if(reverseOrder) {
			actualComparator = Collections.reverseOrder(c);
		} else {
			actualComparator = c;
		}
		Collections.sort(target, actualComparator);
	}
	public static void sortDefault(List pList) {
		Collections.sort(pList, StringUtils.SORT_ORDER);
	}

    // -1 marks an unset value, which sorts after any set value
    public static int compareWithUnset(int left, int right) {
        // Examples: (3, 5) gives -1, (3, -1) gives -1 because right is unset, and (-1, 5) gives 1
        // because left is unset.
        if(left == right) {
            return 0;
        } else if (right == -1 || (left < right && left != -1)) {
            return -1;
        }
        return 1;
    }
}
