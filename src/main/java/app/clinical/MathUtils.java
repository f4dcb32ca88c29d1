package app.clinical;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static number helpers: half-up rounding to decimal places, the Float.MAX_VALUE "unset" markers,
 * bit-flag tests, clamping and range text.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/** Half-up rounding to places decimal places, done in decimal so 2.675 gives 2.68. */
	public static double roundDouble(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) return value;
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundDouble(double value, short places) {
		return roundDouble(value, (int) places);
	}

	/** The float rounded half-up to places, read as its decimal text (0.1f gives 0.1, not 0.10000000149). */
	public static double roundFloatScaled(float value, int places) {
		return roundDouble(floatToDouble(value), places);
	}

	public static double roundFloatScaled(float value, short places) {
		return roundFloatScaled(value, (int) places);
	}

	public static float roundFloat(float value, int places) {
		return (float) roundFloatScaled(value, places);
	}

	public static BigDecimal roundFloatToScale(float value, int places) {
		return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP);
	}

	public static BigDecimal round(BigDecimal value, int places) {
		return value.setScale(places, RoundingMode.HALF_UP);
	}

	/** The double with the float's decimal text, so 0.1f gives 0.1. */
	public static double floatToDouble(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) return value;
		return Double.parseDouble(Float.toString(value));
	}

	/** NaN or at least Float.MAX_VALUE in size: the marker of an unset value. */
	public static boolean isExtremeFloat(float value) {
		return Float.isNaN(value) || Math.abs(value) >= Float.MAX_VALUE;
	}

	public static boolean isInvalid(float value) {
		return isExtremeFloat(value);
	}

	public static boolean isNullOrExtreme(Double value) {
		return value == null || Double.isNaN(value.doubleValue()) || Math.abs(value.doubleValue()) >= Float.MAX_VALUE;
	}

	public static boolean isExtremeLong(long value) {
		return value == Long.MAX_VALUE || value == Long.MIN_VALUE;
	}

	/** True when every bit of flags is set in value. */
	public static boolean hasAllBits(long value, long flags) {
		return (value & flags) == flags;
	}

	/** True when any bit of flags is set in value. */
	public static boolean intersectsBits(long value, long flags) {
		return (value & flags) != 0;
	}

	/** value limited to min..max. */
	public static int clamp(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}

	public static float clampFloat(float value, float min, int max) {
		return Math.max(min, Math.min(value, (float) max));
	}

	/** Every positive divisor of value, 1 and value included, in ascending order. */
	public static DataList<Integer> divisors(Integer value) {
		DataList<Integer> result = new DataList<Integer>();
		int n = Math.abs(value.intValue());
		for (int i = 1; i <= n; i++) {
			if (n % i == 0) result.add(Integer.valueOf(i));
		}
		return result;
	}

	/** "lower - upper"; "&gt;= lower" or "&lt;= upper" where the other bound is unset; "" where both are. */
	public static String formatRange(float lower, float upper) {
		boolean hasLower = !isExtremeFloat(lower);
		boolean hasUpper = !isExtremeFloat(upper);
		if (hasLower && hasUpper) return StringUtils.formatFloat(lower) + " - " + StringUtils.formatFloat(upper);
		if (hasLower) return ">= " + StringUtils.formatFloat(lower);
		if (hasUpper) return "<= " + StringUtils.formatFloat(upper);
		return "";
	}
}
