/*
 * Static facade that forwards builder and byte-array borrowing to a replaceable BufferProvider,
 * PooledBuffers by default. It also offers string helpers built on borrowed builders. Callers
 * borrow a builder, fill it, and pass it to finishBuilder, which copies out the string and then
 * returns the builder. After that call the builder belongs to the provider again and must not be
 * used.
 */
package app.clinical;

public final class TempBuffers {
	
	// ============================================================
	// Global provider delegate
	// ============================================================
	
	private static BufferProvider provider = new PooledBuffers();
	
	/**
	 * Replaces the provider for all callers at once. A builder borrowed earlier is returned to
	 * whichever provider is current when it comes back.
	 */
	public static void setProvider(BufferProvider p) {
		provider = p;
	}
	
	// ============================================================
	// Public API - delegate only
	// ============================================================
	
	// StringBuilder pooling
	public static StringBuilder borrowBuilder() {
		return provider.borrowBuilder();
	}
	
	public static void returnBuilder(StringBuilder sb) {
		provider.returnBuilder(sb);
	}
	
	// IMPORTANT: always extract string + return builder immediately
	public static String finishBuilder(StringBuilder sb) {
		// toString must run before the return, because a returned builder may be handed to another
		// borrower.
		String result = sb.toString();
		returnBuilder(sb);
		return result;
	}
	
	// Basic concatenation
	public static String concat(Object... values) {
		// Same result as concatAll. Null values append as the text null, as StringBuilder.append
		// does.
		return concatAll(values);
	}
	
	// Variadic concatenation
	public static String concatAll(Object... values) {
		StringBuilder sb = borrowBuilder();
		
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
		}
		
		return finishBuilder(sb);
	}
	
	// Pair formatting: "label1 = value1; label2 = value2"
	public static String formatPair(String label1, long value1, String label2, long value2) {
		StringBuilder sb = borrowBuilder();

		sb.append(label1)
				.append(" = ")
				.append(value1)
				.append("; ")
				.append(label2)
				.append(" = ")
				.append(value2);

		return finishBuilder(sb);
	}
	
	// Return first non-null value
	public static Object firstNonNull(Object... opts) {
		for (int i = 0; i < opts.length; i++) {
			Object current = opts[i];
			if (current != null) {
				return current;
			}
		}
		return null;
	}
	
	// ============================================================
	// Byte pooling
	// ============================================================
	
	public static byte[] borrowBytes(int size) {
		return provider.borrowBytes(size);
	}
	
	public static void returnBytes(byte[] buffer) {
		provider.returnBytes(buffer);
	}
}
