/*
 * Covers DataList helpers using one length transformer: filtering by a transformed value,
 * de-duplicating adds by equality, concatenating while skipping null collections, sorting by a
 * key, and picking the last of equal items.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataListTest {

	private static final Transformer<String, Integer> LENGTH = new Transformer<String, Integer>() {
		@Override
		public Integer transform(String item) {
			return item.length();
		}
	};

	@Test
	void filterKeepsTheItemsWhoseValueMatchesInOrder() {
		DataList<String> items = DataList.of("ab", "c", "de", "fgh");
		assertEquals(Arrays.asList("ab", "de"), DataList.filter(items, 2, LENGTH));
	}

	@Test
	void addUniqueSkipsAnEqualItem() {
		DataList<String> items = new DataList<String>();
		items.addUnique("a");
		items.addUnique("b");
		// new String makes a distinct object, so skipping it shows that addUnique compares with
		// equals, not identity.
		items.addUnique(new String("a"));
		assertEquals(Arrays.asList("a", "b"), items);
	}

	@Test
	void concatKeepsOrderAndDuplicatesAndSkipsNullCollections() {
		List<String> first = Arrays.asList("a", "b");
		List<String> second = Arrays.asList("b", "c");
		assertEquals(Arrays.asList("a", "b", "b", "c"), DataList.concat(new Collection[] { first, null, second }));
	}

	@Test
	void sortByAKeyClassOrdersByItsKey() {
		DataList<String> items = DataList.of("ccc", "a", "bb");
		items.sortBy(LENGTH.asComparator());
		assertEquals(Arrays.asList("a", "bb", "ccc"), items);
	}

	@Test
	void findLastGivesTheLaterOfEqualItems() {
		String second = new String("bb");
		DataList<String> items = DataList.of("bb", "a", second);
		// The two bb items tie under the length comparator; using == rather than equals proves the
		// later one is returned.
		assertEquals(true, items.findLast(LENGTH.asComparator()) == second);
	}
}
