package app.clinical;

/**
 * Comparison helpers of report and template conditions.
 */
public final class ComparisonUtils {

	private ComparisonUtils() {
	}

	/**
	 * Whether value meets the comparison operator against the compare values for the value type
	 * (see {@link FilterOperators#matchesFloat}).
	 */
	public static boolean inFilter(int operator, float compareValue, float upperCompareValue, float value, long type) {
		return FilterOperators.matchesFloat(operator, compareValue, upperCompareValue, value, type);
	}

	/**
	 * Orders two ints ascending: negative, zero or positive.
	 */
	public static int compareByOrder(int left, int right) {
		return Integer.compare(left, right);
	}
}
