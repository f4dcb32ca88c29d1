package app.clinical;

import java.util.HashMap;

/**
 * A type that represents adding a comment to an answer in a protocol. A comment maintains the type of comment, the
 * unique ID of its note and, for relationship comments, the relationship's unique ID, type unique ID and name.
 * See {@link #load} and {@link #toElement()} for a complete listing of each saved field.
 */
public class Comment {
    /** XML tag name used to represent a single comment. */
    public static final String COMMENT_TAG = "Comment";

    /**
     * Values expected in the Type attribute; see getType.
     */
    public static final String GENERAL_TYPE = "General";
    public static final String PATIENT_TYPE = "Patient";
    public static final String STAFF_TYPE = "Staff";
    public static final String RELATIONSHIP_TYPE = "Relationship";

	private String type = null;
	private String relationshipName = null;
	private String noteUniqueId = null;
	private String relationshipUniqueId = null;
	private String relationshipTypeUniqueId = null;
	/**
	 * Not part of load or toElement, so copy() and any XML round trip lose this value.
	 */
	private String extraUniqueId = null;
	
	/**
	 * Creates a copy of this comment by writing it to an element and reading it back.
	 * 
	 * @return A newly-allocated object.
	 */
	public Comment copy() {
		// Only fields written by toElement carry over to the copy.
		XmlTag element = toElement();
		Comment copy = new Comment();
		copy.load(element);
        return copy;
	}
	
	/**
	 * Reads the comment from the given element.
	 * 
	 * @param element XML element defining the comment.
	 */
	public void load(XmlTag element) {
		this.type = element.getAttribute("Type");
		this.noteUniqueId = element.getAttribute("NoteUniqueId");
		this.relationshipUniqueId = element.getAttribute("RelationshipUniqueId");
		// Type ID and name are read only alongside a non-blank relationship ID. Otherwise they
		// keep whatever this object held before.
		if (!StringUtils.isBlank(this.relationshipUniqueId)) {
			this.relationshipTypeUniqueId = element.getAttribute("RelationshipTypeUniqueId");
			this.relationshipName = element.getAttribute("RelationshipName");
		}
	}
	
	/**
	 * Returns the comment as an XML element.
	 * 
	 * @return The comment as an XML element.
	 */
	public XmlTag toElement() {
		XmlTag commentElement = new XmlTag(COMMENT_TAG);
		commentElement.setAttribute("Type", this.type);
		commentElement.setAttribute("NoteUniqueId", this.noteUniqueId);
		// The same condition as in load, so the three relationship attributes are written and read
		// together.
		if (!StringUtils.isBlank(this.relationshipUniqueId)) {
			commentElement.setAttribute("RelationshipUniqueId", this.relationshipUniqueId);
			commentElement.setAttribute("RelationshipName", this.relationshipName);
			commentElement.setAttribute("RelationshipTypeUniqueId", this.relationshipTypeUniqueId);
		}
		return commentElement;
	}
	
	/**
	 * Returns the comment's type.
	 * 
	 * @return Either {@link #GENERAL_TYPE}, {@link #PATIENT_TYPE}, {@link #STAFF_TYPE}, or {@link #RELATIONSHIP_TYPE}.
	 */
	public String getType() {
		return this.type;
	}
	
	/**
	 * Updates the comment type.
	 * @param type The new comment type.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Returns the relationship description.
	 * 
	 * @return A description like "Sister"
	 */
	public String getRelationshipName() {
		return this.relationshipName;
	}
	
	/**
	 * Updates the name of the relationship linking this comment to a user.
	 * 
	 * @param relationshipName The new name describing a relationship.
	 */
	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}
	
	/**
	 * Returns the unique ID of the note linked to this comment.
	 * 
	 * @return The note's unique ID.
	 */
	public String getNoteUniqueId() {
		return this.noteUniqueId;
	}
	
	/**
	 * Updates the unique ID of the note linked to this comment.
	 * 
	 * @param noteUniqueId The note's unique ID.
	 */
	public void setNoteUniqueId(String noteUniqueId) {
		this.noteUniqueId = noteUniqueId;
	}
	
	/**
	 * Returns the relationship's unique ID string.
	 * 
	 * @return The unique ID of a relationship entity.
	 */
	public String getRelationshipUniqueId() {
		return this.relationshipUniqueId;
	}
	
	/**
	 * Updates the comment's relationship unique ID.
	 * 
	 * @param relationshipUniqueId The unique ID of a relationship entity.
	 */
	public void setRelationshipUniqueId(String relationshipUniqueId) {
		this.relationshipUniqueId = relationshipUniqueId;
	}
	
	public String getRelationshipTypeUniqueId() {
		return this.relationshipTypeUniqueId;
	}
	
	public void setRelationshipTypeUniqueId(String relationshipTypeUniqueId) {
		this.relationshipTypeUniqueId = relationshipTypeUniqueId;
	}
	
	public String getExtraUniqueId() {
		return this.extraUniqueId;
	}
	
	public void setExtraUniqueId(String extraUniqueId) {
		this.extraUniqueId = extraUniqueId;
	}
	
    /**
     * Updates the comment's relationship and note unique IDs to match a matching ID in a map.
     *
     * @param idMap A map from old unique ID strings to new unique ID strings.
     */
	public void remapUniqueIds(HashMap idMap) {
		// Fix relationship.
		this.relationshipUniqueId = UniqueEntity.remapId("Relationship", this.relationshipUniqueId, idMap);
		// Fix original note.
		this.noteUniqueId = UniqueEntity.remapId("Note", this.noteUniqueId, idMap);
	}
}
