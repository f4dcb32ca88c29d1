/*
 * Edits a person's first name and surname in two text fields, each limited to 50 characters. The
 * values are held in a PersonName2 that is read from and written to a DataConnectAdapter. When
 * RegionChecks.isApxEnabled returns true, the first-name field is never created and only the
 * surname is edited. A selection event from either field saves the whole name object.
 * validateNames marks each required empty field with a translated error.
 */
package app.clinical;

//A component that allows the user to enter a first name and surname
public class NameEntry extends CompoundWidgetBase implements SelectionListener, DataConnect, SourceObject, NameFieldConstants {
	
	//Private Properties
	private final DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this); 
	private PersonName2 nameData = new PersonName2();
	/**
	 * Stays null when the region check disables first names; every use of it below is guarded by a
	 * null check or by the same region check.
	 */
	private TextInput firstNameField = null; 
	private TextInput surnameField = null;
	
	//Constructors
	public NameEntry(MobileScreen parentScreen) {
		super(parentScreen);
		prepareLayout();
	}
	
	protected ActionableLayout createLayout(MobileScreen screen) {
		BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
		if (!(RegionChecks.isApxEnabled())) { 
			firstNameField = screen.newTextFieldTx(false, "First name");
			// The source property strings match the getFirstName/setFirstName and
			// getSurname/setSurname pairs at the end of this class.
			firstNameField.setSourceProperty("FirstName"); 
			firstNameField.setMaximumLength(50); 
			row.add(firstNameField,1); 
		}
		surnameField = screen.newTextFieldTx(false, "Surname");
		surnameField.setSourceProperty("Surname"); 
		surnameField.setMaximumLength(50); 
		row.add(surnameField,1); 
		return row;
	}

	public void initialise() {
		super.initialise(); 
		if (firstNameField!=null) firstNameField.addListener(this);
		surnameField.addListener(this);
	}
	
	public void uninitialise() {
		// Listeners are removed before the superclass is uninitialised, the reverse of the order
		// used in initialise.
		if (firstNameField!=null) firstNameField.removeListener(this);
		surnameField.removeListener(this);
		super.uninitialise(); 
	}
	
	public boolean validateNames() {
		boolean hasFirstName = true;
		boolean hasSurname = true;
		
		String firstName = nameData.getFirstName(); 
		if (!(RegionChecks.isApxEnabled())) { 
			// Both checks run before returning, so both errors can show at once. For example, an
			// empty first name and an empty surname give two error texts and a result of false.
			hasFirstName = firstName.length() >= 1;
			if (!hasFirstName) firstNameField.setErrorText(TranslationCalls.translate("You must enter a first name"));
		}	
		hasSurname = nameData.getSurname().length() >= 1;
		if (!hasSurname) surnameField.setErrorText(TranslationCalls.translate("You must enter a surname"));
		
		return hasFirstName && hasSurname;
	}
	
	//DataConnect implementation
	public void onSelect(DataConnect component) {
		// The component is not inspected, so an edit in either field saves the entire name object.
		saveToAdapter();
	}
	public DataConnectAdapter getDataConnectAdapter() {
		return dataConnectAdapter;
	}
	public void saveToAdapter() {
		dataConnectAdapter.saveData(nameData);
	}
	public void refresh() {
		loadFromAdapter();
	}
	public void loadFromAdapter() {
		// Replaces the held object, so later setter calls write into whatever object the adapter
		// returned.
		nameData = (PersonName2) dataConnectAdapter.loadData();
	}
	public void setSourceProperty(String aSourceProperty) {
		dataConnectAdapter.setSourceProperty(aSourceProperty);
	}
	public String getSourceProperty() {
		return dataConnectAdapter.getSourceProperty();
	}
	public void setSourceObject(SourceObject aSourcePropertySource) {
		dataConnectAdapter.setSourceObject(aSourcePropertySource);
	}
	public SourceObject getSourceObject() {
		return dataConnectAdapter.getSourceObject();
	}
	public void addListener(SelectionListener listener) {
		dataConnectAdapter.addListener(listener);
	}
	public void removeListener(SelectionListener listener) {
		dataConnectAdapter.removeListener(listener);
	}	
	public boolean getDataSaved() {
		return true;
	}

	public short getComponentType() {
		return 0;
	}
	
	//Name fields connected to the output-bound properties 
	public String getFirstName() { 
		return nameData.getFirstName(); 
	}
	public void setFirstName(String aFirstName) { 
		nameData.setFirstName(aFirstName);
	}
	public String getSurname() { 
		return nameData.getSurname(); 
	}
	public void setSurname(String aSurname) { 
		nameData.setSurname(aSurname);
	}	

}
