/*
 * Checks that a FieldComparator used with Collections.sort orders items by a first key, breaks
 * ties with a second key, reverses the whole order when built as descending, and puts null keys
 * ahead of other values. Items are two-element String arrays, and the sorted helper joins each
 * result back into one string so a whole order can be compared as a single list.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class FieldComparatorTest {

	/** Primary key under one of the key classes' names, secondary key under another. */
	static final class NameThenAgeKey extends FieldComparator {
		NameThenAgeKey(boolean descending) {
			super(descending);
		}

		@Override
		public Comparable getSortKey(Object o) {
			return ((String[]) o)[0];
		}

		@Override
		public Comparable getSecondaryKey(Object o) {
			// The second element is compared as an Integer, so "2" sorts before "10"; compared as
			// strings, "10" would come first.
			return Integer.valueOf(((String[]) o)[1]);
		}
	}

	private static List<String> sorted(FieldComparator key, String[]... items) {
		List<String[]> list = new ArrayList<String[]>(Arrays.asList(items));
		Collections.sort(list, key);
		List<String> out = new ArrayList<String>();
		for (String[] item : list) {
			out.add(item[0] + item[1]);
		}
		return out;
	}

	@Test
	void primaryKeyFirstThenSecondaryKeyBreaksTies() {
		assertEquals(Arrays.asList("a2", "a10", "b1"),
				sorted(new NameThenAgeKey(false), new String[] { "b", "1" }, new String[] { "a", "10" }, new String[] { "a", "2" }));
	}

	@Test
	void descendingReversesTheWholeOrder() {
		assertEquals(Arrays.asList("b1", "a10", "a2"),
				sorted(new NameThenAgeKey(true), new String[] { "a", "2" }, new String[] { "b", "1" }, new String[] { "a", "10" }));
	}

	@Test
	void nullKeysSortFirst() {
		FieldComparator key = new FieldComparator() {
			@Override
			public Comparable primaryKey(Object o) {
				return (Comparable) o;
			}
		};
		List<String> list = new ArrayList<String>(Arrays.asList("b", null, "a"));
		Collections.sort(list, key);
		assertEquals(Arrays.asList(null, "a", "b"), list);
	}
}
