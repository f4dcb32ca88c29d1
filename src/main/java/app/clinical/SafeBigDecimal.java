package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;

/** A BigDecimal that can hold an UNSET value, which compares lower than any set value.
 */
public class SafeBigDecimal extends BigDecimal
{
	/**
	 * Any value whose unscaled value equals Long.MAX_VALUE counts as UNSET, whatever its scale.
	 */
	public static final long UNSET_LONG = Long.MAX_VALUE;

	public static final SafeBigDecimal UNSET = new SafeBigDecimal(UNSET_LONG);

	public static final SafeBigDecimal ZERO = new SafeBigDecimal(0L);
	public static final SafeBigDecimal ONE = new SafeBigDecimal(1L);
	public static final SafeBigDecimal TEN = new SafeBigDecimal(10L);

	/**
	 * exp rejects inputs above this limit.
	 */
	private final static SafeBigDecimal MAX_INPUT = new SafeBigDecimal(10000);

	/** default rounding scale for quantities */
	public static final int DISPLAY_SCALE = 6;

	/** Rounding mode "ceiling" - round towards positive infinity */
	public static final int ROUND_CEILING = BigDecimal.ROUND_CEILING;

	/** Rounding mode "up" - round away from zero */
	public static final int ROUND_UP = BigDecimal.ROUND_UP;

	/** Rounding mode "down" - round to zero */
	public static final int ROUND_DOWN = BigDecimal.ROUND_DOWN;

	/** used as scale when dividing */
	public static final int DIVISION_SCALE = 20;

	public static final int ROUND_HALF_UP = BigDecimal.ROUND_HALF_UP;

	/**
	 * Half-up rounding is the default, so 2.5 becomes 3 and -2.5 becomes -3.
	 */
	public static final int ROUNDING_MODE = ROUND_HALF_UP;

	/**
	 * When true, the first use of an UNSET operand is logged once, and warnIfUnset then clears the
	 * flag.
	 */
	public static boolean warnOnUnset = false;

