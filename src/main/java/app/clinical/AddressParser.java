package app.clinical;

/**
 * Parses unstructured address lines into the fields of a postal address.
 */
public class AddressParser {

	/**
	 * Pads a duplicate to five entries with blanks, so the first two lines can always be read and
	 * the caller's list is not altered.
	 */
	public static void setAddressFromLines(PostalAddress target, DataList unstructuredLines) {
		DataList lines = unstructuredLines.duplicate();
		while (lines.size() < ADDRESS_LINE_COUNT)
			lines.add("");
		parseUnstructuredLines(target, lines);
	}

	public static void parseUnstructuredLines(PostalAddress target, DataList unstructuredLines) {
		int lineCount = unstructuredLines.size();
		// Fewer than five lines is only logged. Fewer than two entries after comma splitting
		// leaves nothing at index 1.
		if (lineCount < ADDRESS_LINE_COUNT)
			Log.debug("Calling PxUdkAddressParser.setAddressFromUnstructuredLinesDangerous with "
					+ lineCount + " lines - this might break. Consider using PxUdkAddressParser.setAddressFromUnstructuredLines instead, which will pad the lines out.");

		// Each line is split on commas into separate entries. Blank lines are kept as one entry so
		// the bottom-up pass still sees the structure.
		DataList spikedLines = new DataList();
		for (int x = 0; x < unstructuredLines.size(); x++) {
			String line = (String) unstructuredLines.get(x);
			DataList sub = StringUtils.split(line, ",");
			for (int i = 0; i < sub.size(); i++) {
				spikedLines.add(sub.getString(i));
			}

			/* Keep the blank lines - we may need to use them to find the
			   address structure later on */
			if (StringUtils.isBlank(line)) {
				spikedLines.add(line);
			}
		}

		DataList lines = spikedLines;
		int lineslength = lines.size();
		int index = 0;

		String line = lines.getString(index);
		index++;
		String line2 = lines.getString(index);
		index++;

		line = line.trim();
		line2 = line2.trim();

		// Returns how many leading entries were consumed, 1 or 2. Later passes start after them.
		int parsedLineCount = parseFirstTwoLines(target, lines, line, line2);

		/* Any lines we have used or skipped will now be removed from the line array list */
		lineslength = removeEmptyLines(lines, lineslength, parsedLineCount);
		parseRemainingLines(target, lines, lineslength, parsedLineCount);
	}

	/**
	 * First tries the last two space-separated words as a region, then the last part after dots,
	 * or after commas if there are no dots. A match is stored uppercased and the line is returned
	 * without it. With no match the line comes back unchanged and an empty value is stored.
	 */
	private static String extractPostcode(PostalAddress target, String line) {
		String postcode = "";
		String specialCaseLine = StringUtils.normalize(line);

		/* Split by single space to identify last two words */
		DataList subLines = StringUtils.split(specialCaseLine, " ");
		int words = subLines.size();
		if (words >= 2) {
			String firstWord = subLines.getString(words - 2);
			String secondWord = subLines.getString(words - 1);
			String possiblePc = firstWord + " " + secondWord;
			if (CountryConfig.isAllowedRegion(possiblePc)) {
				postcode = possiblePc;
				subLines.pollLastN(2);

				/* Reform the line without the last 2 words */
				line = DataList.join(subLines, " ");
			}
		}

		/* If that fails, try splitting by periods or commas and take the last part */
		if (StringUtils.isBlank(postcode)) {
			boolean intact = false;
			char separator = ' ';

			/* Check for periods in the line */
			if (specialCaseLine.indexOf(".") > -1) {
				intact = true;
				separator = '.';
				subLines = StringUtils.split(specialCaseLine, ".");

			} else if (specialCaseLine.indexOf(",") > -1) {
				intact = true;
				separator = ',';
				subLines = StringUtils.split(specialCaseLine, ",");
			}

			if (intact) {
				words = subLines.size();
				if (words >= 2) {
					String last = (String) subLines.get(words - 1);
					if (CountryConfig.isAllowedRegion(last)) {
						postcode = last;
						subLines.pollLastN(1);

						/* reform the line without the last 1 entry */
						line = DataList.join(subLines, "" + separator);
					}
				}
			}
		}

		/* Store the postcode uppercased */
		postcode = postcode.toUpperCase();
		target.setSubBuilding(postcode);
		return line;
	}

