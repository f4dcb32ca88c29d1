/*
 * Reads and writes delimited text files one field or one row at a time. An instance holds either a
 * reader or a writer, and each open method logs and refuses if the other is already open. Writes
 * go through writeFieldRaw, which escapes and quotes each value and records it in currentRow so
 * later fields get a delimiter, and through finishRow, which ends the line. Reads go through
 * parseRow, a character state machine that splits on delimiters and line breaks outside quotes,
 * and then readRowChecked, which copies the row. The first row read or written fixes
 * headerColumns, and later rows are checked against it, with mismatches only logged.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Supports read/write of CSV files
 */
public class CsvFile implements Closeable
{
    /**
     * Every written row ends with CR LF whatever the platform.
     */
    private static final String lineBreak = "\r\n";
    /**
     * Only lengths above 15 trigger the '=' prefix, so a 15-character value is left as is.
     */
    public static final int lengthLimit = 15;

    private File file = null;
    /**
     * It is dereferenced without a null check on both write and parse, so it must stay non-null.
     */
    private Character delimiter = new Character( ',' );
    /**
     * A null quote turns off doubling and quoting on write, and turns off quote tracking and
     * stripping on read.
     */
    private Character quote = new Character( '"' );
    /**
     * When true, every written field is quoted, not only those holding a delimiter or an inner
     * quote.
     */
    private boolean alwaysQuote = false;
    /**
     * Only finishRow consults this field; readRowChecked goes by its own argument instead.
     */
    private boolean ignoreRowLength = false;
    /**
     * When true, parseRow keeps a lone LF (one not right after a CR) as field text, so outside
     * quotes only a CR ends a row.
     */
    private boolean allowLfOnly = false;

    /**
     * Kept beside the writer so the byte order mark can be written to the file directly, ahead of
     * any buffered text.
     */
    private FileOutputStream fileOutputStream = null;
    private BufferedWriter bufferedWriter = null;
    private Reader reader = null;
    private BufferedInputStream bufferedInput = null;
    /**
     * Collects the characters of the field being parsed; commitField empties it after each field.
     */
    private StringBuilder buffer = new StringBuilder( 1024 );
    /**
     * Shared by both directions. While writing it holds the fields written so far in the row, and
     * a non-empty row means the next field needs a delimiter. While reading it holds the fields
     * parsed for the current row. It is cleared at each row boundary, so readers hand out copies.
     */
    private DataList currentRow = new DataList();
    private DataList headerRow = null;
    /**
     * Stays at -1 until the first row is read or written. That row's field count then becomes the
     * reference for length checks and for newline replacement.
     */
    private int headerColumns = -1;
    /**
     * Incremented after each row is parsed or finished. Read-side logs therefore show a count that
     * includes the row just read. finishRow logs before counting, so after a header is written the
     * next short row is logged as Row 1.
     */
    private int rowNumber = 0;
    /**
     * Blank means the platform default encoding on write, with no byte order mark.
     */
    private String charset = "";
    private boolean wrapReader = false;
    private String newlineReplacement = "";
    private boolean trimValues = true;
    /**
     * Null keeps BufferedWriter's default size. The value is only read when the writer is created.
     */
    private Integer bufferSize = null;

    /**
     * Leaves file null, so setFile must be called before any stream is opened.
     */
    public CsvFile()
    {
    }

    private CsvFile( File file )
    {
       this.file = file;
    }

    // ----------------------------------------------
    // CONSTRUCTION
    // ----------------------------------------------

    private CsvFile( String path )
    {
        this.file = new File( path );
    }

    public static CsvFile openReading( String path ) throws IOException
    {
        CsvFile csv = new CsvFile( path );
        // Opening eagerly with failOnError true makes a missing or unreadable file throw here,
        // instead of being logged on the first read.
        csv.openReader( true );
        return csv;
    }

    public static CsvFile openWriting( String path ) throws IOException
    {
        CsvFile csv = new CsvFile( path );
        csv.ensureWriter();
        return csv;
    }

    public static CsvFile openFile( File file ) throws IOException
    {
        return openReadingWrapped(file, "", false);
    }

