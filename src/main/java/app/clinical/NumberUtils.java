/*
 * Integer helpers: shared boxed-Integer and digit-text constants, a formatter that appends digits
 * to a StringBuilder, a parser that returns preset boxed instances for a few common texts,
 * big-endian conversion between ints and bytes, and small parse, compare and range checks. The
 * static block fills two tables at class load: characters for 0 to 99, used by appendInt, and
 * boxed 0 to 255, used by boxFromCache. appendInt writes through one shared scratch array and
 * locks it while filling and copying, so concurrent callers don't mix digits.
 */
package app.clinical;

public abstract class NumberUtils
{
	/**
	 * Byte widths of the primitives: 32 / 8 = 4 for int and 64 / 8 = 8 for long. intToBytes sizes
	 * its array with INT_SIZE.
	 */
	public static final int INT_SIZE = (Integer.SIZE / Byte.SIZE);
	public static final int LONG_SIZE = (Long.SIZE / Byte.SIZE);
	
	/**
	 * Texts that parseBoxedInt compares against; each TEXT_n pairs with the BOXED_n of the same
	 * number below.
	 */
	public static final String TEXT_0 = "0";
	public static final String TEXT_1 = "1";
	public static final String TEXT_2 = "2";
	public static final String TEXT_3 = "3";
	public static final String TEXT_4 = "4";
	public static final String TEXT_5 = "5";
	public static final String TEXT_6 = "6";
	public static final String TEXT_7 = "7";
	public static final String TEXT_8 = "8";
	public static final String TEXT_9 = "9";
	public static final String TEXT_10 = "10";
	public static final String TEXT_11 = "11";
	public static final String TEXT_12 = "12";
	public static final String TEXT_13 = "13";
	public static final String TEXT_14 = "14";
	public static final String TEXT_15 = "15";
	public static final String TEXT_16 = "16";
	public static final String TEXT_17 = "17";
	public static final String TEXT_18 = "18";
	public static final String TEXT_19 = "19";
	public static final String TEXT_20 = "20";
	public static final String TEXT_21 = "21";
	public static final String TEXT_22 = "22";
	public static final String TEXT_23 = "23";
	public static final String TEXT_24 = "24";
	public static final String TEXT_25 = "25";
	public static final String TEXT_26 = "26";
	public static final String TEXT_27 = "27";
	public static final String TEXT_28 = "28";
	public static final String TEXT_29 = "29";
	public static final String TEXT_30 = "30";
	public static final String TEXT_33 = "33";
	public static final String TEXT_70 = "70";
	public static final String TEXT_88 = "88";
	public static final String TEXT_136 = "136";
	public static final String TEXT_210 = "210";

	/**
	 * Each constant comes from the Integer constructor and so is its own instance. BOXED_ZERO
	 * (returned by box), BOXED_ZERO_ALT (returned by parseBoxedInt for "0") and entry 0 of
	 * BOXED_CACHE are equal but not ==, so compare results of these methods with equals.
	 */
	public static final Integer BOXED_ZERO = new Integer(0);
	public static final Integer BOXED_MINUS_ONE = new Integer(-1);
	
	public static final Integer BOXED_ZERO_ALT = new Integer(0);
	public static final Integer BOXED_ONE = new Integer(1);
	public static final Integer BOXED_2 = new Integer(2);
	public static final Integer BOXED_3 = new Integer(3);
	public static final Integer BOXED_4 = new Integer(4);
	public static final Integer BOXED_5 = new Integer(5);
	public static final Integer BOXED_6 = new Integer(6);
	public static final Integer BOXED_7 = new Integer(7);
	public static final Integer BOXED_8 = new Integer(8);
	public static final Integer BOXED_9 = new Integer(9);
	public static final Integer BOXED_10 = new Integer(10);
	public static final Integer BOXED_11 = new Integer(11);
	public static final Integer BOXED_12 = new Integer(12);
	public static final Integer BOXED_13 = new Integer(13);
	public static final Integer BOXED_14 = new Integer(14);
	public static final Integer BOXED_15 = new Integer(15);
	public static final Integer BOXED_16 = new Integer(16);
	public static final Integer BOXED_17 = new Integer(17);
	public static final Integer BOXED_18 = new Integer(18);
	public static final Integer BOXED_19 = new Integer(19);
	public static final Integer BOXED_20 = new Integer(20);
	public static final Integer BOXED_21 = new Integer(21);
	public static final Integer BOXED_22 = new Integer(22);
	public static final Integer BOXED_23 = new Integer(23);
	public static final Integer BOXED_24 = new Integer(24);
	public static final Integer BOXED_25 = new Integer(25);
	public static final Integer BOXED_26 = new Integer(26);
	public static final Integer BOXED_27 = new Integer(27);
	public static final Integer BOXED_28 = new Integer(28);
	public static final Integer BOXED_29 = new Integer(29);
	public static final Integer BOXED_30 = new Integer(30);
	public static final Integer BOXED_33 = new Integer(33);
	public static final Integer BOXED_70 = new Integer(70);
	public static final Integer BOXED_88 = new Integer(88);
	public static final Integer BOXED_136 = new Integer(136);
	public static final Integer BOXED_210 = new Integer(210);

