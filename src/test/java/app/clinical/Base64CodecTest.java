/*
 * Round-trips all 256 byte values through both encode and decode pairs. It also checks that
 * encodeText output has no '=', '+' or '/' and decodes back to the same string, non-ASCII
 * character included.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class Base64CodecTest {

	@Test
	void everyByteValueSurvivesTheRoundTrip() {
		byte[] data = new byte[256];
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		assertArrayEquals(data, Base64Codec.decode(Base64Codec.encode(data)));
		assertArrayEquals(data, Base64Codec.decodeToBytes(Base64Codec.encodeBytes(data)));
	}

	@Test
	void textIsEncodedUrlSafeWithoutPaddingAndReadBack() {
		String json = "{\"alg\":\"RS512\",\"n\":\"\u00fc??>\"}";
		String encoded = Base64Codec.encodeText(json);
		assertFalse(encoded.contains("=") || encoded.contains("+") || encoded.contains("/"));
		assertEquals(json, Base64Codec.decodeToString(encoded));
	}
}