    public static CsvFile openFileOrNull( File file )
    {
        CsvFile csv = null;
        try
        {
          csv = openFile(file);
        }
        catch (IOException e)
        {
           Log.error(e);
        }
        return csv;
    }

    public static CsvFile openReadingWithCharset( File file, String charset ) throws IOException
    {
        CsvFile csv = new CsvFile( file );
        csv.setCharset( charset );
        csv.openReader( true );
        return csv;
    }

    public static CsvFile openReadingWrapped( File file, String charset, boolean wrap ) throws IOException
    {
        CsvFile csv = new CsvFile( file );
        csv.setWrapReader( wrap );
        csv.setCharset( charset );
        csv.openReader( true );
        return csv;
    }

    public static CsvFile openUtf16Tsv( File file ) throws IOException
    {
        CsvFile csv = CsvFile.openReadingWithCharset( file, "UTF-16LE" );
        // Setting the delimiter after opening still works, because it is only read while parsing.
        csv.setDelimiterChar( '\t' );
        return csv;
    }

    public static CsvFile createFile( File file ) throws IOException
    {
        // Creates or truncates the file, and with a blank charset no byte order mark is written.
        return createWithCharset( file, "" );
    }

    public static CsvFile createWithCharset( File file, String charset ) throws IOException
    {
        CsvFile csv = new CsvFile( file );
        csv.setCharset( charset );
        csv.ensureWriter();
        return csv;
    }

    public static CsvFile openAppending( String path ) throws IOException
    {
        return CsvFile.openAppendingFile( new File(path) );
    }

    public static CsvFile openAppendingFile( File file ) throws IOException
    {
        CsvFile csv = new CsvFile( file );
        // Appending never writes a byte order mark. headerColumns starts at -1, so the first
        // appended row, not the file's existing header, becomes the length reference.
        csv.openWriter( true );
        return csv;
    }

    // ----------------------------------------------
    // SEQUENTIAL WRITE METHODS - SANITIZED
    // ----------------------------------------------

    public void writeSanitized( String text ) throws IOException
    {
        // Turns CR and LF into spaces, because writeFieldRaw does not quote a value just for
        // containing line breaks.
        String encoded = text;
        encoded = encoded.replace( '\n', ' ' );
        encoded = encoded.replace( '\r', ' ' );

        writeField( encoded );
    }

    // ----------------------------------------------
    // SEQUENTIAL WRITE METHODS - FIELD LEVEL
    // ----------------------------------------------

    public void writeField( String value ) throws IOException
    {
        this.writeFieldRaw( value, false );
    }

    /**
     * leaveUnquoted drops only the surrounding quote characters. Doubling of inner quotes and the
     * '=' prefix still apply.
     */
    public void writeFieldRaw( String text, boolean leaveUnquoted ) throws IOException
    {
        if ( quote != null )
        {
            // Doubling runs first so the later quote test sees the escaped text. For example, ab"c
            // becomes ab""c, its first quote is at index 2, and the field is written as "ab""c".
            text = StringUtils.replaceChar( text, quote.charValue(), "" + quote.charValue() + quote.charValue() );
        }

        ensureWriter();
        // A value whose first quote character is at index 0 fails the inner-quote test. It is
        // quoted only through alwaysQuote or by holding a delimiter.
        boolean quotedWrite = this.alwaysQuote;

        // Turn on quoting if quoted field test string exists AFTER start of line
        if ( quote != null && text.indexOf(quote.charValue()) > 0 )
        {
           quotedWrite = true;
        }

        // Turn on quoting if string contains a delimiter
        if ( !quotedWrite && text.indexOf(delimiter.charValue()) > -1 )
        {
            quotedWrite = true;
        }

        // The delimiter goes before every field except the first, judged by currentRow, which
        // finishRow clears.
        if ( currentRow.size() > 0 ) bufferedWriter.write( delimiter );

        // Prefix quoted all-digit fields longer than the limit with '=' when the policy is enabled
        if ( quotedWrite && CountryConfig.isPolicyEnabled() && text.length()>lengthLimit && StringUtils.isDigits(text) )
        {
           // Example: with alwaysQuote on and the policy enabled, a 16-digit value is written as =
           // followed by the quoted digits. With a comma delimiter and alwaysQuote off, digits
           // never trigger quoting, so such values get no prefix.
           bufferedWriter.write("=");
        }

        if ( quotedWrite && !leaveUnquoted ) bufferedWriter.write( quote );
        bufferedWriter.write( text );
        if ( quotedWrite && !leaveUnquoted ) bufferedWriter.write( quote );
        // The escaped text, with quotes doubled, is what gets stored, so finishRow's row dump
        // shows it that way.
        currentRow.add( text );
    }

