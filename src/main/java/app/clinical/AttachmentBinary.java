package app.clinical;

/**
 * Models the Attachment-Binary-1 element.
 */
public class AttachmentBinary
    extends Binary {

    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Attachment-Binary-1";

    /**
     * Default constructor. 
     */
    public AttachmentBinary() {
        super();
        // The ITK attachment profile is set on every instance built through this constructor.
        this.setTagName(AttachmentBinary.PROFILE_URL);
    }

    /**
     * Factory method - copies the id, content type and content of a binary.
     */
    public static AttachmentBinary fromAttachment(Binary source) {
        // Only id, content type and content are copied, and source must not be null.
        String id = source.getResourceId();
        String contentType = source.getContentType();
        String content = source.getContent();
        AttachmentBinary result = new AttachmentBinary();
        result.setResourceId(id);
        result.setContentType(contentType);
        result.setContent(content);
        return result;
    }
}
