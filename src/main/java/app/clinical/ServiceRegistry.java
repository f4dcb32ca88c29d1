package app.clinical;

/**
 * Holds the factory used to create codecs.
 *
 */
public class ServiceRegistry
{
	private static XmlCodecFactory2 factory = null;
	
	public static void setFactory(XmlCodecFactory2 _factory)
	{
		factory = _factory;
	}
	

	public static XmlCodec createService()
	{
		// setFactory must run first. Until then the factory is null and this throws.
		return factory.createCodec();
	}
}
