/*
 * Turns height text into centimetres. A plain number is returned unchanged, while other text is
 * read as feet and inches and then converted and rounded. Separators decide the unit: a quote or
 * 'f' marks feet and 'i' or a double quote marks inches, so 5'10" gives 60 + 10 = 70 inches, or
 * 177.8 cm.
 */
package app.clinical;

public class HeightToCmParser
{
	// ----------------------------------------
	// DATA MEMBERS
	// ----------------------------------------
	protected static final double INCHES_PER_CM = 0.3937;

	public static double parseFeetInchesToCm(String heightString, int decimalPlaces)
	{
		heightString = heightString.trim();

		// The numeric path is neither converted nor rounded; only text in feet and inches reaches
		// the conversion below.
		if (StringUtils.isNumeric(heightString))
		{
			try
			{
				return Double.valueOf(Double.valueOf(heightString).doubleValue()).doubleValue();
			}
			catch (final NumberFormatException nfe)
			{
				// Not a number
			}
		}

		double heightInches = 0f;

		try
		{
			char[] chars;

			// Spaces act like slashes, so "5 10" is read the same way as "5/10".
			heightString = heightString.replace(' ', '/');

			int length = heightString.length();
			chars = new char[heightString.length() + 1];
			for (int i = 0; i < length; i++)
			{
				chars[i] = heightString.charAt(i);
			}
			// The trailing slash flushes the last run of digits; without it, "5/10" would lose its
			// 10.
			chars[chars.length - 1] = '/';

			int slashCount = 0;

			int i = 0;

			while (i < chars.length)
			{
				if ((Character.isDigit(chars[i])) || (chars[i] == '.'))
				{
					i++;
					continue;
				}

				// Every non-digit, non-dot character counts here, so only a slash that is the
				// first separator makes the number before it feet. In "5/10", the 5 becomes 60
				// inches and the 10, flushed by the second slash, becomes 10 inches.
				slashCount++;

				if ((i != 0) && ((Character.isDigit(chars[i - 1])) || (chars[i - 1] == '.')))
				{
					StringBuffer buffer = new StringBuffer(4);
					int j = i - 1;
					while ((j >= 0) && ((Character.isDigit(chars[j])) || (chars[j] == '.')))
					{
						buffer.insert(0, chars[j]);
						j--;
					}

					// A run such as "1.2.3" throws NumberFormatException, and the catch below
					// keeps the inches gathered up to that point.
					float number = Float.valueOf(buffer.toString()).floatValue();

					switch (chars[i])
					{
						case '/':
							if (slashCount == 1)
							{
								heightInches += number * 12;
							}
							else
							{
								heightInches += number;
							}
							break;
						case '\'':
						case 'f':
						case 'F':
							heightInches += number * 12;
							break;
						case 'i':
						case 'I':
						case '"':
							heightInches += number;
							break;
					}
				}
				i++;
			}
		}
		catch (final NumberFormatException nfe)
		{
			// Unparseable input keeps the inches gathered so far
		}

		// Dividing by inches per centimetre gives centimetres, so 70 / 0.3937 = 177.8.
		return MathUtils.roundDouble((heightInches / INCHES_PER_CM), decimalPlaces);
	}

	public static boolean isHeightChar(char ch)
	{
		if ((Character.isDigit(ch)) || (ch == ' ') || (ch == '\'') || (ch == '/') || (ch == '"') || (ch == 'i')
				|| (ch == 'f') || (ch == 'I') || (ch == 'F') || (ch == '.'))
		{
			return true;
		}

		return false;
	}

	public static String format(String value, int placesBehindDecimal, double lowerBound, double upperBound)
	{
		double valueDouble = parseFeetInchesToCm(value, placesBehindDecimal);
		return NumberFieldValidator.validateRangeAndPlaces(valueDouble, placesBehindDecimal, lowerBound, upperBound);
	}
}
