package app.clinical;

/**
 * Creates appropriate objects for reading and writing xml files.
 */
public class XmlCodecRegistry
{
    /**
     * This is a single static slot shared by all callers; the last setFactory call wins.
     */
    private static XmlCodecFactory2 factory = null;

    /**
     * Sets the object that should be used to create {@link XmlCodec}
     * objects.
     *
     * @param xmlFactory the factory to store.
     */
    public static void setFactory (XmlCodecFactory2 xmlFactory)
    {
        factory = xmlFactory;
    }

    /**
     * Returns a new XML codec object, which can read or write from a file.
     *
     * @return the XML codec object.
     */
    public static XmlCodec getCodec()
    {
        // setFactory must be called first; until then factory is null and this throws
        // NullPointerException.
        return factory.createCodec();
    }
}