	/**
	 * A numeric first word is the house number and the rest is the road, so "12 High Street" gives
	 * "12" and "High Street". A digit-led word with a one-character suffix or a "-" or "/" range
	 * is also kept as the number. Anything else puts the whole line in the road and leaves the
	 * number blank.
	 */
	private static void parseHouseNumberAndRoad(PostalAddress target, DataList lines, String line) {
		String houseNumber = "";
		String road = "";

		String lineCopy = normalizeSpacing(line);
		/* Split very specifically for space - double spaces will create blanks */
		DataList bodged = StringUtils.split(lineCopy, " ");
		if (bodged != null && bodged.size() > 0) {
			houseNumber = (String) bodged.get(0);

			/* Remove any trailing commas */
			houseNumber = StringUtils.stripTrailing(houseNumber, ',');

			/* Test the first element for a non-numeric character which will
			   indicate a road name */
			if (StringUtils.isNumeric(houseNumber)) {
				int broke = bodged.size();
				for (int x = 1; x < broke; x++) {
					road += bodged.get(x);
					if (x < broke - 1)
						road += " ";
				}
			} else {
				if (StringUtils.startsWithDigit(houseNumber)) {
					String suffix = StringUtils.getSuffix(houseNumber);
					String rangeSeparator = StringUtils.getRangeSeparator(houseNumber);
					boolean isRange = rangeSeparator.equals("-")
							|| rangeSeparator.equals("/");

					if (suffix.length() == 1 && houseNumber.endsWith(suffix)) {
						/* one character trailing suffix is part of the road name */
						int broke = bodged.size();
						for (int x = 1; x < broke; x++) {
							road += bodged.get(x);
							if (x < broke - 1)
								road += " ";
						}
					} else {
						if (isRange) {
							/* This is a house number range, so leave it in the road */
							int broke = bodged.size();
							for (int x = 1; x < broke; x++) {
								road += bodged.get(x);
								if (x < broke - 1)
									road += " ";
							}
						} else {
							/* comes up with a number, but that's all */
							houseNumber = "";
							road = lineCopy;
						}
					}
				} else {
					/* all in the road */
					houseNumber = "";
					road = lineCopy;
				}
			}
		}
		target.setHouseNumber(houseNumber);

		/* Check for a name that could be on its own line and last in the
		   road field. Various bodges allow for some badly punctuated data */
		DataList subLines = StringUtils.split(road, ",");
		// Only the last comma-separated part becomes the road. A blank last part leaves the road
		// unset.
		String possibleHouseNameInRoad = (String) subLines.last();
		if (!StringUtils.isBlank(possibleHouseNameInRoad)) {
			for (int i = 1; i < subLines.size(); i++) {
				lines.add(lines.size() - 2, subLines.get(i));
			}
			target.setRoad(StringUtils.tidy(possibleHouseNameInRoad));
		}
	}

	/**
	 * The substring calls below cannot fail: both lines are trimmed and non-blank by then, so each
	 * has at least one character.
	 */
	private static int parseFirstTwoLines(PostalAddress target, DataList lines, String first, String second) {
		int rc = 0;

		if (StringUtils.isBlank(first)) {
			parseHouseNumberAndRoad(target, lines, second);
			rc = 2;

		} else if (StringUtils.isBlank(second)) {
			parseHouseNumberAndRoad(target, lines, first);
			rc = 2;

		} else if (StringUtils.startsWithDigit(first.substring(0, 1))
				&& !StringUtils.startsWithDigit(second.substring(0, 1))) {
			/* If the first line starts with a number but the second doesn't,
			   then it's likely to be a house number/name on the first line */
			/* check how many spaces are in the first line */
			DataList subLines = StringUtils.split(first, " ");

			// A single word such as a bare number is joined with the second line, and both lines
			// are consumed.
			if (subLines.size() == 1) {
				/* Sometime you get 4 Gresham-Park - this looks like a house
				   name not a house number. If it's a single word, hope
				   for the best and join it with the second line */
				parseHouseNumberAndRoad(target, lines, first + " " + second);
				rc = 2;

			} else {
				parseHouseNumberAndRoad(target, lines, first);
				rc = 1;
			}

		} else if (StringUtils.startsWithDigit(first.substring(0, 1))) {
			parseHouseNumberAndRoad(target, lines, first);
			rc = 1;

		} else if (StringUtils.startsWithDigit(second.substring(0, 1))) {
			target.setHouseName(first);
			parseHouseNumberAndRoad(target, lines, second);
			rc = 2;

		} else if (!StringUtils.startsWithDigit(first.substring(0, 1))
				&& isHouseNameAndLocality(first)) {
			DataList subLines = StringUtils.split(first, ",");
			String houseName = (String) subLines.get(0);
			String road = (String) subLines.get(1);
			target.setHouseName(houseName);
			parseHouseNumberAndRoad(target, lines, road);
			rc = 1;

		} else {
			target.setHouseName(first);
			parseHouseNumberAndRoad(target, lines, second);
			rc = 2;
		}

		return rc;
	}

