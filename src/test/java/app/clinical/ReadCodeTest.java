/*
 * Checks that `ReadCode.createMissingCode` builds a placeholder for an unknown code whose ancestor
 * set holds only itself, and that `isAncestorOf` treats the code as its own ancestor.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ReadCodeTest {

	@Test
	void unknownCodeIsAPlaceholderWhoseOnlyAncestorIsItself() {
		ReadCode code = ReadCode.createMissingCode("Xa9zz");
		assertEquals("Xa9zz", code.getCode());
		HashSet ancestors = code.getAncestorSet();
		assertEquals(1, ancestors.size());
		assertTrue(ancestors.contains(code));
		assertTrue(code.isAncestorOf(code));
	}
}
