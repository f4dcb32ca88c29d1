package app.clinical;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Comparator;

/**
 * Creates strings of form-encoded name/value pairs, for use in HTTP forms.
 */
public final class FormEncoder
{
    private DataList pairs      = new DataList();
    /**
     * Nulls are accepted by default; turn this off with setAllowNulls to make add reject them.
     */
    private boolean  allowNulls = true; // Permit null parameter values

    /**
     * Creates a new form encoder.
     */
    private FormEncoder()
    { }

    /**
     * Creates a new form encoder.
     *
     * @return the new form encoder.
     */
    public static FormEncoder create()
    {
        return new FormEncoder();
    }

    /**
     * Adds the specified name/value pair to this object.
     *
     * @param name  the name (key) to add.
     * @param value the value to add.
     */
    public void add (String name, String value)
    {
        // The check runs before the pair is stored, so a rejected value never enters the list.
        checkValue(name, value);
        NameValuePair pair = new NameValuePair(name, value);
        pairs.add(pair);
    }

    /**
     * Converts this object to a query string, without any URL encoding.  This function is mainly
     * useful for encoding with custom algorithms.
     *
     * @return the query string.
     */
    public String toQueryString()
    {
        try
        {
            // With no URL encoding the charset is never used, so the exception is not expected; if
            // it happens it is logged and an empty string is returned.
            return build(false, null);
        }
        catch (UnsupportedEncodingException e)
        {
            Log.error(e);
            return "";
        }
    }

    /**
     * Converts this object to a query string, with each name/value pair converted using the specified
     * character set.
     *
     * @param charset the charset to use when encoding each key/value.
     * @return the encoded query string.
     * @throws java.io.UnsupportedEncodingException
     *          if the strings cannot be encoded
     *          using the charset.
     */
    public String encode (String charset) throws UnsupportedEncodingException
    {
        return build(true, charset);
    }

    /**
     * Builds a string of name/value pairs.
     *
     * @param urlEncode if true encodes the strings for use in URLs and HTTP requests.
     * @param charset   the character set to use for encoding, if applicable.
     * @return the encoded string.
     * @throws java.io.UnsupportedEncodingException if an error occurs.
     */
    private String build (boolean urlEncode, String charset) throws UnsupportedEncodingException
    {
        DataList list = new DataList();

        for (int i = 0; i < pairs.size(); ++i)
        {
            NameValuePair pair  = (NameValuePair)pairs.get(i);
            String        name  = pair.getName();
            String        value = pair.getValue();

            if (urlEncode)
            {
                // Names and values are encoded before "=" and "&" are added, so separators inside
                // them are escaped. For example, "a b" and "x&y" in UTF-8 give "a+b=x%26y".
                name = URLEncoder.encode(name, charset);
                value = URLEncoder.encode(String.valueOf(value), charset);
            }

            // Without encoding, string concatenation turns a null value into the text "null".
            String s = name + "=" + value;
            list.add(s);
        }

        return DataList.join((Collection)list, "&");
    }

    /**
     * Sorts the name/value pairs using the specified comparator.
     *
     * @param comp the comparator to sort by.
     */
    public void sortPairs (Comparator comp)
    {
        // This order is the order in which pairs appear in the built string.
        pairs.sortBy(comp);
    }

    /**
     * Sets whether null values are allowed; if not, adding a null value throws an exception.
     *
     * @param allowNulls if true null values are accepted.
     */
    public void setAllowNulls (boolean allowNulls)
    {
        this.allowNulls = allowNulls;
    }

    /**
     * Throws an exception if the value is null and null values are not allowed.
     *
     * @param name  the key name.
     * @param value the value to check.
     */
    private void checkValue (String name, String value)
    {
        // When nulls are allowed, nothing is checked.
        if (allowNulls) return;

        if (value == null)
        {
            throw new NullPointerException("Null value for parameter " + name);
        }
    }

    /**
     * Creates a new form encoder.
     *
     * @return the new form encoder.
     */
    public static FormEncoder createNew()
    {
        // This does the same as create.
        return new FormEncoder();
    }

    /**
     * Parses a query string, storing each element into this object's collection.
     *
     * @param query       the query string to parse.
     * @param urlDecode   if true indicates that the parameters should be URL decoded, first.
     * @param charsetName the character set to use for decoding.
     * @return true if the parameters were parsed successfully, false otherwise.
     * @throws java.io.UnsupportedEncodingException
     *          if the string cannot be decoded with
     *          the charset.
     */
    public boolean parse (String query, boolean urlDecode, String charsetName) throws UnsupportedEncodingException
    {
        // Parsed pairs are appended to any that are already held; nothing is cleared first.
        DataList parts = StringUtils.split(query, "&");

        for (int i = 0; i < parts.size(); ++i)
        {
            DataList subParts = StringUtils.split((String)parts.get(i), "=");
            // A part without exactly one name and one value stops parsing with false; pairs from
            // earlier parts stay in the list.
            if (DataList.sizeSafe(subParts) != 2) return false;

            String name = (String)subParts.get(0);
            String value = (String)subParts.get(1);

            if (urlDecode)
            {
                // Decoding happens after splitting, so an encoded "&" or "=" inside a value does
                // not act as a separator.
                name = URLDecoder.decode(name, charsetName);
                value = URLDecoder.decode(value, charsetName);
            }

            NameValuePair pair = new NameValuePair(name, value);
            pairs.add(pair);
        }

        return true;
    }

    /**
     * Returns the first value which matches the specified name.
     *
     * @param name the name of the value to find.
     * @return the value, if found, or null if not.
     */
    public String getValue (String name)
    {
        for (int i = 0; i < pairs.size(); ++i)
        {
            NameValuePair pair = (NameValuePair)pairs.get(i);

            // Only the first pair with this name is returned; later duplicates are ignored.
            if (pair.getName().equals(name))
            {
                return pair.getValue();
            }
        }

        return null;
    }

    /**
     * Returns the pairs added to this object.
     *
     * @return the pairs.
     */
    public DataList getPairs()
    {
        // This is the live list, so changes made through it change what this encoder builds.
        return pairs;
    }

    /**
     * Sets the pairs added to this object.
     *
     * @param pairs the pairs to set.
     */
    public void setPairs (DataList pairs)
    {
        // The new list replaces the old one without going through checkValue; it must hold only
        // NameValuePair items, or build and getValue fail the cast.
        this.pairs = pairs;
    }
}