	/**
	 * True only for exactly two comma parts where the second, trimmed, starts with a digit, as in
	 * "Rose Cottage, 4 Mill Lane".
	 */
	private static boolean isHouseNameAndLocality(String line) {
		boolean found = false;
		DataList subLines = StringUtils.split(line, ",");
		if (subLines.size() == 2) {
			String part = (String) subLines.get(1);
			part = part.trim();
			if (!StringUtils.isBlank(part)
					&& StringUtils.startsWithDigit(part.substring(0, 1))) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Removes blank entries after the consumed lines. The index and the length are stepped back so
	 * the entry that shifts down is not skipped. Returns the new length.
	 */
	private static int removeEmptyLines(DataList lines, int length, int parsedLineCount) {
		for (int x = parsedLineCount; x < length; x++) {
			String line = lines.getString(x);
			if (StringUtils.isBlank(line)) {
				lines.remove(x);
				x--;
				length--;
			}
		}
		return length;
	}

	private static void parseRemainingLines(PostalAddress target, DataList lines, int lineslength, int parsedLineCount) {
		String foundSubBuilding = target.getSubBuilding();

		/* Parse the rest from the bottom up */
		for (int i = lineslength - 1; i >= parsedLineCount; i--) {
			String line = lines.getString(i);
			line = line.trim();

			// Only the final two lines are checked for sub-building, postcode and county.
			if (i >= lineslength - 2) {
				/* find sub-building if in final two lines and not found yet */
				if (CountryConfig.isAllowedRegion(line)
						&& StringUtils.isBlank(foundSubBuilding)) {
					target.setSubBuilding(StringUtils.normalize(line).toUpperCase());
					continue;
				}

				/* Also look for a postcode unless we now have sub-building */
				if (StringUtils.isBlank(target.getSubBuilding()))
					line = extractPostcode(target, line);

				/* ...and look for county */
				String foundCounty = target.getCounty();
				if (CountryConfig.isBlockedRegion(line)
						&& StringUtils.isBlank(foundCounty)) {
					target.setCounty(StringUtils.tidy(line));
					continue;
				}
			}

			/* Otherwise start to build up locality / road */
			String foundPostTown = target.getPostTown();
			String foundLocality = target.getLocality();
			String foundRoad = target.getRoad();

			if (StringUtils.isBlank(foundPostTown))
				target.setPostTown(StringUtils.tidy(line));
			else if (StringUtils.isBlank(foundLocality)) {
				if (endsWithRoadSuffix(line))
					/* It might be a house name or road if it ends with a road
					   suffix (Road, Street, Avenue, etc) */
					setHouseNameOrRoad(target, line, foundRoad, lines);
				else
					target.setLocality(StringUtils.tidy(line));
			} else {
				// The road is taken from the topmost remaining line only if no road was found
				// earlier.
				if (StringUtils.isBlank(foundRoad) && i == parsedLineCount)
					target.setRoad(StringUtils.tidy(line));
				else {
					if (endsWithRoadSuffix(line))
						setHouseNameOrRoad(target, line, foundRoad, lines);
					else
						target.setLocality(StringUtils.tidy(line + ", " + foundLocality));
				}
			}
		}
	}

	private static void setHouseNameOrRoad(PostalAddress target, String line, String foundRoad, DataList lines) {
		/* If we don't yet have a house name, record the current line
		   as road. But if the previous line ended in a road suffix
		   in the road line and we are seeing something that doesn't
		   end in a road suffix, combine the lines, as chances are
		   they belong together */
		String foundHouseName = target.getHouseName();
		if (StringUtils.isBlank(foundHouseName)) {
			String newRoad = line;
			// Two road-like lines in a row are joined. Text past 70 characters is dropped, so an
			// 80-character result keeps its first 70.
			if (endsWithRoadSuffix(foundRoad)) {
				newRoad = foundRoad + ", " + line;
				/* Cut the length down to 70 accordingly - we might have
				   lost a number but best keep it friendly */
				if (newRoad.length() > 70)
					newRoad = newRoad.substring(0, 70);
				
			} else if (!tryHouseNumberName(target, foundRoad, lines))
				/* The old road value is probably a house name, but we don't
				   now have a road. Record it for now, and if we find another
				   line, it is probably a proper road name. */
				target.setHouseName(StringUtils.tidy(foundRoad));

			target.setRoad(StringUtils.tidy(newRoad));

		} else if (!StringUtils.isBlank(foundRoad)) {
			/* If we already have a house name, the old road value was
			   probably a house name far down the field, so concatenate
			   it with the current road. */
			String newHouseName = foundHouseName + ", " + foundRoad;

			/* Cut the length down to 50 accordingly - we might have
			   lost a number on the end but best keep identifying
			   the property by its full name */
			if (newHouseName.length() > 50)
				newHouseName = newHouseName.substring(0, 50);
			target.setHouseName(newHouseName);
			target.setRoad(line);
		}
	}

	/**
	 * If "number road" appears as an input line, it is treated as a house name and the house
	 * number is cleared.
	 */
	private static boolean tryHouseNumberName(PostalAddress target, String foundRoad, DataList lines) {
		boolean merged = false;
		String houseNumber = target.getHouseNumber();
		if (!StringUtils.isBlank(houseNumber)) {
			String attempt = houseNumber + " " + foundRoad;
			if (listContains(attempt, lines)) {
				target.setHouseNumber("");
				target.setHouseName(StringUtils.tidy(attempt));
				merged = true;
			}
		}
		return merged;
	}

	/**
	 * Tries a direct case-insensitive match first, then compares each line after normalizing its
	 * spacing.
	 */
	private static boolean listContains(String string, DataList lines) {
		boolean found = false;
		if (lines.hasIgnoreCase(string))
			found = true;
		else {
			for (int x = 0; x < lines.size(); x++) {
				String line = (String) lines.get(x);
				line = normalizeSpacing(line);
				if (line.equalsIgnoreCase(string)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Puts a space after each comma and collapses double spaces, so "Flat 1,Rose House" becomes
	 * "Flat 1, Rose House".
	 */
	private static String normalizeSpacing(String lineCopy) {
		lineCopy = lineCopy.trim();
		lineCopy = StringUtils.replaceAll(lineCopy, ",", ", ");
		lineCopy = StringUtils.replaceAll(lineCopy, "  ", " ");
		return lineCopy;
	}

	/**
	 * Each suffix starts with a space, so "East St" matches " st" but "Forest" does not. Singular
	 * and plural forms are both listed because neither matches the other.
	 */
	private static boolean endsWithRoadSuffix(String line) {
		boolean found = false;
		line = line.toLowerCase();
		for (int x = 0; x < roadSuffixes.size(); x++) {
			String suffix = (String) roadSuffixes.get(x);
			if (line.endsWith(suffix)) {
				found = true;
				break;
			}
		}
		return found;
	}

	private static DataList createRoadSuffixes() {
		DataList suffixes = new DataList();
		suffixes.add(" rd");
		suffixes.add(" road");
		suffixes.add(" street");
		suffixes.add(" st");
		suffixes.add(" grove");
		suffixes.add(" grv");
		suffixes.add(" close");
		suffixes.add(" cls");
		suffixes.add(" gardens");
		suffixes.add(" garden");
		suffixes.add(" terrace");
		suffixes.add(" ter");
		suffixes.add(" avenue");
		suffixes.add(" av");
		return suffixes;
	}

	private static final int ADDRESS_LINE_COUNT = 5;

	private static DataList roadSuffixes = createRoadSuffixes();

}
