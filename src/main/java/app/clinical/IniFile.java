/*
 * Keeps named sections of text fields in memory and stores them in a binary file of
 * length-prefixed UTF-16 strings rather than a plain-text INI file. The section map loads lazily:
 * each accessor calls isValid while sections is null, and isValid reads the whole file through
 * readSection, readField and readLengthPrefixed, storing each entry through matches. Section names
 * are stored lower-cased while field names keep their case. Access to the map goes through the
 * instance lock, and reset writes the map to a temporary file before it replaces the original.
 */
package app.clinical;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * InputField's matches serves as the setter, reset as the writer and isValid as the loader;
 * setString, save, setBoolean and setLong just forward to them.
 */
public class IniFile implements InputField
{
    private static final int BUFFER_SIZE = 65536;
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String ENCODING = "UTF-16";
    private static final String NEWLINE_MARKER = "<br>";

    /**
     * Base file name; reset also writes a sibling file with "_new" appended.
     */
    private String path = null;
    /**
     * Maps each lower-cased section name to a LinkedHashMap of field name to value, kept in
     * insertion order. null means not yet loaded; isValid sets an empty map before reading, so
     * this stays non-null even when the file is missing or unreadable.
     */
    private Map sections = null;

    public IniFile(String path)
    {
        this.path = path;
    }

    public DataList sectionNames()
    {
        return sectionNamesSorted(false);
    }

    public DataList sectionNamesSorted(boolean sorted)
    {
        // Loads the file on first use; the same check opens each public accessor.
        if (sections == null)
            isValid();

        DataList names;
        synchronized (this)
        {
            names = new DataList(sections.keySet());
        }

        // Section keys are already stored lower-case by matches; the names go through
        // LowerCaseKeys via DataList.mapAll only when sorted is true.
        if (sorted)
            names = DataList.mapAll(names, new LowerCaseKeys(this));

        return names;
    }

    public DataList fieldNames(String section)
    {
        if (sections == null)
            isValid();

        synchronized (this)
        {
            Map map = getSection(section);
            if (map != null)
                return new DataList(map.keySet());
        }

        return new DataList();
    }

    public Map getSection(String section)
    {
        if (sections == null)
            isValid();

        synchronized (this)
        {
            // Lower-cases the name, so section lookups ignore case while field lookups in the
            // returned map are case-sensitive. The returned map is the one held in sections, so
            // changes to it change the stored data.
            String key = section.toLowerCase();
            return ((Map)sections.get(key));
        }
    }

    public long getLong(String section, String field, long defaultValue)
    {
        // A missing field comes back as "" and so returns defaultValue; text that Long.parseLong
        // rejects, such as "12a", is logged and also returns defaultValue.
        String text = getString(section, field, "");
        if (StringUtils.isBlank(text))
            return defaultValue;

        try
        {
            return Long.parseLong(text);
        }
        catch (NumberFormatException ex)
        {
            Log.info("Failed to read long value from ini file for segment [" + section + "], field [" + field + "], got back value [" + text + "]");
            Log.error(ex);
        }

        return defaultValue;
    }

    public String getString(String section, String field, String defaultValue)
    {
        return readString(section, field, defaultValue, false);
    }

    public String readString(String section, String field, String defaultValue, boolean warnIfMissing)
    {
        // A missing section or field yields defaultValue, logged only when warnIfMissing is true;
        // an empty stored string is returned as it is.
        if (sections == null)
            isValid();

        String value = null;

        synchronized (this)
        {
            Map map = getSection(section);
            if (map != null)
                value = (String)map.get(field);
        }

        if (value == null)
        {
            if (warnIfMissing)
                Log.debug("No setting in " + path + ": Using default value " + defaultValue + " for " + section + "." + field);

            value = defaultValue;
        }

        return value;
    }

    /** Stores a value, as matches; false when the field or value is rejected. */
    public boolean setString(String section, String field, String value)
    {
        return matches(section, field, value);
    }

    /** Writes the file, as reset. */
    public void save()
    {
        reset();
    }

    public void setBoolean(String section, String field, boolean value)
    {
        matches(section, field, Boolean.toString(value));
    }

    public void setLong(String section, String field, long value)
    {
        matches(section, field, String.valueOf(value));
    }

