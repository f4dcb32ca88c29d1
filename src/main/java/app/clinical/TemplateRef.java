/*
 * Holds a template version id and sequence number and converts them to and from an XML tag,
 * leaving out attributes that carry only the defaults.
 */
package app.clinical;

/*
	Class encoding the data required to identify a particular
	version of a template, in XML.
*/
public class TemplateRef {
	/**
	 * This is the same element name TemplateLink uses, so both are stored under a TemplateLink
	 * tag.
	 */
	public final static String TAG_NAME = "TemplateLink";
	private final static String SEQUENCE_NUMBER_KEY = "TemplateSequenceNumber";
	private final static String VERSION_UNIQUE_ID_KEY = "TemplateVersionUniqueId";

	private String versionUniqueId = "";
	private long sequenceNumber    = -1L;

	public TemplateRef(){}
	public TemplateRef(
	    String versionUniqueId,
	    long sequenceNumber
    ) {
		this.versionUniqueId   = versionUniqueId;
		this.sequenceNumber = sequenceNumber;
	}

	public void load( XmlTag tag ) {

		sequenceNumber =
			tag.getLongAttributeOr(SEQUENCE_NUMBER_KEY,-1L);

		versionUniqueId =
			tag.getAttributeOrEmpty(VERSION_UNIQUE_ID_KEY);
	}
	public XmlTag toStorage() {
		XmlTag tag = new XmlTag(TAG_NAME);

		// A sequence number of -1 and a blank version id are not written; loading such a tag gives
		// back -1 and the load default for the id.
		tag.setLongAttributeWithDefault(
		    SEQUENCE_NUMBER_KEY,
		    sequenceNumber,
		    -1
		);
		tag.setAttributeIfNotBlank(VERSION_UNIQUE_ID_KEY, versionUniqueId );
		return tag;
	}

	public String getVersionUniqueId() {
		return versionUniqueId;
	}
	public void setVersionUniqueId( String templateVersionUniqueId ) {
		this.versionUniqueId = templateVersionUniqueId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber( long templateSequenceNumber ) {
		this.sequenceNumber = templateSequenceNumber;
	}
}
