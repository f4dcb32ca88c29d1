package app.clinical;

/**
 * Factory to create XML codecs.
 */
public interface XmlCodecFactory2
{
    /**
     * Returns a new XML codec object for reading and writing from files.
     *
     * @return the codec object.
     */
    public XmlCodec createCodec();
}