    @Override
    public boolean matches(String section, String field, String value)
    {
        // Loads first, since sections.put below needs a map and the file's entries must be in
        // place before new ones are added.
        if (sections == null)
            isValid();

        // A null field or value is refused, which is also how readField drops stored lines that
        // have no '='. A field containing '=' is refused because readField splits each line at its
        // first '=', so it would read back with part of its name in the value; values may contain
        // '='.
        if ((field == null) || (value == null))
        {
            Log.debug("Trying to set field with invalid data. Segment [" + section + "], Field [" + field + "], Data [" + value + "]");
            return false;
        }
        else if (field.indexOf(KEY_VALUE_SEPARATOR) > -1)
        {
            Log.debug("Can't have '=' in field name. Segment [" + section + "], Field [" + field + "], Data [" + value + "]");
            return false;
        }

        synchronized (this)
        {
            Map map = getSection(section);
            if (map == null)
            {
                // Creates the section on its first write, under its lower-cased name so getSection
                // finds it.
                map = new LinkedHashMap();
                sections.put(section.toLowerCase(), map);
            }

            // An existing field is overwritten in place; the LinkedHashMap keeps its original
            // position.
            map.put(field, value);
        }

        return true;
    }

    @Override
    public void setText(String field)
    {
        // Removes the given field from every section, dropping any section this leaves empty.
        DataList names = sectionNames();

        int size = names.size();
        for (int i = 0; i < size; ++i)
        {
            String section = (String)names.get(i);
            removeField(section, field);
        }
    }

    public void removeField(String section, String field)
    {
        if (sections == null)
            isValid();

        if (field.indexOf(KEY_VALUE_SEPARATOR) > -1)
        {
            Log.info("Can not have '=' in ini file");
            Log.info("Passing in segment " + section + " field " + field);
            Log.debug("");

            // matches never stores a field containing '=', so the name goes through
            // StringUtils.sanitise before the lookup.
            field = StringUtils.sanitise(field, KEY_VALUE_SEPARATOR, false);
        }

        synchronized (this)
        {
            Map map = getSection(section);
            if (map != null)
            {
                map.remove(field);
                // A section emptied by the removal is deleted too, so no empty section is kept or
                // written.
                if (map.isEmpty())
                    removeSection(section);
            }
        }
    }

    public void removeSection(String section)
    {
        if (sections == null)
            isValid();

        synchronized (this)
        {
            String key = section.toLowerCase();
            sections.remove(key);
        }
    }