	/**
	 * Returned by box for -32768 and 32767, the two ends of the short range.
	 */
	public static final Integer BOXED_SHORT_MIN = new Integer(Short.MIN_VALUE);
	public static final Integer BOXED_SHORT_MAX = new Integer(Short.MAX_VALUE);

	
	/**
	 * Indexed by a digit's value from 0 to 9. appendInt indexes it with the negation of a
	 * zero-or-negative quotient or remainder.
	 */
	public static final char[] DIGIT_CHARS = new char[] {'0','1','2','3','4','5','6','7','8','9'};

	// Shared digit buffer; access is guarded by synchronizing on it.
	private static char[] SCRATCH_CHARS = new char[10];
	/**
	 * Holds boxed 0 to 255, filled once in the static block; boxFromCache returns these for
	 * in-range arguments.
	 */
	private static Integer[] BOXED_CACHE = new Integer[256];

	/**
	 * The cache holds the decimal characters of 0 to 99, so appendInt writes any value from -99 to
	 * 99 with no arithmetic.
	 */
	private static final int TEXT_CACHE_SIZE = 100;
	private static final char[][] TEXT_CACHE = new char[TEXT_CACHE_SIZE][];
	
	/**
	 * Runs once at class load, before any method can read either table.
	 */
	static
	{
		for (int i = 0; i < TEXT_CACHE_SIZE; i++)
		{
			final String text = Integer.toString(i);
			TEXT_CACHE[i] = text.toCharArray();
		}
		
		for (int i = 0; i < BOXED_CACHE.length; i++)
		{
			BOXED_CACHE[i] = new Integer(i);
		}
	}
	
    /**
	 * Use rather than the constructor with primitive value.
	 * 
	 * @param value the int to box
	 * @return the Integer (boxed int)
	 */
	public static Integer box(final int value)
	{
		// Only these five values share an instance; every other value, 2 to 255 included, gets a
		// fresh Integer.
		switch (value)
		{
		    case 0 : return BOXED_ZERO; 
		    case 1 : return BOXED_ONE; 
		    case -1 : return BOXED_MINUS_ONE; 
		    case 32767 : return BOXED_SHORT_MAX; 
		    case -32768 : return BOXED_SHORT_MIN; 
		}
		return new Integer(value);
	}
	
	/**
	 * Goes through appendPlainInt, that is StringBuilder.append(int), not through appendInt.
	 */
	public static StringBuilder formatInt(final int number)
	{
		final StringBuilder sb = new StringBuilder();
		appendPlainInt(sb, number);
		return sb;
	}
	