    public void writeInt( int value ) throws IOException
    {
        writeField( Integer.toString(value) );
    }

    public void writeFloat( float value ) throws IOException
    {
        writeField( Float.toString(value) );
    }

    public void writeLong( long value ) throws IOException
    {
        writeField( Long.toString(value) );
    }

    public void writeDouble( double value ) throws IOException
    {
        writeField( Double.toString(value) );
    }

    public void writeBoolean( boolean value ) throws IOException
    {
        if (value)
        {
            writeField( "Y" );
        }
        else
        {
            writeField( "N" );
        }
    }

    public void writeObject( Object obj ) throws IOException
    {
        // A null obj throws NullPointerException; writeNullableObject writes an empty field
        // instead.
        writeField( obj.toString() );
    }

    public void writeNullableObject( Object obj ) throws IOException
    {
        if (obj == null)
        {
            writeField( "" );
        }
        else
        {
            writeField( obj.toString() );
        }
    }

    // ----------------------------------------------
    // SEQUENTIAL WRITE METHODS - LINE LEVEL
    // ----------------------------------------------

    public void writeRow( String... values ) throws IOException
    {
        // Ends the row through endRow, so the length check follows the ignoreRowLength field.
        for ( int i=0; i<values.length; i++ )
        {
            writeField( values[i] );
        }

        endRow();
    }

    /**
     * Each element is cast to String, so other element types throw ClassCastException. The
     * argument and the field can each suppress the length check on their own.
     */
    public void writeList( DataList values, boolean ignoreRowLength ) throws IOException
    {
        for ( int i=0, count=values.size(); i<count; i++ )
        {
            writeField( (String) values.get(i) );
        }

        finishRow( ignoreRowLength );
    }

    public void endRow() throws IOException
    {
        finishRow(false);
    }

    public void finishRow( boolean ignoreRowLength ) throws IOException
    {
        ensureWriter();
        // The line break is written before the length check, so a mismatched row is still written
        // in full and the check only logs.
        this.bufferedWriter.write( lineBreak );

        if ( headerColumns == -1 )
        {
            // The first finished row, normally the header, fixes the reference length.
            headerColumns = currentRow.size();
        }

        // Compare header row with this row and make sure they are the same length
        if ( !ignoreRowLength )
        {
            if ( !this.ignoreRowLength )
            {
                if ( currentRow.size() != headerColumns )
                {
                    Log.debug( "Written row in CSV file which is a different length to header row.\r\n" +
                               "Row " + this.rowNumber + " has " + currentRow.size() + " columns but header row has " + headerColumns );
                    Log.info( "Row dump follows:" );
                    for ( int i=0; i<currentRow.size(); i++ )
                    {
                        Log.info( "Column " + i + " : " + currentRow.getString(i) );
                    }
                }
            }
        }

        // Clearing resets delimiter placement, so the next row's first field gets no leading
        // delimiter.
        currentRow.clear();
        rowNumber++;
    }

    public void writeBlankFields( int count ) throws IOException
    {
        for ( int i=0; i<count; i++ )
        {
           this.writeField( "" );
        }
    }

    public void setBufferSize(int bufferSize)
    {
        // Once the writer exists, the new size is stored but has no effect on it.
        if (bufferedWriter != null) Log.debug("Cannot change the buffer size after the outputstream has been initted");

        this.bufferSize = bufferSize;
     }