    @Override
    public synchronized void reset()
    {
        // Writes to path + "_new" first and replaces the real file only after the write has
        // finished, so a failure while writing leaves the old file in place.
        File tempFile = new File(path + "_new");

        FileOutputStream file = null;
        BufferedOutputStream buffer = null;
        DataOutputStream out = null;

        try
        {
            file = new FileOutputStream(tempFile);
            buffer = new BufferedOutputStream(file, BUFFER_SIZE);
            out = new DataOutputStream(buffer);

            synchronized (this)
            {
                DataList sectionList = sectionNames();

                int sectionCount = sectionList.size();
                // Layout: an int section count, then for each section its name as a
                // length-prefixed string, an int field count, and each field as one
                // length-prefixed "field=value" string; isValid reads back in exactly this order.
                out.writeInt(sectionCount);

                for (int i = 0; i < sectionCount; ++i)
                {
                    String section = (String)sectionList.get(i);
                    writeString(out, section);

                    DataList fields = fieldNames(section);
                    int fieldCount = fields.size();
                    out.writeInt(fieldCount);

                    for (int j = 0; j < fieldCount; ++j)
                    {
                        String field = (String)fields.get(j);

                        String value = getString(section, field, "");
                        // Newlines become the marker so each entry stays on one line; readField
                        // turns the marker back into newlines, which also converts any marker text
                        // the value already held.
                        if (!StringUtils.isBlank(value))
                            value = StringUtils.replaceAll(value, "\n", NEWLINE_MARKER);

                        writeString(out, TempBuffers.concatAll(field, KEY_VALUE_SEPARATOR, value));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.info("Unable to save ini file " + path);
            Log.error(ex);
            // Returning here skips the delete and rename below, leaving the original file
            // untouched.
            return;
        }
        finally
        {
            try
            {
                FileUtils3.closeQuietly(out);
            }
            catch (Throwable ex)
            {
                Log.info("Failed to close output stream(s) when writing ini file: " + ex.toString());
            }
        }

        // The file is replaced by a delete and then a rename; if the delete fails, nothing is
        // renamed and the new content stays in the _new file.
        File target = new File(path);
        if (!FileUtils3.deleteAndCheck(target))
        {
            Log.debug("Failed to delete existing ini file [" + target.getAbsolutePath() + "]");
        }
        else if (!tempFile.renameTo(target))
        {
            Log.debug("Failed to rename ini file [" + tempFile.getAbsolutePath() + "] to [" + target.getAbsolutePath() + "]");
        }
    }

    private void writeString(DataOutputStream stream, String value) throws IOException
    {
        // The length written is the byte count, not the character count; Java's UTF-16 encoder
        // adds a two-byte byte-order mark, so "ab" takes 6 bytes.
        byte[] bytes = StringUtils.normalise(value).getBytes(ENCODING);

        stream.writeInt(bytes.length);
        stream.write(bytes);
    }

    @Override
    public synchronized boolean isValid()
    {
        // Loads at most once: a second call finds sections set and returns false without touching
        // the file.
        if (sections != null)
            return false;

        // Set before the file checks, so a missing file leaves an empty, usable map instead of
        // null.
        sections = new LinkedHashMap();
        boolean failed = false;

        File file = new File(path);
        if (!file.exists())
            return false;

        FileUtils3.logFileInfo(file);

        FileInputStream buffer = null;
        DataInputStream in = null;

        try
        {
            buffer = new FileInputStream(file);
            in = new DataInputStream(buffer);

            // Any exception, including EOFException from a short or corrupt file, goes to the
            // catch, after which the finally block closes the streams and deletes the file;
            // entries read before the failure stay in sections.
            int sectionCount = in.readInt();

            for (int i = 0; i < sectionCount; ++i)
            {
                if (!readSection(in))
                    return false;
            }

            return true;
        }
        catch (Throwable ex)
        {
            Log.error(ex);
            failed = true;
        }
        finally
        {
            FileUtils3.closeQuietly(in);
            FileUtils3.closeQuietly(buffer);

            if (failed)
                FileUtils3.deleteFile(file);
        }

        return false;
    }

    private boolean readSection(DataInputStream in) throws IOException
    {
        // Section name first, then the field count, in the order reset writes them.
        String section = readLengthPrefixed(in);

        int fieldCount = in.readInt();

        for (int i = 0; i < fieldCount; ++i)
        {
            if (!readField(in, section))
                return false;
        }

        return true;
    }

    private boolean readField(DataInputStream in, String section) throws IOException
    {
        String line = readLengthPrefixed(in);
        // Blank lines and lines starting with ';' are skipped
        if (StringUtils.isBlank(line) || line.startsWith(";"))
            return true;

        // Splits at the first '=', so a value may itself contain '='. A line with no '=' reaches
        // matches with a null value, which matches refuses, so the line is dropped.
        int separatorIndex = line.indexOf(KEY_VALUE_SEPARATOR);
        if (separatorIndex == -1)
        {
            matches(section, line, null);
        }
        else
        {
            String key = line.substring(0, separatorIndex);
            String value = StringUtils.replaceAll(line.substring(separatorIndex + 1), NEWLINE_MARKER, "\n");

            matches(section, key, value);
        }

        return true;
    }

    private String readLengthPrefixed(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        // The bounds stop a corrupt length from allocating a huge array: an entry can be no longer
        // than what is left of the file, so any entry reset wrote reads back.
        if (length < 0)
            throw new EOFException("Got a negative number reading in contentBytes size. Ini file may be corrupted.");
        else if (length > in.available())
            throw new EOFException("Got too large a number reading in contentBytes size. Ini file may be corrupted.");

        byte[] bytes = new byte[length];
        in.readFully(bytes);

        // The UTF-16 decoder consumes the byte-order mark that writeString's encoding added; the
        // text then goes through StringUtils.unwrap.
        return StringUtils.unwrap(new String(bytes, ENCODING));
    }

    public static boolean isDefaultFile(String fileName)
    {
        // Checks fileName against defaultFiles with DataList.hasIgnoreCase; the list is rebuilt on
        // every call.
        return defaultFiles().hasIgnoreCase(fileName);
    }

    public static DataList defaultFiles()
    {
        DataList files = new DataList();
        files.add("SystmOnline.ini");
        files.add("SystmOnlineMk2.ini");
        files.add("DiseaseMonitoring.ini");
        files.add("ClinicalInterface.ini");
        files.add("PatientInterface.ini");
        files.add("Safeguarding.ini");
        files.add("VideoConsultation.ini");
        files.add("RemoteBooking.ini");
        files.add("NhsConnectDirect.ini");
        files.add("MassVaccinations.ini");
        files.add("WebserverDefaults.ini");

        return files;
    }
}
