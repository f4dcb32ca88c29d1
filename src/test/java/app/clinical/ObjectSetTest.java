/*
 * Checks the set helpers by example: intersectWith reports overlap without changing the set, union
 * merges collections skipping a null one, split and join round-trip a semicolon list, and mapped
 * keeps one of each transformed value.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.Test;

class ObjectSetTest {

	@Test
	void intersectWithTellsWhetherAnyItemIsSharedAndChangesNothing() {
		ValueSet set = new ValueSet(Arrays.asList("a", "b"));
		assertTrue(set.intersectWith(Arrays.asList("x", "b")));
		assertFalse(set.intersectWith(Arrays.asList("x", "y")));
		assertEquals(Arrays.asList("a", "b"), set.toList());
	}

	@Test
	void unionHoldsEachItemOnceInFirstSeenOrder() {
		// The null middle entry is skipped, and "a", present in both lists, stays at its first
		// position.
		UniqueSet union = UniqueSet.union(new Collection[] { Arrays.asList("b", "a"), null, Arrays.asList("a", "c") });
		assertEquals(Arrays.asList("b", "a", "c"), union.toList());
	}

	@Test
	void splitAndJoinRoundTripOnSemicolons() {
		StringCollection ids = StringCollection.split("x;y;x");
		// Splitting x;y;x gives 2 because the repeated x is held once.
		assertEquals(2, ids.size());
		assertTrue(ids.contains("x") && ids.contains("y"));
		assertEquals(ids, StringCollection.split(ids.join()));
	}

	@Test
	void mappedCollapsesEqualValues() {
		Transformer<String, Integer> length = new Transformer<String, Integer>() {
			@Override
			public Integer transform(String item) {
				return item.length();
			}
		};
		// Both a and d map to 1, so the result is 1 once, then 2 for bc.
		assertEquals(Arrays.asList(1, 2), ValueSet.mapped(Arrays.asList("a", "bc", "d"), length).toList());
	}
}
