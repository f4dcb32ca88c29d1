package app.clinical;

/**
 * Parses XML text with the installed codec; see {@link XmlCodecRegistry}.
 */
public final class XmlParser
{
	private static final XmlParser INSTANCE = new XmlParser();

	private XmlParser()
	{
	}

	public static XmlParser getInstance()
	{
		return INSTANCE;
	}

	public XmlTag parse(String xml)
	{
		return XmlTag.parse(xml);
	}
}
