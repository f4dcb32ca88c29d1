/*
 * Stored entity that ties one template version, named by version id and sequence number, to a
 * linked item named by type and unique id. create copies the version from a template component,
 * writeRecord and fromData move the four values to and from the same XML attributes, and the two
 * match methods compare a link against an item or a component.
 */
package app.clinical;

/*
	An entity linking a template version to an item, identified by
	its type and unique id.
*/
public class TemplateLink extends
AbstractClinicalEntry{
	public final static String TAG_NAME = "TemplateLink";
	private final static String LINKED_ITEM_UNIQUE_ID_KEY = "LinkedItemUniqueId";
	private final static String LINKED_ITEM_TYPE_KEY = "LinkedItemType";

	private String linkedItemType = null;
	private String linkedItemUniqueId 	= null;

	private String templateVersionUniqueId = null;
	private long  sequenceNumber            = -1;

	/*
		Instantiates a new TemplateLink associating the supplied
		template version with the given item.
	*/
	public static TemplateLink create(
		TemplateComponent item,
		String type,
		String locationType
	) {
		String templateVersionId =
			item.getTemplateCode();
		long sequenceNumber     =
			item.getSequenceNumber();
		TemplateLink newItem =
			new TemplateLink();
		newItem.initNew();
		newItem.setTemplateVersionUniqueId( templateVersionId );
		newItem.setSequenceNumber( sequenceNumber );
		newItem.setLinkedItemType( type );
		// The third argument, named locationType, becomes the linked item's unique id.
		newItem.setLinkedItemUniqueId( locationType );
		return newItem;
	}

	@Override
	public void writeRecord( XmlTag dest, boolean createNewRecord ) {
		// The createNewRecord flag is not read; all four attributes are written on every call,
		// under the same names fromData reads.
		long fileSeqNo = sequenceNumber;
		String templateVersionId = templateVersionUniqueId;
		dest.setLongAttribute("TemplateSequenceNumber", fileSeqNo);
		dest.setAttribute("TemplateVersionUniqueId", templateVersionId);
		dest.setAttribute(LINKED_ITEM_TYPE_KEY, linkedItemType );
		dest.setAttribute(LINKED_ITEM_UNIQUE_ID_KEY, linkedItemUniqueId);
	}

	@Override
	public void fromData( XmlTag obj ) {
		long fileSeqNo =
			obj.getLongAttribute("TemplateSequenceNumber");
		String templateUniqueId =
			obj.getAttribute("TemplateVersionUniqueId");
		String type =
			obj.getAttribute(LINKED_ITEM_TYPE_KEY);
		String locationUniqueId =
			obj.getAttribute(LINKED_ITEM_UNIQUE_ID_KEY);

		// All four fields are replaced, so values left by an earlier create or fromData do not
		// survive.
		sequenceNumber = fileSeqNo;
		templateVersionUniqueId = templateUniqueId;
		linkedItemType = type;
		linkedItemUniqueId = locationUniqueId;
	}

	@Override
	public String getTagName() {
		return TAG_NAME;
	}

	@Override
	public UniqueEntity newInstance() {
		return new TemplateLink();
	}

	public String getLinkedItemType() {
		return linkedItemType;
	}
	public void setLinkedItemType( String linkedItemType ) {
		this.linkedItemType = linkedItemType;
	}

	public String getLinkedItemUniqueId() {
		return linkedItemUniqueId;
	}
	public void setLinkedItemUniqueId( String linkedItemUniqueId ) {
		this.linkedItemUniqueId = linkedItemUniqueId;
	}
	public String getTemplateVersionUniqueId() {
		return templateVersionUniqueId;
	}

	public void setTemplateVersionUniqueId( String templateVersionUniqueId ) {
		this.templateVersionUniqueId = templateVersionUniqueId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber( long templateSequenceNumber ) {
		this.sequenceNumber = templateSequenceNumber;
	}

	/*
	   Function for determining whether or not this link represents
	   an association with the supplied item.
	*/
	public boolean matchesLinkedItem(
		String itemType,
		String itemUniqueID
	) {
		// Calls equals on the stored id and type, so both must be set before this is used, as
		// create or fromData does; a null argument just gives false.
		return linkedItemUniqueId.equals(itemUniqueID) &&
		linkedItemType.equals(itemType);
	}


	/*
		Function for determining whether or not this link refers to
		the version of the supplied template.
	*/
	public boolean matchesVersion( TemplateComponent component ) {
		String componentVersionID = component.getTemplateCode();
		long componentSequenceNo = component.getSequenceNumber();
		// Both the sequence number and the version id must match; the stored version id must be
		// non-null because equals is called on it.
		return sequenceNumber == componentSequenceNo &&
		templateVersionUniqueId.equals(componentVersionID);
	}
}