    public void ensureWriter() throws IOException
    {
        // Does nothing once the writer exists. Otherwise it opens the file truncated, not
        // appended.
        openWriter(false);
    }

    public void openWriter(boolean append) throws IOException
    {
        if ( bufferedWriter == null )
        {
            // Returns quietly when a reader is open, leaving bufferedWriter null.
            if ( this.reader != null )
            {
                Log.debug( "Unable to open CSV file for writing as it is already open for reading." );
                return;
            }

            // Create the writer
            fileOutputStream = new FileOutputStream( this.file, append );
            OutputStreamWriter osw = null;

            if ( !StringUtils.isBlank(charset) )
            {
                osw = new OutputStreamWriter( fileOutputStream, charset );
            }
            else
            {
                osw = new OutputStreamWriter( fileOutputStream );
            }

            if (bufferSize != null)
            {
               bufferedWriter = new BufferedWriter( osw, bufferSize );
            }
            else
            {
               bufferedWriter = new BufferedWriter( osw );
            }

            // Appended files skip the mark, so it cannot land in the middle of existing content.
            if (!append && !StringUtils.isBlank(charset))
            {
               writeCharsetHeader();
            }
        }
    }

    private void writeCharsetHeader() throws IOException
    {
       // Write the byte order mark of the charset, if it has one
       byte[] b = StringUtils.bomBytes( charset );
       // Writing straight to the file stream puts the bytes first, because nothing has yet passed
       // through the newly made writer.
       if ( b != null )
       {
          fileOutputStream.write(b);
       }
    }

    // ----------------------------------------------
    // SEQUENTIAL READ METHODS - LINE LEVEL
    // ----------------------------------------------

    public DataList readHeader()
    {
        // The parsed row becomes headerRow, which supplies the keys for readMap and the names for
        // inferColumnTypes. It also fixes headerColumns when it is the first row read.
        headerRow = new DataList( readRow() );
        return headerRow;
    }

    public DataList readRow()
    {
        return readRowChecked( false );
    }

    public DataList readRowChecked(boolean ignoreRowLength)
    {
        DataList row = parseRow();
        if ( row == null ) return null;

        // Without readHeader, the first data row still sets the reference length.
        if ( headerColumns == -1 )
        {
            headerColumns = row.size();
        }

        if ( !ignoreRowLength )
        {
            // Compare header row with this row and make sure they are the same length
            if ( row.size() != headerColumns )
            {
                // A mismatch is only logged, and the row is still returned as parsed.
                Log.debug( "Found row in CSV file which is a different length to header row.\r\n" +
                           "Row " + rowNumber + " of file [" + file.getName() + "] has " + row.size() + " columns but header row has " + headerColumns );
                Log.info( "Row dump follows:" );
                for ( int i=0; i<row.size(); i++ )
                {
                    Log.info("Column " + i + " : " + row.getString(i) );
                }

                if ( headerRow != null )
                {
                    Log.info( "Header row dump follows:" );
                    for ( int i=0; i<headerRow.size(); i++ )
                    {
                        Log.info("Header " + i + " : " + headerRow.getString(i) );
                    }
                }
            }
        }

        // Copied because parseRow returns currentRow itself, which the next parse clears.
        return new DataList( row );
    }

    public KeyValueMap readMap()
    {
        return readMapChecked( false );
    }

    public KeyValueMap readMapChecked( boolean ignoreRowLength )
    {
        DataList row = readRowChecked( ignoreRowLength );
        return toMap( row );
    }

    public KeyValueMap toMap(DataList row)
    {
        return CsvFile.rowToMap( row, headerRow );
    }

    public static KeyValueMap rowToMap( DataList row, DataList headerRow )
    {
        // Example: header [id, name] and row [7, x, y] give id=7, name=x and Col2=y. With no
        // header the keys are Col0, Col1 and Col2.
        if ( row == null ) return null;

        KeyValueMap map = new KeyValueMap();
        for(int i=0; i<row.size(); i++)
        {
            String key = "Col" + i;
            if (!DataList.isNullOrEmpty(headerRow))
            {
                if (i<headerRow.size()) key = headerRow.getString(i);
            }

            map.put( key, row.get(i) );
        }

        return map;
    }

