package app.clinical;

/**
 * Utilities for bitwise operations. None of this is rocket science, but
 * we can use these utilities in many places, rather than reimplementing.
 */
public final class BitUtils {

	/**
	 * Determines if the bit at the given position is one. Starts at zero.
	 */
	public static boolean isBitSet(int data, int bitPosition) {
		// Position counts from zero: position 3 tests mask 8, so data 10 gives true.
		if ((data & ((int)Math.pow(2, bitPosition))) > 0)
			return true;
		return false;
	}

	/**
	 * Changes the state of the given bit number, if needed.
	 */
	public static int setBit(int data, int bitPosition, boolean desiredOn) {
		// For example, setBit(5, 1, true) gives 7 and setBit(5, 0, false) gives 4.
		int value = (int) Math.pow(2, bitPosition);
		if (desiredOn)
			data = data | value;
		else {
			data = data & ~value;
		}
		return data;
	}

	/**
	 * True if the relevant portion of the bitmap had a bit set.
	 */
	public static boolean anyBitSet(long bitmap, long part) {
		// True when any bit overlaps, as for 0b1010 and 0b0110.
		return (bitmap & part) > 0;
	}

	/**
	 * Sets or clears the given bits.
	 */
	public static long setFlagBits(long original, long desiredChange, boolean flip) {
		// true sets the bits and false clears them: setFlagBits(0b1010, 0b0011, false) gives
		// 0b1000.
		if (flip)
			return original | desiredChange;
		return original & ~desiredChange;
	}

	public static String toOnOff(boolean state) {
		if (state)
			return "ON";
		return "OFF";
	}

	public static boolean isTrue(Boolean flag) {
		// Null counts as false.
		return(flag != null && flag);
	}

	public static boolean parseBoolean(String yesOrNo) {
		// Only "true", in any case, gives true. "yes" and null both give false.
		return Boolean.valueOf(yesOrNo);
	}

	public static int compareBooleans(boolean b1, boolean b2) {
	// false orders before true.
	int result = 0;
	if (b1 != b2) {
		if (b1)
			result = 1;
		else
			result = -1;
	}
	return result;
	}
}
