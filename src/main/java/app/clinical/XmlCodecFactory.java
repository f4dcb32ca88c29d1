/*
 * Turns XML text into an XmlTag tree and writes such trees back out as text; each createCodec call
 * returns a new TextCodec. TextCodec.parse runs the JDK SAX parser over the string, with one
 * TreeBuilder receiving both element and CDATA events and building the tree from them. Plain
 * output comes from XmlTag.toXml, while formatted output walks the tree recursively through
 * writeFormatted and escape. Parse failures are logged and give null, and write failures are
 * logged and give false.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Creates the codec that reads XML text into {@link XmlTag} trees and writes them back; the binary
 * form is {@link XmlTag#writeTag}/{@link XmlTag#readTag}.
 */
public class XmlCodecFactory implements XmlCodecFactory2
{
	@Override
	public XmlCodec createCodec()
	{
		return new TextCodec();
	}

	/**
	 * Text codec over the JDK's SAX parser. Tag and attribute names keep their prefixes; text that
	 * is only whitespace between child tags is dropped.
	 */
	static final class TextCodec implements XmlCodec
	{
		@Override
		public XmlTag parse(String xml)
		{
			if (xml == null)
				return null;
			try
			{
				// A new factory and parser are made on every call, so parse keeps no state between
				// calls.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(false);
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				SAXParser parser = factory.newSAXParser();
				TreeBuilder builder = new TreeBuilder();
				// Without this lexical-handler registration, startCDATA and endCDATA never reach
				// the builder, and every text would be stored as plain text.
				parser.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
				parser.parse(new InputSource(new StringReader(xml)), builder);
				return builder.root;
			}
			catch (Exception e)
			{
				Log.debug("Failed to parse xml: " + e.getMessage());
				// Malformed input and parser setup errors both end here, giving the same null
				// result as a null argument.
				return null;
			}
		}

		@Override
		public String toXmlString(XmlTag root)
		{
			return root.toXml(256);
		}

		@Override
		public String toXmlStringFormatted(XmlTag root, boolean formatted)
		{
			if (!formatted)
				return toXmlString(root);
			// Only the formatted form writes the header here; the unformatted form leaves all
			// output to XmlTag.toXml.
			StringBuilder builder = new StringBuilder(XmlNode.XML_HEADER).append('\n');
			writeFormatted(root, 0, builder);
			return builder.toString();
		}

		@Override
		public boolean writeToFile(XmlTag root, File target)
		{
			try
			{
				Files.write(target.toPath(), toXmlString(root).getBytes(StandardCharsets.UTF_8));
				return true;
			}
			catch (IOException e)
			{
				Log.debug("Failed to write xml to " + target + ": " + e.getMessage());
				return false;
			}
		}

		private static void writeFormatted(XmlTag tag, int indent, StringBuilder builder)
		{
			for (int i = 0; i < indent; i++)
				builder.append("  ");
			builder.append('<').append(tag.getTag());
			for (Object key : tag.getAttributes().keySet())
			{
				builder.append(' ').append(key).append("=\"");
				// An attribute without a value is written as an empty string, escaped like element
				// text.
				escape(tag.getAttribute((String)key, ""), builder);
				builder.append('"');
			}
			String text = tag.getText();
			DataList children = tag.getChildren2();
			boolean hasText = text != null && !text.isEmpty();
			boolean hasChildren = children != null && !children.isEmpty();
			// A tag with neither text nor children is self-closed, for example <a/>.
			if (!hasText && !hasChildren)
			{
				builder.append("/>\n");
				return;
			}
			builder.append('>');
			if (hasText)
			{
				if (tag.isCdata())
					builder.append(XmlCodec.CDATA_START).append(text).append(XmlCodec.CDATA_END);
				else
					escape(text, builder);
			}
			if (hasChildren)
			{
				builder.append('\n');
				for (int i = 0; i < children.size(); i++)
					writeFormatted((XmlTag)children.get(i), indent + 1, builder);
				// The closing tag is indented only after children, because a tag with only text
				// closes on the same line.
				for (int i = 0; i < indent; i++)
					builder.append("  ");
			}
			builder.append("</").append(tag.getTag()).append(">\n");
		}

		/**
		 * Escapes all five XML special characters, so a<b "c" becomes a&lt;b &quot;c&quot;.
		 */
		private static void escape(String text, StringBuilder builder)
		{
			for (int i = 0; i < text.length(); i++)
			{
				char ch = text.charAt(i);
				switch (ch)
				{
				case '&': builder.append("&amp;"); break;
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&apos;"); break;
				default: builder.append(ch); break;
				}
			}
		}
	}

	/**
	 * Builds the tag tree from SAX events.
	 */
	private static final class TreeBuilder extends DefaultHandler2
	{
		/**
		 * Set by the first startElement and stays null when no element is parsed.
		 */
		XmlTag root;
		private XmlTag current;
		/**
		 * Both stacks hold one entry per open element, pushed in startElement and popped in
		 * endElement, so a child's text is kept apart from its parent's.
		 */
		private final java.util.ArrayDeque<StringBuilder> texts = new java.util.ArrayDeque<>();
		private final java.util.ArrayDeque<Boolean> cdataFlags = new java.util.ArrayDeque<>();
		private boolean inCdata;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			XmlTag tag = new XmlTag(qName);
			for (int i = 0; i < attributes.getLength(); i++)
				tag.setAttribute(attributes.getQName(i), attributes.getValue(i));
			if (current == null)
				root = tag;
			else
				current.addChild(tag);
			current = tag;
			texts.push(new StringBuilder());
			cdataFlags.push(Boolean.FALSE);
		}

		@Override
		public void characters(char[] ch, int start, int length)
		{
			// Characters that arrive while no element is open are ignored.
			if (texts.isEmpty())
				return;
			texts.peek().append(ch, start, length);
			// Any CDATA chunk marks the whole text of the current element as CDATA, by swapping
			// its flag on top of the stack.
			if (inCdata)
			{
				cdataFlags.pop();
				cdataFlags.push(Boolean.TRUE);
			}
		}

		@Override
		public void startCDATA()
		{
			inCdata = true;
		}

		@Override
		public void endCDATA()
		{
			inCdata = false;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
		{
			String text = texts.pop().toString();
			boolean cdata = cdataFlags.pop();
			boolean blank = text.trim().isEmpty();
			// Whitespace-only text is dropped when the tag has children, such as indentation
			// between child tags, but kept in a childless tag like <a> </a>.
			if (!(blank && !current.getChildren2().isEmpty()) && !text.isEmpty())
			{
				if (cdata)
					current.setValueRaw(text);
				else
					current.setText(text);
			}
			current = current.getParentTag();
		}
	}
}
