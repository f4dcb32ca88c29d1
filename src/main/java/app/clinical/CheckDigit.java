/*
 * Builds 11-digit numeric ids from a CRC32 of the joined inputs: the study fields, the study date
 * in millis and the current time. The checksum is padded to ten digits with '0', its first digit
 * is forced to be non-zero, and a Luhn check digit is appended. isValidId checks the same two
 * properties, the length and the Luhn digit.
 */
package app.clinical;

import java.util.zip.CRC32;

public class CheckDigit
{
  private static final int idLength = 11;

  // Generate 11 digit id using crc32
  public static long generateId(String studyId, String spiType,
                                FuzzyDate studyDate,
                                String categoryFieldValue, String seq)
  {
     // The current time makes repeated calls with equal arguments give different ids, except for
     // calls within the same millisecond.
     long now = System.currentTimeMillis();
     long centDate = studyDate.toMillis();
     String s = studyId + spiType + centDate + now + categoryFieldValue + seq;
     return checksumWithDigit(s, idLength);
  }

  public static boolean isValidId(long id)
  {
     String s = Long.toString(id);
     if (s.length() != idLength) return false;

     return isLuhnValid( id );
  }

  public static long checksumWithDigit(String s, int targetlen)
  {
     CRC32 crc32 = new CRC32();
     // CRC32 values run from 0 to 4294967295, so they have at most 10 digits, and with targetlen
     // 11 addCheckDigit never throws here. getBytes uses the platform default charset.
     crc32.update(s.getBytes());
     long l = crc32.getValue();
     l = addCheckDigit(l, targetlen);
     return l;
  }

  public static long addCheckDigit( long id, int targetlen )
  {
      String s = Long.toString(id);
      int len = s.length();
      if (len > targetlen-1)
         throw new RuntimeException("Original length = " + len + " , but need to add a check digit and pad to " + targetlen);
      s = StringUtils.pad(s, targetlen-1, '0', false);
      // A leading zero would be dropped by Long.parseLong, leaving a 10-digit id that fails
      // isValidId's length check.
      if (s.charAt(0)=='0') s = '3' + s.substring(1); // Make sure first digit is non-zero
      int checkdigit = luhnCheckDigit( s );
      StringBuilder sb = new StringBuilder();
      sb.append(s);
      sb.append(checkdigit);
      s = sb.toString();
      return Long.parseLong(s);
  }

   // -----------------------------------------------------------------------
   // LUHN CHECK DIGIT ALGORITHM
   // -----------------------------------------------------------------------

   public static int luhnCheckDigitOf( long l )
   {
      return luhnCheckDigit( Long.toString(l) );
   }

   /**
    * Doubles every second digit starting from the rightmost, because the check digit will sit to
    * its right. Doubled values over 9 have 9 subtracted, and the result is sum*9 mod 10. For
    * example, "7992739871" sums to 67, and 603 % 10 gives 3. Any non-digit character throws
    * NumberFormatException.
    */
   public static int luhnCheckDigit( String s )
   {
      int addend;
      int sumOfDigits = 0;

      boolean alternate = true;

      for ( int i=s.length()-1; i>=0; i-- )
      {
          char c = s.charAt( i );
          int ch = Integer.parseInt( "" + c );
          addend = alternate ? ch*2 : ch;
          if ( addend > 9 )
          {
              addend -= 9;
          }

          sumOfDigits += addend;

          alternate = !alternate;
      }

      return (sumOfDigits * 9) % 10;
   }

   public static boolean isLuhnValid( long l )
   {
      String s = Long.toString(l);
      // For a single-digit input endLess is empty and its check digit is 0, so of the one-digit
      // values only 0 passes.
      String endLess = s.substring(0, s.length()-1);
      int checkDigit = luhnCheckDigit( endLess );
      long valid = Long.parseLong( endLess + checkDigit );
      return valid == l;
   }
}