	public SafeBigDecimal (long unscaledVal)
	{
		this (new BigDecimal (unscaledVal));
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value (0.1 becomes 0.1000000000000000055...),
	 * so callers go through fromDouble, which rounds.
	 */
	private SafeBigDecimal (double rawValue)
	{
		this (new BigDecimal (rawValue));
	}

	public SafeBigDecimal (BigDecimal value)
	{
		// The unscaled value and the scale are both copied, so 1.50 keeps a scale of 2.
		super (value.unscaledValue (), value.scale ());
	}

	public SafeBigDecimal (String value)
	{
		super (value);
	}

	/* ensure that the value has the correct scale */
	public SafeBigDecimal (String value, int correctScale)
	{
		super (parseScaled (value, correctScale));
	}

	/* ensure that the value has the correct scale */
	public SafeBigDecimal (String value, int correctScale, boolean assumePositive)
	{
		super (parseScaled (value, correctScale, assumePositive));
	}

	/** Create SafeBigDecimal from a double value, using the default (6 dec place) scale and rounding */
	public static SafeBigDecimal fromDouble (double rawValue)
	{
		return fromDouble (rawValue, DISPLAY_SCALE);
	}

	public static SafeBigDecimal fromDouble (double rawValue, int scale)
	{
		// For example, 0.1 is rounded to 0.100000 and then normalised to 0.1.
		return new SafeBigDecimal (rawValue).setScaleWithMode (scale, ROUNDING_MODE).normalise ();
	}

	private static String parseScaled (String value, int correctScale)
	{
		return parseScaled (value, correctScale, true);
	}

	private static String parseScaled (String value, int correctScale, boolean assumePositive)
	{
		// This yields an unscaled value of Long.MAX_VALUE at the requested scale, which reads as
		// UNSET.
		if (value.equals ("Infinity") || value.equals ("NaN"))
		{
			return new BigDecimal (BigInteger.valueOf (Long.MAX_VALUE), correctScale).toString ();
		}
		else
		{
			// Rounds half-up to the requested scale, so "1.235" at scale 2 gives "1.24".
			return new BigDecimal (value).setScale (correctScale, ROUNDING_MODE).toString ();
		}
	}

	/** String representation of value, rounded to default scale, and doesn't show any trailing 0's. */
	public String formatDefault ()
	{
		return formatScale (DISPLAY_SCALE);
	}

	public String formatScale (int scale)
	{
		if (isUnset ())
		{
			return "";
		}

		// round to the given scale and trim off excess zeroes.
		return formatFixed (setScaleWithMode (scale, ROUNDING_MODE).getDisplayScale ());
	}

	public String formatFixed (int dp)
	{
		return formatGrouped (dp, false);
	}

	public String formatGrouped (int dp, boolean separator)
	{
		return formatWithOptions (dp, separator, true);
	}

	public String formatWithOptions (int dp, boolean separator, boolean omitTrailingZeros)
	{
		if (isUnset ())
		{
			return "";
		}
		else
		{
			StringBuilder b = TempBuffers.borrowBuilder ();
			// This builds a DecimalFormat pattern; dp 2 with a separator gives "#,##0.00".
			if (separator)
			{
				b.append ("#,##0");
			}
			else
			{
				b.append ("0");
			}

			SafeBigDecimal rounded = setScaleWithMode (dp, ROUNDING_MODE);
			if (omitTrailingZeros)
			{
				// Trailing zeros of the rounded value shrink the pattern, so 2.50 at dp 2 prints
				// "2.5" and 3.00 prints "3".
				dp = rounded.getDisplayScale ();
			}

			if (dp > 0)
			{
				b.append (".");
				for (int i = 0; i < dp; i++)
					b.append ("0");
			}

			return rounded.formatPattern (TempBuffers.finishBuilder (b));
		}
	}

	public String formatPattern (String pattern)
	{
		return formatWithPattern (pattern, false);
	}

	/** Use the java formatter class to display as a String, using the passed in DecimalFormat pattern.
	 * With forceEnglish the English number symbols are used.
	 */
	public String formatWithPattern (String pattern, boolean forceEnglish)
	{
		if (isUnset ())
		{
			return "";
		}

		DecimalFormat fmt = null;
		if (forceEnglish)
		{
			// forced numbers always use english characters
			NumberFormat fmtTmp = NumberFormat.getInstance (Locale.ENGLISH);
			if (fmtTmp instanceof DecimalFormat)
				fmt = (DecimalFormat) fmtTmp;
			else
			{
				Log.debug ("NumberFormat.getInstance(Locale.ENGLISH) returned " + fmtTmp.getClass () + " not a DecimalFormat - things will probably break in non-uk locales");
				fmt = new DecimalFormat ();
			}
		}
		else
		{
			fmt = new DecimalFormat ();
			CachedDecimalFormat.configure (fmt);
		}

		fmt.applyPattern (pattern);

		// DecimalFormat formats a BigDecimal directly, without going through a double.
		return fmt.format (this);
	}

	/** Represents the quantity and units of this. Locale-sensitive. e.g.:
	 * <li>  1.35 Tablets -> {@code 1.35 Tablets}
	 * <li> 1.35 x 1ml Ampuoles -> {@code 1.35 x 1ml Ampuoles}
	 */
	public String describeQuantity (String units)
	{
		String full = formatGrouped (DISPLAY_SCALE, true);

		if (StringUtils.isEmpty (units))
		{
			return full;
		}
		else if (StringUtils.isSizedUnit (units))
		{
			return TranslationCalls.translateWithContextAndArgs ("{0} x {1}", "Drug description using quantity and units, e.g. \"10 x 5ml Ampuole\"", full, units);
		}
		else
		{
			return TranslationCalls.translateWithContextAndArgs ("{0} {1}", "Quantity followed by units", full, units);
		}
	}

	/** get the number of decimal places that need to be displayed to represent this exactly:
	 * 	10.0 -> 0
	 * 	7.0003000 -> 4
	 * @return a non-negative value that represents the number of decimal places needed to represent this value
	 */
	public int getDisplayScale ()
	{
		// UNSET and values with a negative scale are treated as integers here, so the result is
		// never below 0.
		if (isRepresentable ())
		{
			return 0;
		}

		int scale = this.scale ();

		BigInteger curr = this.unscaledValue ();

		// Strips trailing zero digits: 7.0003000 has unscaled value 70003000 and scale 7, and
		// dropping three zeros leaves 4.
		while (scale > 0)
		{
			if (curr.mod (BigInteger.TEN).equals (BigInteger.ZERO))
			{
				scale--;
				curr = curr.divide (BigInteger.TEN);
			}
			else
			{
				break;
			}
		}

		return scale;
	}

	/** Is this value able to be represented by an integer value, i.e. no decimal places needed, e.g.
	 * 10.00 -> true
	 * 10.40 -> false
	 */
	public boolean isRepresentable ()
	{
		try
		{
			if (this.isUnset ())
				return true;
			// ROUND_UNNECESSARY throws ArithmeticException whenever digits would be lost, and that
			// exception is the test.
			setScaleWithMode (0, BigDecimal.ROUND_UNNECESSARY);
			return true;
		}
		catch (ArithmeticException ex)
		{
			return false;
		}
	}

	/** is this zero? (safe from unscaled value overflow) */
	public boolean isZero ()
	{
		// The comparison is numeric, so 0.00 counts as zero here, unlike BigDecimal.equals.
		return this.equalsValue (0);
	}

	/** is this one? (safe from unscaled value overflow) */
	public boolean isOne ()
	{
		// For Money this goes through BigDecimal.equals, where scale matters, so Money 1.00 is not
		// one. Other values compare numerically.
		return this.equals (ONE);
	}

	/** is this a positive value? */
	public boolean isPositive ()
	{
		// UNSET compares below zero, so isPositive is false and isNegative is true for UNSET. Use
		// isSetAndNegative when UNSET must be excluded.
		checkThis ();
		return this.isGreaterThan (0);
	}

	/** is this a negative value? */
	public boolean isNegative ()
	{
		checkThis ();
		return this.isLessThan (0);
	}

	/* returns true when this value is UNSET */
	public boolean isUnset ()
	{
		return hasUnsetValue (this);
	}

	/** is this not UNSET */
	public boolean isSet ()
	{
		return !isUnset ();
	}

	public boolean isSetAndPositive ()
	{
		return isSet () && isPositive ();
	}

	public boolean isSetAndNegative ()
	{
		return isSet () && isNegative ();
	}

	public boolean isUnsetOrNegative ()
	{
		return !isSet () || isNegative ();
	}

	/** can be nice to apply in a null safe way */
	public static boolean isNullOrUnset (BigDecimal value)
	{
		return value == null ? true : hasUnsetValue (value);
	}

	/** little helper to do a manual unset check */
	public static boolean hasUnsetValue (BigDecimal value)
	{
		long testUnScaledValue = value.unscaledValue ().longValue ();
		// Money marks UNSET with an unscaled value of Integer.MAX_VALUE instead.
		if (value instanceof Money)
		{
			return testUnScaledValue == 2147483647L;
		}
		else
		{
			return testUnScaledValue == UNSET_LONG;
		}
	}

	/** is this strictly greater than the given number (given long value) */
	public boolean isGreaterThan (long comparedValue)
	{
		return this.isGreaterThan (new SafeBigDecimal (comparedValue));
	}

	/** is this strictly greater than the given number */
	public boolean isGreaterThan (BigDecimal comparedValue)
	{
		checkOperands (comparedValue);
		return this.compareTo (comparedValue) > 0;
	}

	/** is this strictly less than the given number (given long value) */
	public boolean isLessThan (long comparedValue)
	{
		return this.isLessThan (new SafeBigDecimal (comparedValue));
	}

	/** is this strictly less than the given number */
	public boolean isLessThan (BigDecimal comparedValue)
	{
		checkOperands (comparedValue);
		return this.compareTo (comparedValue) < 0;
	}

	@Override
	public int compareTo (BigDecimal comparedValue)
	{
		// Two UNSET values compare equal whatever their scale. These checks run before the numeric
		// comparison so that UNSET never compares by its large raw value.
		if (hasUnsetValue (this) && hasUnsetValue (comparedValue))
		{
			return 0;
		}
		else if (hasUnsetValue (this))
		{
			return -1;
		}
		else if (hasUnsetValue (comparedValue))
		{
			return 1;
		}
		else
		{
			return super.compareTo (comparedValue);
		}
	}

	// the standard BigDecimal comparison, without the UNSET handling above.
	public int compareToStandard (BigDecimal comparedValue)
	{
		return super.compareTo (comparedValue);
	}

	/** multiply this number by the given long */
	public SafeBigDecimal times (long multiplier)
	{
		return this.times (new SafeBigDecimal (multiplier));
	}

	/** multiply this number by the given double */
	public SafeBigDecimal times (double multiplier)
	{
		return this.times (fromDouble (multiplier));
	}

	/** multiply this number by the given SafeBigDecimal */
	public SafeBigDecimal times (SafeBigDecimal multiplier)
	{
		checkOperands (multiplier);
		BigDecimal newSelf = this.multiply (multiplier);
		SafeBigDecimal newValue = new SafeBigDecimal (newSelf);

		return newValue;
	}

	/** divide this number by the given integer value */
	public SafeBigDecimal dividedBy (long divisor)
	{
		return this.dividedBy (new SafeBigDecimal (divisor));
	}

	/** divide this number by the given double value */
	public SafeBigDecimal dividedBy (double divisor)
	{
		return this.dividedBy (fromDouble (divisor));
	}

	/** divide this number by the given value */
	public SafeBigDecimal dividedBy (SafeBigDecimal divisor)
	{
		// For example, 1 / 3 gives twenty threes after the point, while 1 / 4 is normalised to
		// 0.25.
		return divideWithScale (divisor, DIVISION_SCALE, ROUNDING_MODE);
	}

	public SafeBigDecimal divideWithScale (SafeBigDecimal divisor, int theScale, int roundingMode)
	{
		BigDecimal newSelf;
		// A zero divisor throws ArithmeticException.
		newSelf = super.divide (divisor, theScale, roundingMode);
		SafeBigDecimal newValue = new SafeBigDecimal (newSelf).normalise ();

		return newValue;
	}

	/** add this number to the given integer value */
	public SafeBigDecimal plus (long addend)
	{
		return this.plus (new SafeBigDecimal (addend));
	}

	/** add this number to the given double value */
	public SafeBigDecimal plus (double addend)
	{
		return this.plus (fromDouble (addend));
	}

	/** add the given quantity to this number */
	public SafeBigDecimal plus (SafeBigDecimal quantity)
	{
		checkOperands (quantity);
		BigDecimal answer = this.add (quantity);

		return new SafeBigDecimal (answer);
	}

	/** subtract the given integer value from this number */
	public SafeBigDecimal minus (long subtrahend)
	{
		return minus (new SafeBigDecimal (subtrahend));
	}

	/** subtract the given double value from this number */
	public SafeBigDecimal minus (double subtrahend)
	{
		return minus (fromDouble (subtrahend));
	}

	/** subtract the given quantity from this number */
	public SafeBigDecimal minus (SafeBigDecimal minuend)
	{
		checkOperands (minuend);
		BigDecimal answer = this.subtract (minuend);

		return new SafeBigDecimal (answer);
	}

	/** sum the given collection of values */
	public static SafeBigDecimal sum (Collection<SafeBigDecimal> values)
	{
		return sum (values, false);
	}

	/** sum the given collection of values
	 * @param skipNull ignores any values that are null or unset */
	public static SafeBigDecimal sum (Collection<SafeBigDecimal> values, boolean skipNull)
	{
		// An empty collection sums to ZERO.
		SafeBigDecimal sum = ZERO;

		for (SafeBigDecimal next : values)
		{
			// Without skipNull, an UNSET entry is added by its numeric value and a null entry
			// throws NullPointerException in plus.
			if (isNullOrUnset (next))
			{
				if (skipNull)
				{
					continue;
				}
				else
				{
					Log.debug ("Trying to sum an empty money, this is going to behave strangely.");
				}
			}

			sum = sum.plus (next);
		}

		return sum;
	}

	/** is this the same value as the given long, safe from overflow */
	public boolean equalsValue (long test)
	{
		return this.equalsOptionally (new BigDecimal (test), false);
	}

	@Override
	public boolean equals (Object value)
	{
		return equalsOptionally (value, true);
	}

	/** when nullFalseCheck is set, Money values use BigDecimal's own equals; otherwise values are compared numerically */
	public boolean equalsOptionally (Object value, boolean nullFalseCheck)
	{
		// Only equals on a Money value uses BigDecimal.equals, where scale matters. equalsValue
		// and equalsSafe always compare numerically.
		if (nullFalseCheck && this instanceof Money)
		{
			return super.equals (value);
		}
		else if (!(value instanceof BigDecimal))
		{
			return false;
		}
		else
		{
			return this.compareTo ((BigDecimal) value) == 0;
		}
	}

	public static boolean equalsSafe (Object v1, Object v2, boolean isBigDecimalEquals)
	{
		// treat null as zero
		if (isBigDecimalEquals)
		{
			// With isBigDecimalEquals, null counts as zero, so equalsSafe(null, 0.00, true) is
			// true.
			if (v1 == null)
			{
				v1 = ZERO;
			}
			if (v2 == null)
			{
				v2 = ZERO;
			}
		}

		if (v1 == null)
		{
			return v2 == null;
		}
		else
		// safe access on v1 now
		{
			if (!(v1 instanceof BigDecimal))
			{
				Log.info ("Trying to equate an object using BigDecimal that is not a BigDecimal - " + v1);
				return false;
			}
			else
			{
				// A plain BigDecimal is wrapped so it compares the same way.
				SafeBigDecimal bigDecimal = v1 instanceof SafeBigDecimal ? (SafeBigDecimal) v1 : new SafeBigDecimal ((BigDecimal) v1);
				return bigDecimal.equalsOptionally (v2, false);
			}
		}
	}

	@Override
	public int hashCode ()
	{
		if (this instanceof Money)
		{
			return super.hashCode ();
		}
		else
		{
			// Hashing by the double value gives 2.0 and 2.00 the same hash, matching the numeric
			// equals. Money uses BigDecimal's hash to match its scale-sensitive equals.
			return ((Double) this.doubleValue ()).hashCode ();
		}
	}

	/** return the negated value of this number */
	public SafeBigDecimal negated ()
	{
		checkThis ();
		return new SafeBigDecimal (super.negate ());
	}

	public SafeBigDecimal setScaleWithMode (int scale, int roundingMode)
	{
		checkThis ();

		BigDecimal ans = super.setScale (scale, roundingMode);

		return new SafeBigDecimal (ans);
	}

	public SafeBigDecimal roundUp ()
	{
		checkThis ();
		return setScaleWithMode (0, ROUND_CEILING);
	}

	public SafeBigDecimal roundDown ()
	{
		checkThis ();
		// ROUND_FLOOR rounds -1.5 to -2 and 1.5 to 1.
		return setScaleWithMode (0, ROUND_FLOOR);
	}

	/** round up if positive, round down if negative. */
	public SafeBigDecimal truncate ()
	{
		checkThis ();
		// Rounds away from zero: 1.2 becomes 2 and -1.2 becomes -2.
		return isSetAndNegative () ? setScaleWithMode (0, ROUND_FLOOR) : setScaleWithMode (0, ROUND_CEILING);
	}

	/** return the absolute value of this number */
	public SafeBigDecimal absValue ()
	{
		if (!this.isNegative ())
			return this;
		else
			return this.negated ();
	}

	public boolean isMultipleOf (long divisor)
	{
		return isMultipleOf (new SafeBigDecimal (divisor));
	}

	public boolean isMultipleOf (double divisor)
	{
		return isMultipleOf (fromDouble (divisor));
	}

	public boolean isMultipleOf (SafeBigDecimal divisor)
	{
		checkOperands (divisor);

		return (modulo (divisor).isZero ());
	}

	/** reduces the scale to the number of decimal places needed to show this value */
	public SafeBigDecimal normalise ()
	{
		// For example, 2.5000 becomes 2.5 and 10.00 becomes 10.
		return setScaleWithMode (getDisplayScale (), ROUNDING_MODE);
	}

	/** remainder of dividing this by the given value */
	public SafeBigDecimal modulo (BigDecimal that)
	{
		checkOperands (that);

		// The remainder takes the sign of this value, so -7 modulo 3 is -1.
		BigDecimal[] temp = divideAndRemainder (that);
		SafeBigDecimal newTemp = new SafeBigDecimal (temp[1]);

		return newTemp;
	}

	public static String zeroAsString ()
	{
		return ZERO.toString ();
	}

	@Override
	public String toString ()
	{
		return super.toString ();
	}

	public static SafeBigDecimal max (SafeBigDecimal... values)
	{
		return max (new DataList (values));
	}

	/** @precondition all values are SafeBigDecimal values */
	public static SafeBigDecimal max (DataList values)
	{
		// An empty list returns UNSET. An UNSET entry never replaces a set maximum, because it
		// compares below everything.
		SafeBigDecimal maxValue = UNSET;

		for (int i = 0; i < values.size (); i++)
		{
			SafeBigDecimal next = (SafeBigDecimal) values.get (i);
			if (maxValue.isUnset () || next.isGreaterThan (maxValue))
			{
				maxValue = next;
			}
		}

		return maxValue;
	}

	/** @precondition all values are SafeBigDecimal values */
	public static SafeBigDecimal min (DataList values)
	{
		SafeBigDecimal minValue = UNSET;

		for (int i = 0; i < values.size (); i++)
		{
			SafeBigDecimal next = (SafeBigDecimal) values.get (i);
			// An UNSET entry is skipped, so it never replaces a set minimum.
			if (next.isSet () && (minValue.isUnset () || next.isLessThan (minValue)))
			{
				minValue = next;
			}
		}

		return minValue;
	}

	protected void checkThis ()
	{
		// This only logs; the operation then goes on with UNSET's numeric value.
		warnIfUnset (this);
	}

	protected void checkOperands (BigDecimal that)
	{
		warnIfUnset (this);
		if (that != null)
		{
			warnIfUnset (that);
		}
	}

	// when warnOnUnset is set, logs once that an UNSET value is being used, then turns the warning off
	public static void warnIfUnset (BigDecimal obj)
	{
		if (warnOnUnset && hasUnsetValue (obj))
		{
			Log.debug ("Calling a PxBigDecimal method, but the value is unset. Turning off logging out this error. ");
			warnOnUnset = false;
		}
	}

	/**
	 * Returns the square root of the given value with a scale of 20, using Newton's method
	 * 
	 * @return the square root of the given value.
	 */
	public static SafeBigDecimal sqrt (SafeBigDecimal x)
	{
		// assert
		if (x.signum () < 0)
		{
			throw new ArithmeticException ("The input value is < 0");
		}

		if (x.signum () == 0)
		{
			return ZERO;
		}

		// Start with an initial guess of the square root.
		BigInteger value = x.movePointRight (40).toBigInteger ();
		// Moving the point 40 places lets an integer root carry 20 decimal places; for example, 2
		// gives 1.41421356237309504880. The first guess halves the bit length.
		BigInteger root = value.shiftRight ((value.bitLength () + 1) >> 1);
		BigInteger lastRoot;
		root = root.add (value.divide (root)).shiftRight (1);

		do
		{
			lastRoot = root;
			root = root.add (value.divide (root)).shiftRight (1);
		} while (root.compareTo (lastRoot) < 0);

		return new SafeBigDecimal (new BigDecimal (lastRoot, 20));
	}

	/**
	 * return SafeBigDecimal representing the natural log of value given in the
	 * given scale
	 */
	public static SafeBigDecimal log10 (SafeBigDecimal value, int scale)
	{
		// assert
		if (value.signum () <= 0)
		{
			throw new IllegalArgumentException ("The input value is <= 0");
		}

		// The result is the natural logarithm, because log10Series solves exp(result) = value.
		int intPart = value.scale ();
		// This is the count of digits before the point, so 123.45 (scale 2, 6 characters) gives 3.
		int intLength = value.toString ().length () - intPart - 1;

		// for larger values use log(x) = n * log(x^(1/n)), with n the length computed above
		if (intLength < 3)
		{
			// For example, 123.45 is computed as 3 * ln(123.45^(1/3)).
			return log10Series (value, scale);
		}
		else
		{
			SafeBigDecimal smaller = nthRoot (value, (long) intLength, scale);
			SafeBigDecimal logSmaller = log10Series (smaller, scale);
			BigDecimal num10 = BigDecimal.valueOf (intLength);
			return new SafeBigDecimal (num10.multiply (logSmaller).setScale (scale, ROUND_HALF_EVEN));
		}
	}

	/* Newton iteration on exp(result) = value
	 */
	private static SafeBigDecimal log10Series (SafeBigDecimal value, int scale)
	{
		int SPREAD = 1;
		int intScale = scale + SPREAD;

		SafeBigDecimal result = value;
		SafeBigDecimal lastResult = null;
		// difference needs to be less than half one of the required final display precision
		BigDecimal half = BigDecimal.valueOf (5).movePointLeft (intScale);
		SafeBigDecimal difference = new SafeBigDecimal (half);

		do
		{
			SafeBigDecimal ex = exp (result, intScale);

			SafeBigDecimal numen = ex.minus (value);
			SafeBigDecimal denom = ex;
			SafeBigDecimal nextTerm = new SafeBigDecimal (numen.divideWithScale (denom, intScale, BigDecimal.ROUND_DOWN));

			result = result.minus (nextTerm);
			lastResult = new SafeBigDecimal (nextTerm);

		} while (lastResult.compareTo (difference) > 0);

		// return the result correctly scaled
		result = new SafeBigDecimal (result.setScale (scale, ROUND_HALF_EVEN));

		return result;
	}

	public static SafeBigDecimal pow (SafeBigDecimal value, SafeBigDecimal num)
	{
		if (value.signum () == 0)
			return ZERO;
		// Computes value^num as exp(num * ln value) at 32 places. A zero value returns ZERO even
		// when num is zero, and a negative value throws from log10.
		return exp (log10 (value, 32).times (num), 32);
	}

	/** return SafeBigDecimal representing the exponent of value given in the given scale */
	public static SafeBigDecimal exp (SafeBigDecimal value, int scale)
	{
		// assert
		if (value.compareTo (MAX_INPUT) > 0)
		{
			throw new IllegalArgumentException ("The input value is > " + MAX_INPUT);
		}

		// short path for 0
		if (value.signum () == 0)
			return new SafeBigDecimal (BigDecimal.valueOf (1));

		// negative exponent: 1 / exp(-value)
		if (value.signum () == -1)
		{
			return new SafeBigDecimal (BigDecimal.valueOf (1).divide (exp (value.negated (), scale), scale, ROUND_HALF_EVEN));
		}

		// The integer part is truncated toward zero. For 2.5, intPart is 2, so e^(1 + 0.5/2) =
		// e^1.25 is squared to give e^2.5.
		SafeBigDecimal intPart = new SafeBigDecimal (value.setScale (0, BigDecimal.ROUND_DOWN));

		// with no integer part the taylor series applies directly
		if (intPart.signum () == 0)
		{
			return exp1 (value, scale);
		}

		// e^x = (e^(1 + fraction / intPart))^intPart; the integer power is taken in
		// steps of at most Long.MAX_VALUE so the exponent always fits into a long

		BigDecimal increment = BigDecimal.valueOf (1);

		SafeBigDecimal exponent = value.minus (intPart);
		SafeBigDecimal ex = new SafeBigDecimal (increment.add (exponent.divideWithScale (intPart, scale, ROUND_HALF_EVEN)));
		ex = exp1 (ex, scale);

		SafeBigDecimal LONG_MAX = new SafeBigDecimal (BigDecimal.valueOf (Long.MAX_VALUE));
		SafeBigDecimal total = new SafeBigDecimal (BigDecimal.valueOf (1));
		while (intPart.compareToStandard (LONG_MAX) >= 0)
		{
			total = new SafeBigDecimal (total.times (powerByExponent (ex, Long.MAX_VALUE, scale)).setScale (scale, ROUND_HALF_EVEN));
			intPart = intPart.minus (LONG_MAX);
		}

		total = new SafeBigDecimal (total.times (powerByExponent (ex, intPart.longValue (), scale)).setScale (scale, ROUND_HALF_EVEN));

		return total;
	}

	/** taylor series e^x = 1 + x + x^2/2! + ..., summed until the result stops changing at the given scale
	 */
	private static SafeBigDecimal exp1 (SafeBigDecimal value, int scale)
	{
		SafeBigDecimal fact = new SafeBigDecimal (BigDecimal.valueOf (1));
		SafeBigDecimal powerRest = value;
		// The series starts at 1 + x and adds x^k / k! each pass; it stops when a term no longer
		// changes the sum at this scale.
		SafeBigDecimal result = new SafeBigDecimal (value.add (BigDecimal.valueOf (1)));
		int taylorVal = 2;
		SafeBigDecimal lastResult;

		do
		{
			SafeBigDecimal nextPower = powerRest.times (value);
			powerRest = new SafeBigDecimal (nextPower.setScale (scale, ROUND_HALF_EVEN));

			fact = new SafeBigDecimal (fact.multiply (BigDecimal.valueOf (taylorVal)));

			SafeBigDecimal divided = new SafeBigDecimal (powerRest.divideWithScale (fact, scale, ROUND_HALF_EVEN));

			lastResult = result;
			result = new SafeBigDecimal (result.plus (divided));
			taylorVal++;
		} while (result.compareTo (lastResult) != 0);

		return result;
	}

	/** n-th root of the given value, by Newton's method
	 */
	public static SafeBigDecimal nthRoot (SafeBigDecimal value, long n, int scale)
	{
		// assert
		if (value.signum () < 0)
		{
			throw new IllegalArgumentException ("The input value is < 0");
		}

		int SPREAD = 1;
		int intScale = scale + SPREAD;

		SafeBigDecimal result;
		SafeBigDecimal lastResult;
		SafeBigDecimal denom = new SafeBigDecimal (BigDecimal.valueOf (n));
		SafeBigDecimal numen = new SafeBigDecimal (BigDecimal.valueOf (n - 1));
		SafeBigDecimal half = new SafeBigDecimal (BigDecimal.valueOf (5).movePointLeft (intScale));

		// initial guess: value / n
		result = new SafeBigDecimal (value.divideWithScale (denom, scale, ROUND_HALF_EVEN));

		do
		{
			SafeBigDecimal powerRest = powerByExponent (result, n - 1, intScale);
			SafeBigDecimal temp1 = new SafeBigDecimal (result.times (powerRest).setScale (intScale, ROUND_HALF_EVEN));
			SafeBigDecimal temp2 = new SafeBigDecimal (value.plus (numen.times (temp1)).setScale (intScale, ROUND_HALF_EVEN));
			SafeBigDecimal temp3 = new SafeBigDecimal (denom.times (powerRest).setScale (intScale, ROUND_HALF_EVEN));

			lastResult = result;
			result = new SafeBigDecimal (temp2.divideWithScale (temp3, intScale, BigDecimal.ROUND_DOWN));

		} while (result.minus (lastResult).absValue ().compareTo (half) > 0);

		return result;
	}

	public static SafeBigDecimal powerByExponent (SafeBigDecimal lastResult, long n, int scale)
	{
		// warning - only used for integer valued exponents!
		if (n < 0)
		{
			return new SafeBigDecimal (BigDecimal.valueOf (1).divide (powerByExponent (lastResult, -n, scale), scale, ROUND_HALF_EVEN));
		}

		SafeBigDecimal powerRest = new SafeBigDecimal (BigDecimal.valueOf (1));
		// Square-and-multiply: n = 5 (binary 101) multiplies in x and x^4. Every product is
		// rounded to the scale, and n = 0 returns 1.
		while (n > 0)
		{
			if ((n & 0x1) == 1)
			{
				powerRest = new SafeBigDecimal (powerRest.times (lastResult).setScale (scale, ROUND_HALF_EVEN));
			}

			lastResult = new SafeBigDecimal (lastResult.times (lastResult).setScale (scale, ROUND_HALF_EVEN));
			n >>= 1;
		}
		return powerRest;
	}

	public void writeTo (DataOutput out) throws IOException
	{
		// BigDecimal's String constructor reads back toString output, including exponent form, so
		// readFrom restores both value and scale.
		out.writeUTF (this.toString ());
	}

	public static SafeBigDecimal readFrom (DataInput in) throws IOException
	{
		return new SafeBigDecimal (in.readUTF ());
	}

	@Override
	public BigDecimal negate ()
	{
		// The BigDecimal overrides route to the SafeBigDecimal versions, so results keep this type
		// and still pass the UNSET warning.
		return negated ();
	}

	@Override
	public BigDecimal abs ()
	{
		return absValue ();
	}

	@Override
	public BigDecimal remainder (BigDecimal x)
	{
		return modulo (x);
	}
}
