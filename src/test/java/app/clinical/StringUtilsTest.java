/*
 * Pins down StringUtils' rules: blank versus empty, split versus tokenize, join and tidy dropping
 * empty parts, padding, size, duration and ordinal formatting, and long strings written to and
 * read back from a data stream.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

	@Test
	void blankMeansNullOrWhitespaceButEmptyMeansNullOrNothing() {
		assertTrue(StringUtils.isBlank((String) null));
		assertTrue(StringUtils.isBlank(" \t"));
		assertFalse(StringUtils.isBlank(" a "));
		assertFalse(StringUtils.isEmpty(" "));
		assertTrue(StringUtils.isEmpty(""));
	}

	@Test
	void splitKeepsEmptyPartsAndGivesNoneForEmptyText() {
		// Two separators next to each other give an empty part between them.
		assertEquals(Arrays.asList("a", "", "b"), StringUtils.split("a;;b", ";"));
		// The separator is matched as literal text, so the braces carry no special meaning.
		assertEquals(Arrays.asList("a", "b"), StringUtils.split("a{0}b", "{0}"));
		assertTrue(StringUtils.split("", ";").isEmpty());
		assertTrue(StringUtils.split(null, ";").isEmpty());
	}

	@Test
	void tokenizeDropsEmptyTokens() {
		// Tokens are trimmed, and the empty ones between ",," and after the last comma are
		// dropped.
		assertEquals(Arrays.asList("a", "b"), StringUtils.tokenize(" a,, b ,", ","));
	}

	@Test
	void joinLeavesOutBlankParts() {
		assertEquals("Mr Smith", StringUtils.join(" ", new String[] {"Mr", "", null, "Smith"}));
		assertEquals("Ward 1", StringUtils.join("Ward 1", " ", "\r\n"));
	}

	@Test
	void tidyTrimsCollapsesAndDropsStrayCommas() {
		// Runs of spaces collapse to one and the space before each comma goes; the trailing comma
		// is dropped along with its blank part.
		assertEquals("12 High St, Leeds", StringUtils.tidy("  12  High St ,  Leeds , "));
		assertEquals("", StringUtils.tidy(null));
	}

	@Test
	void padFillsOnTheAskedSideAndKeepsLongerText() {
		assertEquals("007", StringUtils.pad("7", 3, '0', false));
		assertEquals("ab  ", StringUtils.padRight("ab", 4, ' '));
		// Text already longer than the width is returned whole, not cut.
		assertEquals("1234", StringUtils.pad("1234", 3, '0', false));
	}

	@Test
	void formatsSizesAndDurations() {
		assertEquals("512 B", StringUtils.formatBytes(512));
		// 1536 bytes is 1536 / 1024 = 1.5 KB.
		assertEquals("1.5 KB", StringUtils.formatBytes(1536));
		// 3665000 ms is 3665 s: 3600 s is 1h, 60 s is 1m, 5 s remain.
		assertEquals("1h 1m 5s", StringUtils.formatDuration(3665000L));
		assertEquals("2nd", StringUtils.toOrdinal(2));
		// 11 takes "th", not "st", although it ends in 1.
		assertEquals("11th", StringUtils.toOrdinal(11));
	}

	@Test
	void longStringsRoundTripIncludingNullAndOver64k() throws IOException {
		// Each é is two bytes in UTF-8, so 40000 of them make 80000 bytes, beyond the 65535 that
		// DataOutputStream.writeUTF's length can hold.
		String big = "\u00e9".repeat(40000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		StringUtils.writeLongString(big, out);
		// null and "" are written in turn and read back as null and "", so the format tells them
		// apart.
		StringUtils.writeLongString(null, out);
		StringUtils.writeLongString("", out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(big, StringUtils.readLongString(in));
		assertNull(StringUtils.readLongString(in));
		assertEquals("", StringUtils.readLongString(in));
	}
}
