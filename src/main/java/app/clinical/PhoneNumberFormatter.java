/*
 * Rewrites a phone number string into space-separated groups, and returns the input unchanged
 * whenever it can't place the groups. format runs its steps in a fixed order. It splits off a
 * trailing extension, then strips any code that sits before the recognised trunk prefix, then
 * finds the leading dial code, either from the getCountryCodes list after '+' or "00" or from
 * trunkPrefixLength. It then puts a space after that code and before each group of four counted
 * back from the end, and finally puts the stripped code and the extension back. The only shared
 * state is the lazily built country code list.
 */
package app.clinical;

public final class PhoneNumberFormatter extends UniqueEntity
{
	/**
	 * Shorter inputs are returned unchanged by format and rejected by findCountryCode, and
	 * extractTrunkSuffix needs this many characters after any stripped code.
	 */
	public static final int MIN_NUMBER_LENGTH = 10;
	public static final char EXTENSION_CHAR = 'x';
	public static final char INTERNATIONAL_PREFIX = '+';

	/**
	 * Holds the dial codes that findCountryCode searches; getCountryCodes builds it on first use
	 * and reuses it afterwards.
	 */
	private static DataList mobilePrefixes = null;

	/**
	 * Traced through the code: "02012345678" has trunk prefix "020" and gets spaces at 3 and 8,
	 * giving "020 1234 5678"; "02012345678x12" gives "020 1234 5678 x12"; "+4421234567890" matches
	 * "+44" and gives "+44 212 3456 7890"; "(0)02012345678" gives "(0) 020 1234 5678".
	 */
	public static String format( String phoneNumber )
	{
		// Kept so that every early exit and the catch block return the caller's text untouched.
		String original = phoneNumber;

		try
		{
			if ( phoneNumber.length() < MIN_NUMBER_LENGTH )
			{
				return original;
			}

			// Input that already contains a space is passed through as it is.
			if ( phoneNumber.indexOf( " " ) > -1 )
			{
				return original;
			}

			// See if there is an Extension.
			String extension = extractExtension( phoneNumber );

			// extractExtension takes everything from the first 'x' to the end, so "...x12" yields
			// "x12"; an 'x' at index 0 gives extensionIndex 0, and nothing is cut.
			if ( !StringUtils.isEmpty( extension ) )
			{
				int extensionIndex = phoneNumber.length() - extension.length();
				if ( extensionIndex > 0 )
				{
					phoneNumber = phoneNumber.substring( 0, extensionIndex );
				}
			}

			// See if we have a Code eg. (0), (/0/) etc and strip it.
			String trunkPrefix = extractTrunkSuffix( phoneNumber );

			// Removes the first occurrence of the code, e.g. "(0)02012345678" becomes
			// "02012345678" with trunkPrefix "(0)".
			if ( !StringUtils.isEmpty( trunkPrefix ) )
			{
				int index = phoneNumber.indexOf( trunkPrefix );
				int len = trunkPrefix.length();

				phoneNumber = phoneNumber.substring( 0, index ) + phoneNumber.substring( index + len );
			}

			int trunkPos = -1;
			// Without a country code, the leading trunk prefix decides where the first space goes;
			// -1 means no listed prefix matched.
			int trunkLen = trunkPrefixLength( phoneNumber );
			boolean hasCountryCode = false;

			String countryCode = findCountryCode( phoneNumber );
			// A matched country code overrides the trunk length, e.g. "+44" gives trunkLen 3, and
			// it enables the repeated grouping below.
			if ( !StringUtils.isEmpty( countryCode ) )
			{
				trunkLen = countryCode.length();
				hasCountryCode = true;
			}

			// With neither a country code nor a recognised trunk prefix, the grouping is unknown,
			// so the input is returned.
			if ( trunkLen == -1 )
			{
				return original;
			}

			// pos counts the characters left after the leading code; each pass takes a
			// four-character group from the end while at least seven remain.
			int pos = phoneNumber.length() - trunkLen;
			// Ten slots match the spaceCount < 10 cap, so indexing stays inside the array; unused
			// slots stay -1, which containsIndex never matches for a non-negative position.
			int[] spaceLocations = new int[]{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
			int spaceCount = 0;
			while ( pos >= 7 )
			{
				// Output index of this group's space, already allowing for the space after the
				// leading code; for the 11-character "02012345678" the first slot is 11 - 3 = 8.
				spaceLocations[spaceCount] = phoneNumber.length() - ( ( spaceCount + 1 ) * 4 - 1 );

				// Each new group lies before the earlier ones, so its space pushes every earlier
				// space one place right; for "+4421234567890" slot 0 goes from 11 to 12 when slot
				// 1 is set to 7.
				for ( int c = 0; c < spaceCount; c++ )
				{
					spaceLocations[c]++;
				}

				pos -= 4;
				spaceCount++;

				// Only numbers with a country code are split into further groups.
				if ( !StringUtils.isEmpty( countryCode ) && spaceCount < 10 )
				{
					continue;
				}

				// Without a country code only the last four characters are split off, so
				// "02012345678" gets a single group space.
				break;
			}

			// One extra character for the space after the leading code, plus one for each group
			// space.
			int formatLength = phoneNumber.length() + 1 + spaceCount;

			char[] number = new char[formatLength];
			int j = 0;

			for ( int i = 0; i < formatLength; i++ )
			{
				// Space positions consume no input, so j trails i by the number of spaces written
				// so far.
				if ( i == trunkLen || containsIndex( spaceLocations, i ) )
				{
					number[i] = ' ';
				}
				else
				{
					number[i] = phoneNumber.charAt( j++ );
				}
			}

			String formatted = new String( number );

			// With no country code the stripped code goes in front, as in "(0) 020 1234 5678";
			// with one it goes after the country code's space, giving "+44 (0) " before the rest.
			if ( !StringUtils.isEmpty( trunkPrefix ) )
			{
				if ( !hasCountryCode )
				{
					formatted = trunkPrefix + " " + formatted;
				}
				else
				{
					formatted = formatted.substring( 0, trunkLen ) + " " + trunkPrefix + formatted.substring( trunkLen );
				}
			}

			// The extension comes back after a single space, e.g. "020 1234 5678 x12".
			if ( !StringUtils.isEmpty( extension ) )
			{
				formatted += " " + extension;
			}

			return formatted;
		}
		catch( Throwable t )
		{
			// Any Throwable, including the NullPointerException from a null input, is logged, and
			// the input is returned unformatted.
			DiagnosticLog.logException( t );

			return original;
		}
	}

	private static String extractExtension( String s )
	{
		String extension = "";
		int i = s.indexOf( EXTENSION_CHAR );
		if ( i > -1 )
		{
			extension = s.substring( i );
		}

		return extension;
	}

	private static String extractTrunkSuffix( String s )
	{
		// The country code is cut off first, so the trunk prefix is looked for in the rest of the
		// number.
		String countryCode = findCountryCode( s );
		if ( !StringUtils.isEmpty( countryCode ) )
		{
			s = s.substring( countryCode.length() );
		}

		String trunkSuffix = "";
		// Scans start positions from the last one that still leaves MIN_NUMBER_LENGTH characters
		// down to 0, and takes the largest position where a trunk prefix begins; the text before
		// it is the suffix. For "(0)02012345678", position 3 matches "020" and the suffix is
		// "(0)"; inputs that are too short skip the loop and give "".
		for ( int i = s.length() - MIN_NUMBER_LENGTH; i >= 0; i-- )
		{
			if ( trunkPrefixLength( s.substring( i ) ) > -1 )
			{
				trunkSuffix = s.substring( 0, i );
				break;
			}
		}

		return trunkSuffix;
	}

	private static String findCountryCode( String s )
	{
		if ( s.length() < MIN_NUMBER_LENGTH )
		{
			return null;
		}

		// Only a leading '+' or "00" marks a country code; any other start returns null.
		String intlPrefix = String.valueOf( INTERNATIONAL_PREFIX );

		String prefix = "";
		if ( s.startsWith( intlPrefix ) )
		{
			prefix = intlPrefix;
		}
		else if ( s.startsWith( "00" ) )
		{
			prefix = "00";
		}

		if ( StringUtils.isEmpty( prefix ) )
		{
			return null;
		}

		String phone = s.substring( prefix.length() );
		DataList prefixes = getCountryCodes();
		int count = prefixes.size();

		// The first match wins, and three-digit codes are listed before two- and one-digit ones,
		// so "+9925..." gives "+992" rather than "+99"; the result keeps the '+' or "00" marker.
		for ( int i = 0; i < count; i++ )
		{
			String mp = ( String )prefixes.get( i );
			if ( phone.startsWith( mp ) )
			{
				return prefix + mp;
			}
		}

		return null;
	}

	/* Returns the length of the trunk prefix at the start of the specified string, or -1 if none is recognised. */
	private static int trunkPrefixLength( String num )
	{
		int len = -1;

		// Groups are tried in the order written and the first match fixes the length: "0113..."
		// gives 4, "013873..." gives 6, other "01..." numbers get 5 from the general rule, and
		// "021..." matches nothing and gives -1.
		if ( num.startsWith( "020" ) || num.startsWith( "023" ) || num.startsWith( "024" ) ||
			 num.startsWith( "028" ) || num.startsWith( "029" ) )
		{
			len = 3;
		}
		else if ( num.startsWith( "0113" ) || num.startsWith( "0114" ) || num.startsWith( "0115" ) ||
				  num.startsWith( "0116" ) || num.startsWith( "0117" ) || num.startsWith( "0118" ) ||
				  num.startsWith( "0121" ) || num.startsWith( "0131" ) || num.startsWith( "0141" ) ||
				  num.startsWith( "0151" ) || num.startsWith( "0161" ) || num.startsWith( "0191" ) ||
				  num.startsWith( "08" ) || num.startsWith( "09" ) )
		{
			len = 4;
		}
		else if ( num.startsWith( "013873" ) || num.startsWith( "015242" ) || num.startsWith( "015394" ) ||
				  num.startsWith( "015395" ) || num.startsWith( "015396" ) || num.startsWith( "016973" ) ||
				  num.startsWith( "016974" ) || num.startsWith( "017683" ) || num.startsWith( "017684" ) ||
				  num.startsWith( "017687" ) || num.startsWith( "019467" ) || num.startsWith( "016977" ) )
		{
			len = 6;
		}
		else if ( num.startsWith( "01" ) || num.startsWith( "03" ) || num.startsWith( "04" ) ||
				  num.startsWith( "05" ) || num.startsWith( "06" ) || num.startsWith( "07" ) )
		{
			len = 5;
		}

		return len;
	}

	private static DataList getCountryCodes()
	{
		// Built once into the static field; later calls return the same list object, so a change
		// to it would affect every later lookup.
		if ( mobilePrefixes == null )
		{
			mobilePrefixes = new DataList();
			mobilePrefixes.add( "998" );
			mobilePrefixes.add( "996" );
			mobilePrefixes.add( "995" );
			mobilePrefixes.add( "993" );
			mobilePrefixes.add( "992" );
			mobilePrefixes.add( "979" );
			mobilePrefixes.add( "977" );
			mobilePrefixes.add( "976" );
			mobilePrefixes.add( "975" );
			mobilePrefixes.add( "974" );
			mobilePrefixes.add( "973" );
			mobilePrefixes.add( "972" );
			mobilePrefixes.add( "971" );
			mobilePrefixes.add( "968" );
			mobilePrefixes.add( "967" );
			mobilePrefixes.add( "966" );
			mobilePrefixes.add( "965" );
			mobilePrefixes.add( "964" );
			mobilePrefixes.add( "963" );
			mobilePrefixes.add( "962" );
			mobilePrefixes.add( "961" );
			mobilePrefixes.add( "960" );
			mobilePrefixes.add( "882" );
			mobilePrefixes.add( "881" );
			mobilePrefixes.add( "880" );
			mobilePrefixes.add( "878" );
			mobilePrefixes.add( "874" );
			mobilePrefixes.add( "873" );
			mobilePrefixes.add( "872" );
			mobilePrefixes.add( "871" );
			mobilePrefixes.add( "870" );
			mobilePrefixes.add( "856" );
			mobilePrefixes.add( "855" );
			mobilePrefixes.add( "853" );
			mobilePrefixes.add( "852" );
			mobilePrefixes.add( "850" );
			mobilePrefixes.add( "808" );
			mobilePrefixes.add( "800" );
			mobilePrefixes.add( "692" );
			mobilePrefixes.add( "691" );
			mobilePrefixes.add( "690" );
			mobilePrefixes.add( "689" );
			mobilePrefixes.add( "688" );
			mobilePrefixes.add( "687" );
			mobilePrefixes.add( "686" );
			mobilePrefixes.add( "685" );
			mobilePrefixes.add( "684" );
			mobilePrefixes.add( "683" );
			mobilePrefixes.add( "682" );
			mobilePrefixes.add( "681" );
			mobilePrefixes.add( "680" );
			mobilePrefixes.add( "679" );
			mobilePrefixes.add( "678" );
			mobilePrefixes.add( "677" );
			mobilePrefixes.add( "676" );
			mobilePrefixes.add( "675" );
			mobilePrefixes.add( "674" );
			mobilePrefixes.add( "673" );
			mobilePrefixes.add( "672" );
			mobilePrefixes.add( "599" );
			mobilePrefixes.add( "598" );
			mobilePrefixes.add( "597" );
			mobilePrefixes.add( "596" );
			mobilePrefixes.add( "595" );
			mobilePrefixes.add( "593" );
			mobilePrefixes.add( "592" );
			mobilePrefixes.add( "591" );
			mobilePrefixes.add( "590" );
			mobilePrefixes.add( "509" );
			mobilePrefixes.add( "508" );
			mobilePrefixes.add( "507" );
			mobilePrefixes.add( "506" );
			mobilePrefixes.add( "505" );
			mobilePrefixes.add( "504" );
			mobilePrefixes.add( "503" );
			mobilePrefixes.add( "502" );
			mobilePrefixes.add( "501" );
			mobilePrefixes.add( "500" );
			mobilePrefixes.add( "423" );
			mobilePrefixes.add( "421" );
			mobilePrefixes.add( "420" );
			mobilePrefixes.add( "389" );
			mobilePrefixes.add( "388" );
			mobilePrefixes.add( "387" );
			mobilePrefixes.add( "386" );
			mobilePrefixes.add( "385" );
			mobilePrefixes.add( "382" );
			mobilePrefixes.add( "381" );
			mobilePrefixes.add( "380" );
			mobilePrefixes.add( "379" );
			mobilePrefixes.add( "378" );
			mobilePrefixes.add( "377" );
			mobilePrefixes.add( "376" );
			mobilePrefixes.add( "375" );
			mobilePrefixes.add( "374" );
			mobilePrefixes.add( "373" );
			mobilePrefixes.add( "372" );
			mobilePrefixes.add( "371" );
			mobilePrefixes.add( "370" );
			mobilePrefixes.add( "359" );
			mobilePrefixes.add( "358" );
			mobilePrefixes.add( "357" );
			mobilePrefixes.add( "356" );
			mobilePrefixes.add( "355" );
			mobilePrefixes.add( "354" );
			mobilePrefixes.add( "353" );
			mobilePrefixes.add( "352" );
			mobilePrefixes.add( "351" );
			mobilePrefixes.add( "350" );
			mobilePrefixes.add( "299" );
			mobilePrefixes.add( "298" );
			mobilePrefixes.add( "297" );
			mobilePrefixes.add( "291" );
			mobilePrefixes.add( "290" );
			mobilePrefixes.add( "269" );
			mobilePrefixes.add( "269" );
			mobilePrefixes.add( "268" );
			mobilePrefixes.add( "267" );
			mobilePrefixes.add( "266" );
			mobilePrefixes.add( "265" );
			mobilePrefixes.add( "264" );
			mobilePrefixes.add( "263" );
			mobilePrefixes.add( "262" );
			mobilePrefixes.add( "261" );
			mobilePrefixes.add( "260" );
			mobilePrefixes.add( "258" );
			mobilePrefixes.add( "257" );
			mobilePrefixes.add( "256" );
			mobilePrefixes.add( "255" );
			mobilePrefixes.add( "254" );
			mobilePrefixes.add( "253" );
			mobilePrefixes.add( "252" );
			mobilePrefixes.add( "251" );
			mobilePrefixes.add( "250" );
			mobilePrefixes.add( "249" );
			mobilePrefixes.add( "248" );
			mobilePrefixes.add( "247" );
			mobilePrefixes.add( "246" );
			mobilePrefixes.add( "245" );
			mobilePrefixes.add( "244" );
			mobilePrefixes.add( "243" );
			mobilePrefixes.add( "242" );
			mobilePrefixes.add( "241" );
			mobilePrefixes.add( "240" );
			mobilePrefixes.add( "239" );
			mobilePrefixes.add( "238" );
			mobilePrefixes.add( "237" );
			mobilePrefixes.add( "236" );
			mobilePrefixes.add( "235" );
			mobilePrefixes.add( "234" );
			mobilePrefixes.add( "233" );
			mobilePrefixes.add( "232" );
			mobilePrefixes.add( "231" );
			mobilePrefixes.add( "230" );
			mobilePrefixes.add( "229" );
			mobilePrefixes.add( "228" );
			mobilePrefixes.add( "227" );
			mobilePrefixes.add( "226" );
			mobilePrefixes.add( "225" );
			mobilePrefixes.add( "224" );
			mobilePrefixes.add( "223" );
			mobilePrefixes.add( "222" );
			mobilePrefixes.add( "221" );
			mobilePrefixes.add( "220" );
			mobilePrefixes.add( "218" );
			mobilePrefixes.add( "216" );
			mobilePrefixes.add( "213" );
			mobilePrefixes.add( "212" );
			mobilePrefixes.add( "99" );
			mobilePrefixes.add( "98" );
			mobilePrefixes.add( "95" );
			mobilePrefixes.add( "94" );
			mobilePrefixes.add( "93" );
			mobilePrefixes.add( "92" );
			mobilePrefixes.add( "91" );
			mobilePrefixes.add( "90" );
			mobilePrefixes.add( "86" );
			mobilePrefixes.add( "84" );
			mobilePrefixes.add( "82" );
			mobilePrefixes.add( "81" );
			mobilePrefixes.add( "66" );
			mobilePrefixes.add( "65" );
			mobilePrefixes.add( "64" );
			mobilePrefixes.add( "63" );
			mobilePrefixes.add( "62" );
			mobilePrefixes.add( "61" );
			mobilePrefixes.add( "60" );
			mobilePrefixes.add( "58" );
			mobilePrefixes.add( "57" );
			mobilePrefixes.add( "56" );
			mobilePrefixes.add( "55" );
			mobilePrefixes.add( "54" );
			mobilePrefixes.add( "53" );
			mobilePrefixes.add( "52" );
			mobilePrefixes.add( "51" );
			mobilePrefixes.add( "49" );
			mobilePrefixes.add( "48" );
			mobilePrefixes.add( "47" );
			mobilePrefixes.add( "46" );
			mobilePrefixes.add( "45" );
			mobilePrefixes.add( "44" );
			mobilePrefixes.add( "43" );
			mobilePrefixes.add( "41" );
			mobilePrefixes.add( "40" );
			mobilePrefixes.add( "39" );
			mobilePrefixes.add( "36" );
			mobilePrefixes.add( "34" );
			mobilePrefixes.add( "33" );
			mobilePrefixes.add( "32" );
			mobilePrefixes.add( "31" );
			mobilePrefixes.add( "30" );
			mobilePrefixes.add( "27" );
			mobilePrefixes.add( "20" );
			mobilePrefixes.add( "7" );
			mobilePrefixes.add( "1" );
		}

		return mobilePrefixes;
	}

	/**
	 * Linear search; -1 entries mark unused slots.
	 */
	private static boolean containsIndex( int[] array, int index )
	{
		boolean exists = false;

		for ( int i = 0; i < array.length; i++ )
		{
			if ( index == array[i] )
			{
				exists = true;
				break;
			}
		}

		return exists;
	}

	@Override
	public UniqueEntity getEntity()
	{
		return new PhoneNumberFormatter();
	}

	@Override
	public String getTagName()
	{
		return null;
	}

	@Override
	public void writeFields( XmlTag root, boolean fullEncoding )
	{
		DiagnosticLog.logErrorMessage( "Not Implemented" );
	}

	@Override
	public void readFields( XmlTag root )
	{
		DiagnosticLog.logErrorMessage( "Not Implemented" );
	}
}
