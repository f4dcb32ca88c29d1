/*
 * Applies Unicode NFKC normalization, folding compatibility forms such as full-width letters into
 * plain ones; null is returned unchanged.
 */
package app.clinical;

import java.text.Normalizer;

public final class TextNormalizer {
	
	public static String normalizeNfkc(String str) {
		return normalize(str, Normalizer.Form.NFKC);
	}
	
	private static String normalize(String str, Normalizer.Form form) {
		if (str != null) {
			str = Normalizer.normalize(str, form);
		}
		return str;
	}
	
}