    /**
     * Returns null at end of data, or the field lengths of a row that matches headerColumns. A row
     * that does not match gives a one-element array holding Integer.MIN_VALUE. Real lengths are
     * never negative, so that value cannot collide with a single-column row.
     */
    private int[] readRowLengths()
    {
        DataList row = readRowChecked(true);
        if ( row == null ) return null;

        if (row.size() != headerColumns)
        {
           Log.info("File " + this.file.getName() + " is corrupt at row " + this.rowNumber + " (header has " + headerColumns + " columns, this row has " + row.size() );
           int[] bad = new int[1]; bad[0] = Integer.MIN_VALUE;
           return bad;
        }

        int[] result = new int[row.size()];
        for ( int i=0; i<row.size(); i++ )
        {
            result[i] = ((String) row.get(i)).length();
        }

        return result;
    }

    private int[] maxColumnLengths( long maxRecords )
    {
       long numRecords = 0;

       // The first row's array doubles as the running maximum, so the first pass compares it with
       // itself.
       int[] maxLengths = readRowLengths();
       int[] nextRow = maxLengths;
       while (nextRow != null)
       {
          numRecords++;
          // The count is checked after a row has been read. So maxRecords 2 reads three rows and
          // folds two, and maxRecords 0 still returns the first row's lengths.
          if ( numRecords > maxRecords ) break;

          if (nextRow.length == 1)
          {
             // A mismatched row stops the scan and passes the sentinel up.
             if (nextRow[0] == Integer.MIN_VALUE)
             {
                return nextRow;
             }
          }

          for (int i=0; i < nextRow.length; i++)
          {
              int maxlength = maxLengths[i];
              int nextlength = nextRow[i];
              if (nextlength > maxlength) maxLengths[i] = nextlength;
          }

          nextRow = readRowLengths();
       }

       return maxLengths;
    }

    public KeyValueMap inferColumnTypes()
    {
        return inferColumnTypesSample(Long.MAX_VALUE);

    }

    public KeyValueMap inferColumnTypesSample( long maxRecords )
    {
       // Lengths come from whatever rows remain. If readHeader was not called, the header's own
       // text lengths count too and the names fall back to Col0, Col1 and so on.
       int[] maxlengths = maxColumnLengths(maxRecords);

       KeyValueMap result = new KeyValueMap();
       // No rows gives an empty map, while a row-length mismatch gives null.
       if (maxlengths == null) return result;

       if ( maxlengths.length == 1 && maxlengths[0] == Integer.MIN_VALUE) return null;

       result = new KeyValueMap();
       for ( int i=0, count=maxlengths.length; i<count; i++ )
       {
          String field = "Col" + i;
          if (!DataList.isNullOrEmpty(headerRow))
          {
              field = headerRow.getString(i);
          }
          long l = maxlengths[i];
          // Example: a longest value of 12 gives VARCHAR(12), an all-empty column gives
          // VARCHAR(1), and 9000 gives VARCHAR(MAX).
          if (l < 1)
          {
             l = 1;
          }

          String type = "VARCHAR(" + l + ")";

          if (l > 8000)
          {
              type = "VARCHAR(MAX)";
          }

          result.put(field, type);
       }

       return result;
    }

    public String[] readStrings()
    {
        return readStringsChecked( false );
    }

    public String[] readStringsChecked(boolean ignoreRowLength)
    {
        DataList row = readRowChecked( ignoreRowLength );
        if ( row == null ) return null;
        return row.toStringArray();
    }

