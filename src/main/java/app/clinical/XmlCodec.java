package app.clinical;

import java.io.File;

/**
 * Contains methods for parsing and saving local disk files containing xml.
 */
public interface XmlCodec
{
    /**
     * Text between these markers is not parsed as markup. Content that itself contains "]]>" ends
     * the section early.
     */
    public static final String CDATA_START = "<![CDATA[";
    public static final String CDATA_END   = "]]>";

    /** Parses the string and returns a root {@link XmlTag} element. */
    public XmlTag parse (String xml);

    /** Writes the xml structure to a text string. */
    public String toXmlString (XmlTag root);

    /** Writes the xml structure to a text string, optionally formatted to be human-readable. */
    public String toXmlStringFormatted (XmlTag root, boolean formatted);

    /** Writes the specified xml to a local file, returning true if it was successful. */
    public boolean writeToFile (XmlTag root, File target);

    /** Encodes the xml structure as the text sent in a message body. */
    public default String encode (XmlTag root)
    {
        return toXmlString(root);
    }
}
