/*
 * Builds an XmlTag tree from an XML string, with a SAX parser reporting back to this object. parse
 * first cleans the text: it collapses doubled CDATA markers and shortens long newline runs. The
 * element callbacks then keep a current node: each new element becomes a child of it and the new
 * current node, and its end moves back to the parent. Text is buffered and flushed onto the
 * current node at element boundaries. All of this state lives in the parser object, so calls to
 * parse on one object must not overlap.
 */
package app.clinical;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple parser which will populate a node tree from an Xml string.  The result is an 
 * {@link XmlTag} which can be used to navigate the tree.
 *
 */
public class XmlTreeParser extends DefaultHandler implements LexicalHandler
{
	private static final String PROPERTY_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";
	/**
	 * Matches a run of 100 or more CR or LF characters, in any mix.
	 */
	private static Pattern newlineRunPattern = Pattern.compile("[\\n\\r]{100,}");
	/**
	 * Static, but filled by each constructor with 99 LF characters. It is read only from parse,
	 * after a parser object exists.
	 */
	private static String replacementNewlines = null;
	
	private StringBuilder textBuffer;
	private XmlTag rootNode;
	private XmlTag currentNode;
	private boolean inCdata;
	
	public XmlTreeParser()
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 99; i++)
		{
			builder.append('\n');
		}
		replacementNewlines = builder.toString();
		textBuffer = new StringBuilder();
		rootNode = null;
		currentNode = null;
		inCdata = false;
	}
	
	/**
	 * Parses an Xml string into an XML tree. If any XML validation errors are found, logs an error with the XML string
	 * and relevant stack trace, and then returns null.
	 * 
	 * @param _xml
	 *            XML string to parse (must contain valid XML)
	 * @return Root node of XML tree, if parsing successful, or null otherwise
	 */
	public XmlTag parse(String _xml)
	{
		// Collapses doubled CDATA openers and closers, so <![CDATA[<![CDATA[x]]>]]> becomes
		// <![CDATA[x]]>.
		_xml = StringUtils.replace(_xml, "<![CDATA[<![CDATA[", "<![CDATA[");
		_xml = StringUtils.replace(_xml, "]]>]]>", "]]>");
		_xml = replaceLongNewlines(_xml);
		// This local hides the field. It stays null if anything throws, so every failure returns
		// null after the whole input is logged.
		XmlTag rootNode = null;
		try
		{
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			// external entities are never resolved
			disableFeature(saxFactory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(saxFactory, "http://xml.org/sax/features/external-parameter-entities");
			SAXParser saxParser = saxFactory.newSAXParser();
			XMLReader parser = saxParser.getXMLReader();
			parser.setContentHandler(this);
			// Registering as lexical handler is what makes startCDATA fire, and so sets the CDATA
			// flag on nodes.
			parser.setProperty(PROPERTY_LEXICAL_HANDLER, this);
			StringReader xmlReader = new StringReader(_xml);
			InputSource source = new InputSource(xmlReader);
			parser.parse(source);
			rootNode = this.rootNode;
		}
		catch (Throwable t)
		{
			DiagnosticLog.logWithHeader("Failed to parse " + _xml);
			DiagnosticLog.logException(t);
		}
		return rootNode;
	}
	
	private static void disableFeature(SAXParserFactory _factory, String _feature)
	{
		try
		{
			_factory.setFeature(_feature, false);
		}
		catch (Exception e)
		{
			// the parser does not support this feature
		}
	}
	
	private String replaceLongNewlines(String _xml)
	{
		Matcher matcher = newlineRunPattern.matcher(_xml);
		if (matcher.find())
		{
			String trimmedXml = StringUtils.truncate(_xml, 100);
			DiagnosticLog.logWithHeader(
					"Replacing over 100 newlines with 99 when parsing XML! Contact Ref: 405164. Start of XML: "
							+ trimmedXml);
			// Each run, CR and LF alike, becomes exactly 99 LF characters. For example, 150 CRLF
			// pairs (300 characters) become 99 newlines.
			return matcher.replaceAll(replacementNewlines);
		}
		return _xml;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	{
		// SAX may split one text run across several calls, so the pieces are collected until the
		// next element boundary.
		textBuffer.append(ch, start, length);
	}
	
	@Override
	public void startDocument()
	{
		textBuffer.setLength(0);
		rootNode = null;
		currentNode = null;
		inCdata = false;
		
	}
	
	@Override
	public void endDocument()
	{
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		XmlTag xmlTag = new XmlTag(qName);
		if (currentNode != null)
		{
			// Text seen before a child starts belongs to the parent, so it is flushed before the
			// current node changes.
			flushText();
			currentNode.addChild(xmlTag);
			currentNode = xmlTag;
		}
		else
		{
			currentNode = xmlTag;
		}
		if(rootNode == null)
		{
			rootNode = xmlTag;
		}		
		int attsSize = atts.getLength();
		for (int i = 0; i < attsSize; i++)
		{
			String localAttName = atts.getLocalName(i);
			String attValue = atts.getValue(i);
			currentNode.setAttribute(localAttName, attValue);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		flushText();
		// Any CDATA seen since the last element end marks the element now closing. The flag is
		// then cleared for the next element.
		currentNode.setCdata(inCdata);
		inCdata = false;
		String xmlTagName = currentNode.getTagName();
		if (!xmlTagName.equals(qName))
		{
			throw new SAXException("Ending element with different tag name: " + qName + " to expected: " + xmlTagName);
		}
		currentNode = currentNode.getParentTag();
	}
	
	private void flushText()
	{
		if (textBuffer.length() == 0)
		{
			return;
		}
		// Adds the buffer to the node's existing text, so text split around children is joined.
		// For example, a<b/>c gives the parent the text ac.
		String childText = currentNode.getText();
		textBuffer.insert(0, childText);
		String nodeText = textBuffer.toString();
		currentNode.setText(nodeText);
		textBuffer.setLength(0);
	}
	
	protected XmlTag getRootNode()
	{
		return rootNode;
	}
	
	@Override
	public void startCDATA()
	{
		inCdata = true;
	}
	
	@Override
	public void endCDATA()
	{
		
	}
	
	@Override
	public void comment(char[] ch, int start, int length)
	{
		
	}
	
	@Override
	public void startDTD(String name, String publicId, String systemId)
	{
		
	}
	
	@Override
	public void endDTD()
	{
		
	}
	
	@Override
	public void startEntity(String name)
	{
		
	}
	
	@Override
	public void endEntity(String name)
	{
		
	}
}