    private DataList parseRow()
    {
        // Opens the reader lazily on the first read. If opening fails, the exception raised by
        // reader.read below is caught, and the call returns null.
        openReaderQuietly();
        currentRow.clear();

        boolean withinQuote = false;
        char ch;
        char prev = 0;

        try
        {
            do
            {
                // Blank lines therefore yield no empty rows, and a stream holding only these
                // characters reads as having no rows.
                int i = reader.read();
                if ( i == -1 ) return null;
                ch = (char)i;
            }
            while ( ch=='\r' || ch=='\n' || ch=='\uFEFF' || ch=='\uFFFE' );

             // Leading line breaks and byte order marks are skipped above

            while ( true )
            {
                if ( quote != null && ch==quote.charValue() )
                {
                    // The quote character stays in the field text and is removed later by
                    // addParsedField. A doubled quote toggles twice, leaving the state unchanged.
                    withinQuote = !withinQuote;
                    buffer.append( ch );
                }
                else if (allowLfOnly && ch == '\n' && prev != '\r')
                {
                    // prev holds the character before ch, so an LF right after a CR never reaches
                    // this branch.
                    buffer.append( ch );
                }
                else if ( (ch=='\r' || ch=='\n') && !withinQuote)
                {
                    // A line break in a row still short of the header's columns is replaced instead of ending the row
                    if (!StringUtils.isEmpty(newlineReplacement, false)
                    &&  headerColumns > -1
                    &&  currentRow.size() < headerColumns-1)
                    {
                       // Example: with headerColumns 4, a line break while building the third
                       // field (two fields committed) gives 2 < 3, so the replacement is appended.
                       // During the fourth field, 3 < 3 fails and the row ends. This never applies
                       // to the first row, when headerColumns is still -1.
                       buffer.append( newlineReplacement );
                    }
                    else
                    {
                       // For CR LF, the CR ends the row here and the LF is skipped at the start of
                       // the next call.
                       commitField();
                       rowNumber++;
                       return currentRow;
                    }
                }
                else if ( ch==delimiter.charValue() && !withinQuote )
                {
                    commitField();
                }
                else
                {
                    buffer.append( ch );
                }

                int i = this.reader.read();
                if ( i == -1 )
                {
                    // A last row without a line break is still returned, and an unclosed quote
                    // takes everything up to the end as one field.
                    commitField();
                    rowNumber++;
                    return currentRow;
                }

               // Next char
                prev = ch;
                ch = (char)i;
            }
        }
        catch (Throwable t)
        {
            // Any failure mid-row is logged and reported the same way as end of data.
            Log.error( t );
            return null;
        }
    }

    private void commitField()
    {
        // The buffer is copied before it is reset, then trimmed and unquoted according to
        // trimValues.
        String token = new String(buffer);
        buffer.setLength(0);
        appendField( token, currentRow, quote );
    }

    private void openReaderQuietly()
    {
        try
        {
            openReader(false);
        }
        catch (Throwable t)
        {
            Log.error(t);
        }
    }

    public void openReader(boolean failOnError) throws IOException
    {
        // Does nothing when a reader is already open, so repeated calls keep reading from the
        // current position.
        if ( reader == null )
        {
            if ( bufferedWriter != null )
            {
                // Returns quietly when a writer is open, leaving reader null.
                Log.debug( "Unable to open CSV file for reading as it is already open for writing." );
                return;
            }

            try
            {
                bufferedInput = new BufferedInputStream( new FileInputStream(this.file) );

                if ( StringUtils.isBlank(charset) )
                {
                    charset = StringUtils.readText( bufferedInput );
                }

                reader = new InputStreamReader( bufferedInput, charset );
                if (getWrapReader())
                {
                   reader = new DecodingReader(reader);
                }
            }
            catch (IOException ioe)
            {
               // On failure the half-opened stream is closed and both fields are reset, so a later
               // call can try again.
               reader = null;
               FileUtils3.closeQuietly( bufferedInput );
               bufferedInput = null;

               if (failOnError)
               {
                  throw ioe;
               }

               Log.error(ioe);
            }
        }
    }

    /**
     * Closes the writer first, so its buffered text is flushed to the file. The reader and writer
     * fields are nulled, so a later read reopens the file from its start and a later write
     * truncates it. headerColumns and rowNumber keep their values.
     */
    @Override
    public void close()
    {
        FileUtils3.closeQuietly( bufferedWriter );
        bufferedWriter = null;

        FileUtils3.closeQuietly( fileOutputStream );

        FileUtils3.closeQuietly( reader );
        reader = null;

        FileUtils3.closeQuietly( bufferedInput );
    }

