package app.clinical;

/**
 * Coded entity which contains a list of CTV3 qualifiers and their subject
 * 
 */
public class CTV3QualifierList extends CodedComponent {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3QualifierList";
	
	/*
	 * A list of qualifier strings
	 */
	private DataList qualifiers = null;
	
	/*
	 * Subject of the qualifiers
	 */
	private String subject = null;
	
	/**
	 * Returns the name of the product in XML
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}
	
	/**
	 * Read state of the object from XML
	 */
	@Override
	public void readFields(XmlTag state) {
		super.readFields(state);
		// The list is rebuilt on every read, so qualifiers from an earlier read do not pile up.
		// Each CTV3Qualifier child adds its text in document order.
		this.qualifiers = new DataList();
		DataList children = 
			state.getChildrenByName("CTV3Qualifier");
		int size = children.size();
		for (int i = 0; i < size; i++) {
			XmlTag cur = (XmlTag) children.get(i);
			String tmp = cur.getValue();
			this.qualifiers.add(tmp);
		}
		this.subject = state.getAttribute("CTV3QualifierSubject");
	}
	
	/**
	 * Write the state of the object to XML
	 */
	@Override
	public void writeFields(XmlTag state) {
		super.writeFields(state);
		// qualifiers is null until readFields has run, so a write must follow a read. Each
		// qualifier becomes its own CTV3Qualifier child.
		int size = this.qualifiers.size();
		for (int i = 0; i < size; i++) {
			String tmp = (String) this.qualifiers.get(i);
			state.addChild(new XmlTag("CTV3Qualifier", 
					tmp));
		}
		state.setAttribute("CTV3QualifierSubject", this.subject);
	}
	
	/**
	 * Returns the set of qualifiers
	 * 
	 * @return list of qualifiers
	 */
	public DataList getQualifiers() {
		return this.qualifiers;
	}
	
	/**
	 * Returns the subject of the qualifiers
	 * 
	 * @return subject
	 */
	public String getSubject() {
		return this.subject;
	}
	
	/**
	 * Creates a {@link ClinicalEvent} and applies the qualifiers to it
	 * 
	 * @param date
	 *        date of the event
	 * @param patient
	 *        patient being updated
	 * @param eventCode
	 *        code applied with the qualifiers
	 * @param valueCode
	 *        value passed when creating the event
	 */
	@Override
	public ClinicalEvent createDiagnosis(FuzzyDate date, Patient patient, 
			String eventCode, String valueCode) {
		// The base class builds the event from valueCode. eventCode and the stored subject are
		// then applied to that event.
		ClinicalEvent event = super.createDiagnosis(valueCode, patient, date);
		applyDiagnosis(patient, event, eventCode, this.subject);
		return event;
	}
}
