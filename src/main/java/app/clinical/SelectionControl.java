package app.clinical;

import java.util.HashMap;
import java.util.Set;

/**
 * Base component for widgets on tasks which result in new CTV3 entries.
 * 
 * 
 */
public abstract class SelectionControl extends NotesControl
		implements DependencyValueSource {
	
	/*
	 * List of selected terms
	 */
	private DataList values = new DataList();
	
	/**
	 * Creates a new <code>SelectionControl</code> component
	 * 
	 * @param product
	 *        Product being recorded
	 */
	public SelectionControl(CodedComponent product) {
		super(product);
	}
	
	@Override
	protected String getValueText() {
		// Each selected code becomes its coded value and then its description. The descriptions
		// are joined with ", ", so two codes give "first, second".
		DataList codes = CodedValue.getCodes(this.getSelectedCodes());
		DataList descriptions = DataList.mapAll(codes,
						CodedValue.DEFAULT_EXTRACTOR);
		return DataList.join(descriptions, ", ");
	}
	
	/**
	 * The items have a value if at least one item is selected
	 * 
	 * @return true if this component has a non-null selection
	 */
	@Override
	public boolean hasValue() {
		return !DataList.isNullOrEmpty(this.values);
	}
	
	/**
	 * Adds the selected items to the patient's record, adopting common
	 * information such as date and note.
	 */
	@Override
	public void addToEvent(Patient patient) {
		// One diagnosis is created per selected code, and all of them share the same event date
		// and notes.
		int size = this.values.size();
		for (int i = 0; i < size; i++) {
			String code = (String) this.values.get(i);
			CodedComponent entity = (CodedComponent) getEntity();
			entity.createDiagnosis(getDtEvent(), patient, code, getNotes());
		}
	}
	
	/**
	 * @return True if at least one item is selected
	 */
	@Override
	public boolean isComparable() {
		return hasValue();
	}
	
	
	@Override
	public void reset() {
		// A new list replaces the old one instead of clearing it, so a list handed out by
		// getSelectedCodes or passed to setSelectedCodes keeps its contents.
		this.values = new DataList();
	}

	@Override
	public long getComparator() {
		return 4L;
	}

	@Override
	public float getComponentValue() {
		return -1;
	}

	@Override
	public DataList getComponentReadCodes() {
		return CodedValue.getCodes(getSelectedCodes());
	}

	/**
	 * @return the selectedCodes
	 */
	public DataList getSelectedCodes() {
		return this.values;
	}

	public void setSelectedCodes(DataList selectedReadCodes) {
		// The caller's list is stored as is, so later changes to that list change the selection.
		this.values = selectedReadCodes;
	}


	public String getSelectedCode() {
		// Returns only the first of possibly several selected codes.
		return (String)this.values.getFirst();
	}

	public void setSelectedCode(String code) {
		this.values = DataList.singletonIfNotNull(code);
	}

	/**
	 * @return the coded value of the selected code, or null if none
	 */
	public CodedValue getSelectedReadCode() {
	    final String selectedCode = getSelectedCode();
	    if (selectedCode == null){
	        return null;
	    }
	    return CodedValue.getByCode(selectedCode);
	}

	/**
	 * Selects the code of the given read code entry, or clears the selection
	 * when it is null.
	 * @param readCodeEntry
	 *        selected read code for the diagnosis.
	 */
	public void setSelectedReadCode(final CodedValue readCodeEntry) {
		if (readCodeEntry == null) {
			setSelectedCode(null);
			return;
		}
		setSelectedCode(readCodeEntry.getCode());
	}
	/**
	 * Loads the value of this component from the underlying record 
	 * @param patient
	 * 				> source patient
	 */
	@Override
	public void loadValue(Patient patient) {
	    final CodedComponent entity = ((CodedComponent)getEntity());
	    // The map's keys become the selected codes, in the map's key order, and its values are
	    // passed to loadNotes. allowsEmpty is passed through so subclasses control whether an
	    // empty selection is allowed.
	    HashMap diagnoses = entity.getDiagnosisMap(patient, allowsEmpty());
	    loadNotes(new DataList(diagnoses.values()),patient, false);
	    final Set keys = diagnoses.keySet();
        this.values = new DataList(keys);
	}

	/**
	 * Defines on derived classes whether the child component allows for the 
	 *   selected values on association collection to be empty or not. Components
	 *   that do not allow for this scenarios, should override this method to 
	 *   return false 
	 */
	protected boolean allowsEmpty() {
		return true;
	}
	
}
