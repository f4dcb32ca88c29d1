package app.clinical;

public class WeightPoundsParser
{
	// ----------------------------------------
	// DATA MEMBERS
	// ----------------------------------------
	private static final double POUNDS_PER_KG = 2.2046;

	/**
	 * Converts a weight to kilograms. A plain number is taken as already being in kilograms (values of 1000 or more
	 * are divided by 1000); anything else is parsed as pounds and converted to kilograms.
	 *
	 * @param weightString  the text to parse
	 * @param decimalPlaces the number of places behind the decimal the converted value is rounded to
	 * @return the weight in kilograms
	 */
	public static double parseWeightToKg(String weightString, int decimalPlaces)
	{
		weightString = weightString.trim();

		if (StringUtils.isNumeric(weightString))
		{
			try
			{
				// Example: "72500" gives 72.5. This path is not rounded to decimalPlaces.
				double result = Double.valueOf(weightString).doubleValue();

				if (result >= 1000)
				{
					result = result / 1000;
				}

				return result;
			}
			catch (final NumberFormatException nfe)
			{
				// We should probably do something here, we have been
				// given a number that can't be parsed
			}
		}

		double weightLbs = 0;

		try
		{
			weightLbs = WeightConverter.parseWeightToPounds(weightString);
		}
		catch (final RuntimeException re)
		{
			// Unparseable input counts as zero pounds
		}

		// Example: 154 lb / 2.2046 = 69.854, so the result is 69.85 at two places.
		return MathUtils.roundDouble((weightLbs / POUNDS_PER_KG), decimalPlaces);
	}

	public static boolean isWeightChar(char ch)
	{
		if ((Character.isDigit(ch)) || (ch == ' ') || (ch == '/') || (ch == 's') || (ch == 'S') || (ch == 't')
				|| (ch == 'T') || (ch == 'l') || (ch == 'L') || (ch == 'b') || (ch == 'B') || (ch == 'p') || (ch == 'P')
				|| (ch == 'o') || (ch == 'O') || (ch == 'z') || (ch == 'Z') || (ch == '.'))
		{
			return true;
		}

		return false;
	}

	/**
	 * The value is parsed and rounded to the same places, then checked against the bounds.
	 */
	public static String format(String value, int placesBehindDecimal, double lowerBound, double upperBound)
	{
		double valueDouble = parseWeightToKg(value, placesBehindDecimal);
		return NumberFieldValidator.validateRangeAndPlaces(valueDouble, placesBehindDecimal, lowerBound, upperBound);
	}
}
