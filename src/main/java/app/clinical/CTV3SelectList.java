package app.clinical;

import java.util.HashMap;

/**
 * Represents a dropdown list whose entries are ctv3 codes and descriptions
 * 
 */
public class CTV3SelectList extends CodedComponent {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3SelectList";
	private static final String COMBO = "Combo";
	public static final String RADIO = "Radio";
	public static final String CHECKBOX = "CheckBox";

	/*
	 * Type of the widget to be produced when rendering the entity
	 */
	private String type = null;
	
	
	/*
	 * a DataList of BasePairs where each one holds the ctv3 and 
	 * description of an entry in the list
	 */
	private DataList items = null;
	
	/**
	 * Returns the name of this product in XML
	 * 
	 * @return id for XML
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}

	/**
	 * Method to read product from XML state
	 */
	@Override
	public void readFields(XmlTag state) {
		super.readFields(state);
		// Rebuilt on each read. Each CTV3 child becomes a Pair of its text (the code) and its
		// CTV3Desc attribute, and a missing description reads as "".
		this.items = new DataList();
		DataList children = 
			state.getChildrenByName("CTV3");
		int size = children.size();
		for (int i = 0; i < size; i++) {
			XmlTag cur = (XmlTag) children.get(i);
			String selection = cur.getValue();
			String desc = cur.getAttributeOr("CTV3Desc", "");
			Pair pair = new Pair(selection, desc);
			this.items.add(pair);
		}
		this.type = state.getAttribute("Type");
	}

	/**
	 * Method to write product XML state
	 */
	@Override
	public void writeFields(XmlTag state) {
		super.writeFields(state);
		int size = this.items.size();
		for (int i = 0; i < size; i++) {
			Pair pair = (Pair) this.items.get(i);
			String selection = (String) pair.getFirstValue();
			String desc = (String) pair.getSecondValue();
			XmlTag item = 
				new XmlTag("CTV3", selection);
			// A blank description is left out, and readFields reads it back as "", so blank and
			// missing descriptions round-trip alike.
			item.setAttributeIfNotBlank("CTV3Desc",desc);
			state.addChild(item);
		}
		state.setAttribute("Type", this.type);
	}

	/**
	 * Method returns an objectList of choice entries where each entry has
	 * an id of the ctv3 code; a blank description is looked up from the code
	 * @param addDontKnow whether to start the list with an empty entry
	 * @return objectlist of choice entries
	 */
	public DataList getOptions(boolean addDontKnow) {
		DataList result = new DataList();
		if (addDontKnow){
			// The empty entry has a null id, so choosing it yields no code.
			result.add(new ChoiceEntry(null, ""));
		}
		DataList items = getItems();
		for (int i = 0; i < items.size(); i++) {
			Pair cur = (Pair) items.get(i);
			String code = (String) cur.getFirstValue();
			String desc = (String) cur.getSecondValue();
			// A blank template description is replaced by the description looked up from the code.
			// A non-blank one is always kept.
			if (StringUtils.isBlank(desc)){
				desc = CodedValue.lookupDescription(code);
			}
			result.add(new ChoiceEntry(code,desc));
		}
		return result;
	}

	/**
	 * Returns the list of approved choices in this list,
	 * in the order specified in the template.
	 * 
	 * @return List of {@link Pair}
	 */
	public DataList getItems() {
		return this.items;
	}
	
	/**
	 * Returns all the codes approved in this select-list
	 * 
	 * @return List of {@link String}
	 */
	private DataList getItemCodes() {
		return Pair.getFirsts(getItems());
	}
	

	/**
	 * This method returns whether or not the CTV3SelectList widget type 
	 * is Combo
	 * @return true if widget type is Combo, false otherwise
	 */
	public boolean isCombo() {
		// The comparison with the stored Type attribute is exact and case-sensitive.
		return this.type.equals(CTV3SelectList.COMBO);
	}
	
	/**
	 * This method returns whether or not the CTV3SelectList widget type 
	 * is Radio
	 * @return true if widget type is Radio, false otherwise
	 */
	public boolean isRadio() {
		return this.type.equals(CTV3SelectList.RADIO);
	}
	
	/**
	 * This method returns whether or not the CTV3SelectList widget type 
	 * is CheckBox
	 * @return true if widget type is CheckBox, false otherwise
	 */
	public boolean isCheckBox() {
		return this.type.equals(CTV3SelectList.CHECKBOX);
	}

	
	/**
	 * @see CodedComponent#matches
	 */
	@Override
	public boolean matches(AbstractClinicalEntry entry) {
		boolean result = false;
		if (entry instanceof ClinicalEvent) {
			ClinicalEvent evt = (ClinicalEvent) entry;
			String code = evt.getReadCode();
			DataList selectable = getItemCodes(); 
			// This tests exact membership among the item codes. Unlike a limited selection,
			// ancestors are not considered.
			result = selectable.contains(code); 
		}
		return result;
	}
	
	@Override
	public int getDependencyType(){
		return 3;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component2 createEditor() {
		return new CodeSelectionWidget(this);
	}
	
	/**
	 * Filters the candidates by the codes of this select list
	 * 
	 * @param candidates objects which might belong to this select list
	 * @param others further objects passed to the filter
	 * @return result of {@link ListFilter#filterByKeys}
	 */
	public DataList filterItems(
			final DataList candidates, final DataList others){
		// Duplicate codes in items collapse to a single key in the set.
		KeySet codesSet = new KeySet();
		int sz = this.items.size();
		for (int i = 0; i < sz; i++) {
			Pair item = (Pair) this.items.get(i);
			codesSet.add((String) item.getFirstValue());
		}
		final DataList result =
		    ListFilter.filterByKeys(codesSet, candidates, others);
		return result;
	}

	/** The patient's diagnoses for this list's codes, keyed by read code (see getDiagnosisMap). */
	public HashMap getCodeMap(Patient patient, boolean insertMode) {
		return getDiagnosisMap(patient, insertMode);
	}

	/** Records the chosen code for the patient on the given date with the notes. */
	public ClinicalEvent recordCode(FuzzyDate when, Patient patient, String code, String notes) {
		return createDiagnosis(when, patient, code, notes);
	}
}
