package app.clinical;

/**
 * Entity represents a Patient Note record
 * 
 */
public class PatientNote extends TemplateComponent implements TemplateElement {

	private static final String PIPE = "|";
	private static final String LIST_DELIMITER = ";";
	private String text = null;
	private boolean bold = false;
	private boolean fullDisplay = false;
	private DataList codes = null;
	private int sortOrder = 0;
	private String noteType = "";
	
	/**
	 * @see Entity#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	
	/**
	 * @return true if the note is bold or fully displayed
	 */
	public boolean toRecord() {
		// True when either flag is set. False only when the note is neither bold nor fully
		// displayed.
		return bold || fullDisplay;
	}
	
	/**
	 * The note takes this entity's template code and sequence number as its template entry, and
	 * this entity's note type. The event is passed for both event arguments.
	 */
	/** Attaches a note with the text to the entry (see PxNote.createWithText). */
	public static PxNote createWithText(String text, AbstractClinicalEntry targetEntity, Event event) {
		return PxNote.createWithText(text, targetEntity, event);
	}

	/** Attaches a note with the text to the entry unless the text is empty (see PxNote.createIfNotEmpty). */
	public static PxNote createIfNotEmpty(String text, AbstractClinicalEntry targetEntity, Event event) {
		return PxNote.createIfNotEmpty(text, targetEntity, event);
	}

	public void createNote(String content, Event event) {
		PxNote note = PxNote.createWithText(content, event, event);
		note.setTemplateEntry(new Pair(getTemplateCode(),
		        getSequenceNumber()));
		note.setPatientPcNoteTypeUid(this.noteType);
	}

	@Override
	public void readFields(XmlTag state) {
		this.text = state.getAttributeOr("tx", "");
		this.bold = state.getFlagAttributeOr("bd", false);
		this.fullDisplay = state.getFlagAttributeOr("fd", false);
		String codesString = state.getAttributeOr("p", "");
		// the stored value uses | where the code list holds line breaks
		codesString = StringUtils.replaceAll(codesString, PIPE,"\n"); 
		// Pipes become line breaks before the split on ";", so a stored "a|b;c" reads as the two
		// codes "a\nb" and "c". A code that contains ";" cannot survive a round trip.
		this.codes = StringUtils.split(codesString, LIST_DELIMITER);
		this.sortOrder = state.getIntAttribute("s", 0);
		this.noteType = state.getAttributeOr("t", "");
	}

	@Override
	public void writeFields(XmlTag state) {
		// Each default passed here matches the default readFields uses for the same attribute.
		state.setAttributeIfChanged("tx", this.text, "");
		state.setYesNoAttribute("bd", this.bold);
		state.setYesNoAttribute("fd", this.fullDisplay);
		// The codes are joined first and line breaks are escaped after that, so the codes "a\nb"
		// and "c" are stored as "a|b;c". A literal | in a code reads back as a line break.
		String codesString = DataList.join(this.codes, LIST_DELIMITER);
		// line breaks are stored as |
		codesString = StringUtils.replaceAll(codesString, "\n", PIPE); 
		state.setAttributeIfChanged("p", codesString, "");
		state.setIntAttributeIfChanged("s", this.sortOrder, 0);
		state.setAttributeIfChanged("t", this.noteType, "");
	}
	
	/**
	 * @see Entity#getName()
	 */
	@Override
	public String getName() {
		return "PatientNote";
	}
	
	/**
	 * @return the text
	 */
	public String getText() {
		return this.text;
	}
	
	/**
	 * @param text
	 *        the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * @return the bold
	 */
	public boolean isBold() {
		return this.bold;
	}
	
	/**
	 * @param bold
	 *        the bold to set
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}
	
	/**
	 * @return the fullDisplay
	 */
	public boolean isFullDisplay() {
		return this.fullDisplay;
	}
	
	/**
	 * @param fullDisplay
	 *        the fullDisplay to set
	 */
	public void setFullDisplay(boolean fullDisplay) {
		this.fullDisplay = fullDisplay;
	}

	/**
	 * @return the note type
	 */
	public String getNoteType() {
		return this.noteType;
	}

	/**
	 * @param type
	 *        the noteType to set
	 */
	public void setNoteType(String type) {
		this.noteType = type;
	}

	
	/**
	 * @see Entity#getTypeCode()
	 */
	@Override
	public int getTypeCode() {
		return -1;
	}

	
	/**
	 * @see Entity#getCode()
	 */
	@Override
	public String getCode() {
		return null;
	}

	
	/**
	 * @see Entity#getDisplayLabel()
	 */
	@Override
	public String getDisplayLabel() {
		return getTextOrDefault();
	}
	
	
	/**
	 * @see Entity#createEditor()
	 */
	@Override
	public Component2 createEditor() {
		return new NotesSelectionWidget(this);
	}
	

	/**
	 * @return Returns the codes.
	 */
	public DataList getCodes() {
		return this.codes;
	}
	

	/**
	 * @param codes The codes to set.
	 */
	public void setCodes(final DataList codes) {
		this.codes = codes;
	}


	/**
	 * @return Returns the sortOrder.
	 */
	public int getSortOrder() {
		return this.sortOrder;
	}


	/**
	 * @param sortOrder The sortOrder to set.
	 */
	public void setSortOrder(final int sortOrder) {
		this.sortOrder = sortOrder;
	}


	/**
	 * @return Returns the text if not blank or default text
	 */
	public String getTextOrDefault() {
		// A blank text falls back to the translated default label, which getDisplayLabel also
		// shows.
		if (StringUtils.isBlank(text)) {
			return Messages.translate("Patient Note");
		}
		return text;
	}


}