    public void flushWriter()
    {
        flushQuietly( bufferedWriter );
    }

    private static void flushQuietly( Writer w )
    {
        if ( w == null )
        {
            Log.info( "Trying to flush null writer" );
            return;
        }

        try
        {
            w.flush();
        }
        catch (Throwable t)
        {
            Log.error(t);
        }
    }

    public static int countRows( File path, boolean includeHeader )
    {
       try
       {
          return countRowsOrThrow(path, includeHeader);
       }
       catch (Throwable t)
       {
          Log.error(t);
          // -1 signals failure, but countRowsOrThrow also returns -1 for an empty file when
          // includeHeader is false.
          return -1;
       }
    }

    public static int countRowsOrThrow( File path, boolean includeHeader ) throws IOException
    {
        int count = 0;
        CsvFile csv = null;

        try
        {
            csv = CsvFile.openFile( path );
            // Only the first row is length-checked, which sets headerColumns, and the rest are
            // read unchecked. Blank lines are not counted, because parseRow skips them.
            String[] row = csv.readStrings(); // Header row
            while ( row != null )
            {
                count++;
                row = csv.readStringsChecked(true);
            }

            // Adjust count to exclude header row
            if ( !includeHeader ) count--;

            // Example: a header plus two data rows gives 3, or 2 without the header; an empty file
            // gives 0 or -1.
            return count;
        }
        finally
        {
            CsvFile.closeQuietly( csv );
        }
    }

    // ----------------------------------------------
    // LINE PARSING
    // ----------------------------------------------

    public static DataList parseLine( String line, char delim, char quot )
    {
        // Parses a single string without any instance settings. Values are always trimmed, and CR
        // or LF characters after the first field has started are kept as text.
        return parseLineWith( line, new Character(delim), new Character(quot) );
    }

    public static DataList parseLineWith( String line, Character delim, Character quot )
    {
        DataList result = new DataList();
        StringBuilder buf = new StringBuilder( line.length() );
        boolean withinQuote = false;
        char ch;
        int count = 0;

        try
        {
            do
            {
                // An empty string, or one holding only CR and LF, yields an empty list.
                if (count >= line.length()) return result;
                ch = line.charAt(count++);
            }
            while ( ch=='\r' || ch=='\n' ); // Skip EOL chars

             // Read in characters until the end of the input
            while ( true )
            {
                if ( quot != null && ch==quot.charValue() )
                {
                    withinQuote = !withinQuote;
                    buf.append( ch );
                }
                else if ( ch==delim.charValue() && !withinQuote )
                {
                    String val = new String(buf);
                    buf.setLength( 0 );
                    // Example with ',' and '"': the line a, "b,c" ,d gives a, then b,c, then d,
                    // because the comma inside quotes is kept. A trailing comma adds an empty last
                    // field.
                    addParsedField( val, result, quot, true );
                }
                else
                {
                    buf.append( ch );
                }

                if (count >= line.length())
                {
                    String val = new String(buf);
                    buf.setLength( 0 );
                    addParsedField( val, result, quot, true );
                    return result;
                }

                ch = line.charAt(count++);
            }
        }
        catch (Throwable t)
        {
            Log.error( t );
            // A null delim also ends up here, so the call returns null after logging.
            return null;
        }
    }

    private void appendField( String value, DataList addTo, Character quot )
    {
        addParsedField( value, addTo, quot, this.trimValues );
    }

    /**
     * The order matters. Trimming first removes spaces outside the quotes, then the surrounding
     * quotes go, then doubled quotes collapse. For example, the value "a ""b"" " with spaces
     * around it becomes a "b" and keeps its inner trailing space. With trimming off, a value with
     * a leading space is not seen as quoted, so its outer quotes stay.
     */
    private static void addParsedField( String value, DataList addTo, Character quot, boolean trimValues )
    {
        if ( trimValues )
        {
            value = value.trim();
        }

        if ( isQuoted(value, quot ) )
        {
            value = value.substring( 1, value.length()-1 );
        }

        if ( quot != null )
        {
            // The collapse also runs on unquoted values, so any doubled quote character in a field
            // becomes one.
            value = StringUtils.replaceLiteral( value, "" + quot.charValue() + quot.charValue(),
                                                       "" + quot.charValue() );
        }

        addTo.add( value );
    }

