package app.clinical;

/**
 * Contract for handling one parsed XML reply.
 */
public interface ReplyHandler extends ProtocolConstants3 {

    public void handleReply(XmlTag reply) throws UnexpectedTagException;

    public boolean accepts(XmlTag reply);

    public String getTagName();

    /**
     * The tag a valid reply starts with: getTagName.
     */
    public default String getTag() {
        return getTagName();
    }
}