	/**
	 * Despite its name, absValue may be negative. Small magnitudes come from TEXT_CACHE, and
	 * anything else is turned into a zero-or-negative number before the digit code. The negative
	 * int range reaches one further than the positive one, so it holds every magnitude,
	 * Integer.MIN_VALUE included. Java division truncates toward zero, so each quotient and
	 * remainder below is zero or negative, and negating it gives the digit.
	 */
	public static void appendInt(final StringBuilder sb, int absValue)
	{
		int firstDigit = 0;

		if (absValue < 0)
		{
			sb.append('-');
			// For negative input the minus sign is written first. -99 to -1 then take their digits
			// from the cache, e.g. -7 gives "-" followed by TEXT_CACHE[7].
			if (absValue > -TEXT_CACHE_SIZE)
			{
				sb.append(TEXT_CACHE[-absValue]);
				return;
			}
		}
		else
		{
			// 0 to 99 come straight from the cache. Larger positives are negated next, so both
			// signs share the digit code below.
			if ((absValue >= 0) && (absValue < TEXT_CACHE_SIZE))
			{
				sb.append(TEXT_CACHE[absValue]);
				return;
			}
			absValue = -absValue;
		}

		// The lock covers filling SCRATCH_CHARS and copying it into sb.
		// StringBuilder.append(char[], int, int) copies the characters before the lock is
		// released, so the next caller can reuse the array.
		synchronized(SCRATCH_CHARS)
		{
			// Three-digit magnitudes. Input -100 stays -100: -100 / 100 = -1 gives '1', and the
			// remainder 0 gives '0' twice.
			if (absValue > -1000)
			{
				firstDigit = absValue / 100;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 3);
				return;
			}
	
			// Each block handles one digit count from 3 to 9, taking the leading digit with / and
			// the rest with %. For 1234, held as -1234, -1234 / 1000 = -1 gives '1' and -1234 %
			// 1000 = -234. Then -234 / 100 = -2 gives '2', -234 % 100 = -34, -34 / 10 = -3 gives
			// '3', and -34 % 10 = -4 gives '4'.
			if (absValue > -10000)
			{
				firstDigit = absValue / 1000;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000;
				firstDigit = absValue / 100;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[3] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 4);
				return;
			}
			
