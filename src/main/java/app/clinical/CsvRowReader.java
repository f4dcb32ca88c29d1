package app.clinical;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * reader for .csv files
 */
public final class CsvRowReader {

  private static char separator = ',';              // separator
  private static char quote = '\"';                           // quote
  private static String quoteText =  quote+"";
  private static String escapedQuote =  "\"\"";
  
  private InputStream input = null;  // reader
  private Reader reader = null;  // UTF-8 decoding reader over input

  /**
   * Reused for every record. readRow hands out a copy, so callers keep their row after the next
   * read.
   */
  private DataList row = new DataList(); // buffered row data
  private StringBuffer buffer = new StringBuffer(1024);
   
  /**
   * constructor
   */
  public CsvRowReader(InputStream aInput) {
    input = aInput;
    reader = new InputStreamReader(aInput, StandardCharsets.UTF_8);
  }
  
  /**
   * read a row from the file
   * @return the row as a DataList, file must be open before calling else null will be returned
   */
  public DataList readRow() {
    DataList data = readRecord();
    if (data == null) {
      return null;
    } else {
      return new DataList(data);
    }
  }
  
  /**
   * read a record and record it in row
   * @return the buffered row or null if no more records
   */
  private DataList readRecord() {
    boolean quoted = false;
    row.clear();
    int read;
    char ch;
    boolean inQuotes = false;
    
    try {
      // first we skip over any empty lines
      do {
        // Bytes are decoded as UTF-8, so multi-byte characters are combined. Blank lines,
        // including the LF after a CR, are skipped, so an empty line never yields an empty row.
        read = reader.read();
        if (read == -1) {
          return null;
        }
        ch = (char)read;
      } while (ch == '\r' || ch == '\n');
  
      while (true) {
        // Quote chars are kept in the field and stripped in addValue. A doubled quote toggles
        // twice, so the field stays quoted.
        if (ch == quote) {
          // Quote detected - do something clever.
          inQuotes = !inQuotes;
  
          buffer.append(ch);
          quoted = true;
          
        } else if ((ch == '\r' || ch == '\n') && !inQuotes) {
          // Only use linefeeds as line/record separators if not in a quoted string.
          addField(quoted);
          quoted = false;
          break;
           
        } else if (ch == separator && !inQuotes) {
          // We have a separator, and we're not within a quoted string.
          // Add the field to the row array.
          addField(quoted);
          quoted = false;
          
        } else {
          // We have a regular character - add it to the buffer.
          buffer.append(ch);
        }
        // Read another character.
        read = reader.read();
        // End of input closes the last record, so a file without a trailing newline still yields
        // it.
        if (read == -1) {
          // No more characters.
          addField(quoted);
          quoted = false;
          break;
        }
        ch = (char)read;
      }
    } catch (Throwable ex){
      // Read errors are logged and reported as null, the same as end of input.
      DiagnosticLog.logException(ex);
      return null;
    }
    return row;
  }
  
  /**
   * add a row field
   */
  private void addField(boolean quoted) {
    String value = new String(buffer);
    buffer.setLength(0);
    addValue(value, row, quoted);
  }
  
  /*
   * add a row value
   */
  private static void addValue(String value, DataList data, boolean quoted) {
    if (quoted) {
      // Is this a quoted string?
      if (isQuoted(value)) {
        // Yes - remove the quotes
        value = value.substring(1, value.length() - 1);
      }
      // Inside a quoted field, each doubled quote becomes one.
      value = StringUtils.replace(value, escapedQuote,quoteText);
    }
    data.add(value);
  }
  
  /*
   * true if the given field is wrapped in quotes
   */
  private static boolean isQuoted(String testString) {
    // Needs at least two chars, so a lone quote is not treated as wrapped.
    return (testString != null && (testString.length() > 1)) ? (testString.charAt(0) == quote) && (testString.charAt(testString.length() - 1) == quote) : false;
  }
  
  /**
   * get an Int value from a row
   */
  public static int getInt(DataList data, int index) {
    // Non-numeric text throws NumberFormatException; getLong behaves the same.
    return Integer.valueOf((String)data.get(index)).intValue();
  }
  
  /**
   * get a Boolean value from a row
   */
  public static boolean getBoolean(DataList data, int index) {
    // Only 1 is true. Any other integer is false, and non-numbers throw.
    return Integer.valueOf((String)data.get(index)).intValue() == 1;
  }
  
  /**
   * get a float field safely from a row
   * @param data the row data to query
   * @param index the index of the field to fetch
   * @return a float value for the field or 1.1754944e-38F if
   * failed to parse
   */
  
  public static float getFloat(DataList data, int index) {
    String val = (String)data.get(index);
    try {
      return Float.valueOf(val).floatValue();
    } catch (Exception e){
      // Callers detect a failed parse by comparing with this value, which equals Float.MIN_NORMAL.
      return 1.1754944e-38F;
    }
  }
  
  /**
   * get a long value from a row
   */
  public static long getLong(DataList data, int index) {
    return Long.valueOf((String)data.get(index)).longValue();
  }
  
}
