package app.clinical;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses Xml streams using a simplistic element handler model, similar to the way filters work.<p>
 * <p/>
 * This object is not thread-safe.
 */
public class SaxXmlParser extends DefaultHandler
{
    private InputStream       input           = null;
    /**
     * Maps each tag name to a list of handlers, so several handlers can watch the same tag.
     */
    private KeyValueMap        handlersByTag   = new KeyValueMap();
    /**
     * Holds the open tags that have handlers. While it is non-empty, finished elements are
     * attached to their parents, building the subtree a handler will receive.
     */
    private KeyValueMap        activeHandlers  = new KeyValueMap();
    /**
     * Counts the open elements of each handled tag name, so nested elements of the same name
     * keep their entry in activeHandlers until the outermost one ends.
     */
    private Map<String, Integer> openCounts    = new HashMap<String, Integer>();
    private StringBuilder     textBuffer      = new StringBuilder();
    /**
     * Holds the open elements from the root down; the top is the innermost one.
     */
    private ArrayDeque<Pair> elementStack    = new ArrayDeque<Pair>();

    /**
     * Creates a new parser which uses the specified input.
     *
     * @param stream the stream containing the xml to read.
     */
    public SaxXmlParser (InputStream stream)
    {
        input = stream;
    }

    /**
     * Adds the specified handler for later processing.
     *
     * @param handler the handler to add.
     */
    public void addHandler (XmlElementHandler handler)
    {
        String tag = handler.getTagName();
        handlersByTag.addToList(tag, handler);
    }

    /**
     * Parses the input xml and invokes any handlers against their matching tags.
     *
     * @throws IOException                  if an error occurs.
     * @throws ParserConfigurationException
     * @throws SAXException                 if an error occurs.
     */
    public void parse () throws IOException, ParserConfigurationException, SAXException
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(this);
            // Registering this object routes external entity lookups to resolveEntity, which
            // returns empty content.
            xmlReader.setEntityResolver(this);
            xmlReader.parse(new InputSource(input));
        }
        finally
        {
            try
            {
                // The stream is closed even when parsing fails, and close errors are swallowed so
                // they cannot hide the parse exception. After this the parser cannot be run again
                // on the same input.
                if (input != null) input.close();
            }
            catch (Exception e)
            { }
        }
    }

    /**
     * Resolves every external entity to empty content, so that parsing never loads external resources.
     */
    @Override
    public InputSource resolveEntity (String publicId, String systemId)
    {
        return new InputSource(new StringReader(""));
    }

    /**
     * Receives text from the current tag.
     *
     * @param ch     the characters to accept.
     * @param start  the start position
     * @param length the length of the array.
     */
    @Override
    public void characters (char[] ch, int start, int length)
    {
        // SAX may deliver one run of text in several chunks, so chunks are collected until the
        // next element boundary.
        textBuffer.append(ch, start, length);
    }

    /**
     * Constructs a new {@link XmlTag} object, and pushes it onto the element stack so
     * that text and child tags can be stored in it.
     *
     * @param uri       the URI.
     * @param localName the name of the tag (applies when namespace processing occurs).
     * @param qName     the name of the tag.
     * @param attrs     the attributes belonging to the tag.
     */
    @Override
    public void startElement (String uri, String localName, String qName, Attributes attrs)
    {
        // Store any text at the current element
        if (!elementStack.isEmpty())
        {
            // Text seen before a child starts belongs to the parent. The buffer is cleared so the
            // same text is not given to the child as well.
            XmlTag parent = (XmlTag)elementStack.peek().getSecondValue();
            String text = textBuffer.toString();
            textBuffer.setLength(0);
            parent.setText(parent.getText() + text);
        }

        // Find any handler for this tag
        DataList list = (DataList)handlersByTag.get(qName);
        if (!DataList.isNullOrEmpty(list))
        {
            activeHandlers.put(qName, list);
            Integer open = openCounts.get(qName);
            openCounts.put(qName, open == null ? 1 : open + 1);
        }

        XmlTag tag = new XmlTag(qName);
        int length = attrs.getLength();

        for (int i = 0; i < length; ++i)
        {
            String key = attrs.getQName(i);
            String value = attrs.getValue(i);
            tag.setAttribute(key, value);
        }

        Pair entry = new Pair(qName, tag);
        elementStack.push(entry);
    }

    /**
     * Ends current tag, and invokes handlers to read it.  If there are child
     * elements, these will have been processed and appended to this element.  This
     * element will be pushed onto the parent's child collection, before any handlers
     * are invoked.
     *
     * @param uri       the URI.
     * @param localName the name of the tag.
     * @param qName     the name of the tag.
     */
    @Override
    public void endElement (String uri, String localName, String qName) throws SAXException
    {
        // Get the current tag
        Pair entry = elementStack.pop();
        XmlTag tag = (XmlTag)entry.getSecondValue();

        // Copy its text, and append any additional text which hasn't been stored yet
        String text = textBuffer.toString();
        textBuffer.setLength(0);

        String current = tag.getText();
        // Text after the last child is appended to any text stored when children started.
        tag.setText(current + text);

        // Be careful not to memory leak if any handlers aren't invoked
        DataList handlers = (DataList)activeHandlers.get(qName);
        Integer open = openCounts.remove(qName);
        if (open != null && open > 1) openCounts.put(qName, open - 1);
        else activeHandlers.remove(qName);

        // Add to the parent tag while any handler is still waiting for an enclosing element
        if (!KeyValueMap.isNullOrEmpty((Map)activeHandlers))
        {
            // Any remaining active entry belongs to an enclosing element, so the stack still holds
            // a parent here.
            XmlTag parent = (XmlTag)elementStack.peek().getSecondValue();
            parent.addChild(tag);
        }

        // Invoke any handlers on this element
        int count = DataList.sizeSafe(handlers);

        for (int i = 0; i < count; ++i)
        {
            XmlElementHandler handler = (XmlElementHandler)handlers.get(i);

            try
            {
                // A failing handler aborts the whole parse as a SAXException; the remaining
                // handlers for this element do not run.
                handler.onElement(tag);
            }
            catch (Exception e)
            {
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void startDocument()
    { }

    /** Invoked automatically when the document ends. */
    @Override
    public void endDocument()
    { }
}