			if (absValue > -100000)
			{
				firstDigit = absValue / 10000;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000;
				firstDigit = absValue / 1000;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000;
				firstDigit = absValue / 100;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[3] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[4] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 5);
				return;
			}
			
			if (absValue > -1000000)
			{
				firstDigit = absValue / 100000;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100000;
				firstDigit = absValue / 10000;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000;
				firstDigit = absValue / 1000;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000;
				firstDigit = absValue / 100;
				SCRATCH_CHARS[3] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[4] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[5] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 6);
				return;
			}

			if (absValue > -10000000)
			{
				firstDigit = absValue / 1000000;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000000;
				firstDigit = absValue / 100000;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100000;
				firstDigit = absValue / 10000;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000;
				firstDigit = absValue / 1000;
				SCRATCH_CHARS[3] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000;
				firstDigit = absValue / 100;
				SCRATCH_CHARS[4] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[5] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[6] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 7);
				return;
			}

			if (absValue > -100000000)
			{
				firstDigit = absValue / 10000000;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000000;
				firstDigit = absValue / 1000000;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000000;
				firstDigit = absValue / 100000;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100000;
				firstDigit = absValue / 10000;
				SCRATCH_CHARS[3] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000;
				firstDigit = absValue / 1000;
				SCRATCH_CHARS[4] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000;
				firstDigit = absValue / 100;
				SCRATCH_CHARS[5] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[6] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[7] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 8);
				return;
			}

			// Nine digits is the last block; ten-digit magnitudes leave the lock and take the
			// Integer.toString path below.
			if (absValue > -1000000000)
			{
				firstDigit = absValue / 100000000;
				SCRATCH_CHARS[0] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100000000;
				firstDigit = absValue / 10000000;
				SCRATCH_CHARS[1] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000000;
				firstDigit = absValue / 1000000;
				SCRATCH_CHARS[2] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000000;
				firstDigit = absValue / 100000;
				SCRATCH_CHARS[3] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100000;
				firstDigit = absValue / 10000;
				SCRATCH_CHARS[4] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 10000;
				firstDigit = absValue / 1000;
				SCRATCH_CHARS[5] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 1000;
				firstDigit = absValue / 100;
				SCRATCH_CHARS[6] = DIGIT_CHARS[-firstDigit];
				absValue = absValue % 100;
				firstDigit = absValue / 10;
				SCRATCH_CHARS[7] = DIGIT_CHARS[-firstDigit];
				firstDigit = absValue % 10;
				SCRATCH_CHARS[8] = DIGIT_CHARS[-firstDigit];
				sb.append(SCRATCH_CHARS, 0, 9);
				return;
			}
		}

		// absValue is negative here; any sign has already been written, so append only the digits.
		sb.append(Integer.toString(absValue).substring(1));
	}

	/**
	 * A plain StringBuilder.append(int), without the cache or scratch buffer.
	 */
	public static void appendPlainInt(final StringBuilder sb, final int number)
	{
		sb.append(number);
	}
	
	/**
	 * Returns a preset boxed constant for 0 to 30, 33, 70, 88, 136 and 210. Any other text, such
	 * as "31", "-5" or "07", goes to Integer.valueOf, which throws NumberFormatException for
	 * non-numeric text. A null text throws NullPointerException at length().
	 */
	public static Integer parseBoxedInt(final String text)
	{
		final int length = text.length();

		if (length == 1)
		{
			if (text.equals(NumberUtils.TEXT_0)) return NumberUtils.BOXED_ZERO_ALT;
			if (text.equals(NumberUtils.TEXT_1)) return NumberUtils.BOXED_ONE;
			if (text.equals(NumberUtils.TEXT_2)) return NumberUtils.BOXED_2;
			if (text.equals(NumberUtils.TEXT_3)) return NumberUtils.BOXED_3;
			if (text.equals(NumberUtils.TEXT_4)) return NumberUtils.BOXED_4;
			if (text.equals(NumberUtils.TEXT_5)) return NumberUtils.BOXED_5;
			if (text.equals(NumberUtils.TEXT_6)) return NumberUtils.BOXED_6;
			if (text.equals(NumberUtils.TEXT_7)) return NumberUtils.BOXED_7;
			if (text.equals(NumberUtils.TEXT_8)) return NumberUtils.BOXED_8;
			if (text.equals(NumberUtils.TEXT_9)) return NumberUtils.BOXED_9;
		}
		else if (length == 2)
		{
			if (text.startsWith("1"))
			{
				// 10-19
				if (text.equals(NumberUtils.TEXT_10)) return NumberUtils.BOXED_10;
				if (text.equals(NumberUtils.TEXT_11)) return NumberUtils.BOXED_11;
				if (text.equals(NumberUtils.TEXT_12)) return NumberUtils.BOXED_12;
				if (text.equals(NumberUtils.TEXT_13)) return NumberUtils.BOXED_13;
				if (text.equals(NumberUtils.TEXT_14)) return NumberUtils.BOXED_14;
				if (text.equals(NumberUtils.TEXT_15)) return NumberUtils.BOXED_15;
				if (text.equals(NumberUtils.TEXT_16)) return NumberUtils.BOXED_16;
				if (text.equals(NumberUtils.TEXT_17)) return NumberUtils.BOXED_17;
				if (text.equals(NumberUtils.TEXT_18)) return NumberUtils.BOXED_18;
				if (text.equals(NumberUtils.TEXT_19)) return NumberUtils.BOXED_19;
			}
			else if (text.startsWith("2"))
			{
				// 20-29
				if (text.equals(NumberUtils.TEXT_20)) return NumberUtils.BOXED_20;
				if (text.equals(NumberUtils.TEXT_21)) return NumberUtils.BOXED_21;
				if (text.equals(NumberUtils.TEXT_22)) return NumberUtils.BOXED_22;
				if (text.equals(NumberUtils.TEXT_23)) return NumberUtils.BOXED_23;
				if (text.equals(NumberUtils.TEXT_24)) return NumberUtils.BOXED_24;
				if (text.equals(NumberUtils.TEXT_25)) return NumberUtils.BOXED_25;
				if (text.equals(NumberUtils.TEXT_26)) return NumberUtils.BOXED_26;
				if (text.equals(NumberUtils.TEXT_27)) return NumberUtils.BOXED_27;
				if (text.equals(NumberUtils.TEXT_28)) return NumberUtils.BOXED_28;
				if (text.equals(NumberUtils.TEXT_29)) return NumberUtils.BOXED_29;
			}
			else if (text.startsWith("3"))
			{
				if (text.equals(NumberUtils.TEXT_30)) return NumberUtils.BOXED_30;
				if (text.equals(NumberUtils.TEXT_33)) return NumberUtils.BOXED_33;
			}
			else
			{
				// Two-character texts not starting with 1, 2 or 3, negatives such as "-5"
				// included, match only 70 and 88 here.
				if (text.equals(NumberUtils.TEXT_70)) return NumberUtils.BOXED_70;
				if (text.equals(NumberUtils.TEXT_88)) return NumberUtils.BOXED_88;
			}
		}
		else if (length == 3)
		{
			if (text.equals(NumberUtils.TEXT_136)) return NumberUtils.BOXED_136;
			if (text.equals(NumberUtils.TEXT_210)) return NumberUtils.BOXED_210;
		}
		
		return Integer.valueOf(text);
	}

	/**
	 * Big-endian: byte 0 gets the top 8 bits (shift 24) and byte 3 the lowest (shift 0), so
	 * 0x01020304 becomes {1, 2, 3, 4}. The byte cast keeps only the low 8 bits of each shifted
	 * value.
	 */
	public static byte[] intToBytes(final int value)
	{
		final byte[] bytes = new byte[NumberUtils.INT_SIZE];
		
		for (int i = 0; i < bytes.length; i++)
		{
			final int offset = (bytes.length - i - 1) * 8;
			bytes[i] = (byte)(value >>> offset);
		}
		return bytes;
	}
	
	/**
	 * Arguments below 0 or from 256 up get a new Integer on each call; 0 to 255 share the preset
	 * instances.
	 */
	public static Integer boxFromCache(final int i)
	{
		if ((i < 0) || (i >= BOXED_CACHE.length))
		{
			return new Integer(i);
		}
		
		return BOXED_CACHE[i];
	}

	/**
	 * True only for exactly Integer.MIN_VALUE or Integer.MAX_VALUE. It takes a long, so any value
	 * outside the int range simply returns false.
	 */
	public static boolean isIntBoundary(final long i)
	{
		return (i == Integer.MIN_VALUE) || (i == Integer.MAX_VALUE);
	}
	
	/**
	 * Reads four bytes from position, most significant first, as the inverse of intToBytes;
	 * position + 3 must be inside the array. The first byte's sign extension is shifted out past
	 * bit 31. The other three are masked with 0xff so their sign bits can't spread, so {0, 0, 0,
	 * 0xFF} gives 255, not -1.
	 */
	public static int readInt(final byte[] bytes, final int position)
    {
		return (bytes[position] << 24) 
			| ((bytes[position + 1] & 0xff) << 16)
			| ((bytes[position + 2] & 0xff) << 8)
			| (bytes[position + 3] & 0xff);
    }

	/**
	 * Reads two bytes, most significant first. The short cast drops the high byte's sign
	 * extension, and the low byte is masked, so {0xFF, 0xFE} gives (-256 | 254) = -2.
	 */
	public static short readShort(final byte[] bytes, final int position)
	{
		return (short)(((bytes[position]) << 8) | (bytes[position + 1] & 0xff));
	}

	public static int boolToInt(final boolean asBoolean)
	{
		return asBoolean ? 1 : 0;
	}

	/**
	 * trim removes surrounding whitespace, so " 42 " gives 42; other bad text still throws
	 * NumberFormatException.
	 */
	public static int parseIntTrimmed(final String intText)
	{
		return Integer.parseInt(intText.trim());
	}

	public static int parseIntOrDefault(final String intText, final int defaultValue)
	{
		// Only text that StringUtils.isEmpty accepts gets the default. Anything else, non-numeric
		// text included, reaches Integer.parseInt and can throw NumberFormatException.
		return StringUtils.isEmpty(intText) ? defaultValue : Integer.parseInt(intText);
	}

	public static int parseIntLenient(final String intText, final int defaultValue)
	{
		// Any NumberFormatException yields the default, and Integer.parseInt throws one for null
		// too: ("abc", 5) returns 5.
		int result = defaultValue;
		try
		{
			result = Integer.parseInt(intText);
		}
		catch (NumberFormatException e)
		{
			// ok
		}
		
		return result;
	}

	public static int compareInts(final int i1, final int i2)
	{
		// Returns a negative, zero or positive result as Integer.compareTo does, e.g. (3, 7) gives
		// a negative value.
		return new Integer(i1).compareTo(new Integer(i2));
	}

	public static boolean isInRangeExclusiveLow(final int value, final int low, final int high)
	{
		// The low bound is excluded and the high bound included: with low 0 and high 10, 0 gives
		// false and 10 gives true.
		return (low < value) && (value <= high);
	}

	public static boolean isGreater(final int i1, final int i2)
	{
		// True only when i1 is strictly greater; equal values give false.
		return i2 < i1;
	}

	public static boolean isSentinelInt(final int i)
	{
		// True for -1 and for the two int extremes.
		return (NumberUtils.isIntBoundary(i) || (i == -1));
	}

	public static long toUnsignedLong(final int y)
	{
		// The mask removes sign extension so the 32 bits read as unsigned: -1 becomes 4294967295.
		return y & 0x00000000FFFFFFFFL;
	}
}