    private static boolean isQuoted( String val, Character quot )
    {
        if ( quot == null || val == null ) return false;
        // A lone quote character is not treated as a quoted empty value.
        if ( val.length() <= 1 ) return false;
        return val.charAt(0)==quot.charValue() && val.charAt(val.length()-1)==quot.charValue();
    }

    public boolean exists()
    {
        if (this.file == null) return false;
        return this.file.exists();
    }

    public DataList readAll()
    {
        DataList list = new DataList();

        // Reads the header first, so each later row becomes a map keyed by the header names. The
        // result holds one KeyValueMap per data row.
        readHeader();
        KeyValueMap row = readMap();
        while (row != null)
        {
            list.add(row);
            row = readMap();
        }

        return list;
    }

    public static void closeQuietly( CsvFile csv )
    {
        if ( csv != null )
        {
            csv.close();
        }
    }

    public static String readFileText( File file )
    {
        // Returns an empty string after logging if reading fails.
        String result = "";
        BufferedInputStream stream = null;
        try
        {
            stream = new BufferedInputStream( new FileInputStream(file) );
            result = StringUtils.readText(stream);
        }
        catch (Throwable t)
        {
            Log.error( t );
        }
        finally
        {
            FileUtils3.closeQuietly( stream );
        }

        return result;

    }

    // ----------------------------------------------
    // ACCESSORS
    // ----------------------------------------------

    public File getFile()
    {
        return this.file;
    }

    public void setFile( File file )
    {
        this.file = file;
    }

    public Character getDelimiter()
    {
        return delimiter;
    }

    public void setDelimiter( Character delim )
    {
        this.delimiter = delim;
    }

    public void setDelimiterChar( char delim )
    {
        this.delimiter = new Character( delim );
    }

    public Character getQuote()
    {
        return quote;
    }

    public void setQuote( Character quote )
    {
        this.quote = quote;
    }

    public void setQuoteChar( char quote )
    {
        this.quote = new Character( quote );
    }

    public boolean getAlwaysQuote()
    {
        return alwaysQuote;
    }

    public void setAlwaysQuote( boolean yes )
    {
        this.alwaysQuote = yes;
    }

    public void setHeaderRow( DataList headerRow )
    {
        // Sets the names used by toMap and inferColumnTypes without changing headerColumns.
        this.headerRow = headerRow;
    }

    public boolean getIgnoreRowLength()
    {
       return this.ignoreRowLength;
    }

    public void setIgnoreRowLength( boolean yes )
    {
       this.ignoreRowLength = yes;
    }

    public String getCharset()
    {
        return this.charset;
    }

    public void setCharset( String charset )
    {
        this.charset = charset;
    }

    public boolean getWrapReader()
    {
        return this.wrapReader;
    }

    public void setWrapReader( boolean wrap )
    {
        this.wrapReader = wrap;
    }

    public String getNewlineReplacement()
    {
        return this.newlineReplacement;
    }

    public void setNewlineReplacement( String replacement )
    {
        this.newlineReplacement = replacement;
    }

    public boolean getTrimValues()
    {
        return this.trimValues;
    }

    public void setTrimValues( boolean trim )
    {
        this.trimValues = trim;
    }

    public boolean getAllowLfOnly()
    {
      return this.allowLfOnly;
    }

    public void setAllowLfOnly( boolean allow )
    {
       this.allowLfOnly = allow;
    }

    public DataList getHeaderRow()
    {
        return this.headerRow;
    }

    public int getRowNumber()
    {
        return this.rowNumber;
    }

    public int getHeaderColumns()
    {
        return this.headerColumns;
    }
}
