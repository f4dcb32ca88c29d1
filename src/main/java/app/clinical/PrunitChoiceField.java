/*
 * Presents a labelled choice control whose options are the PrunitChoice values for ownerCode,
 * filtered by categoryCode and preceded by a blank option; in offline mode they are sorted by
 * order. The selection is held in prunitChoice, which the inner control reaches through the
 * PrunitChoice shadow property. The value is mirrored to the DataConnectAdapter only once a source
 * property is set, and loadFromAdapter does nothing without one. The error text and the required
 * flag are passed through to the inner control.
 */
package app.clinical;

//A choice field whose options are loaded from ownerCode and categoryCode
final public class PrunitChoiceField extends CompoundWidgetBase implements ChoiceField, CheckField, SourceObject, ErrorDisplayable {
	
	//Private instance variables 
	private DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);
	private String label = null; 
	private String ownerCode = null;
	private String categoryCode = null;
	private boolean mandatory = false; 
	private PrunitChoice prunitChoice = null; 
	private TextItemView choiceField = null; 

	//Constructor
	public PrunitChoiceField(MobileScreen parentScreen, String lbl, String ownCode, String catCode, boolean man) {
		super(parentScreen);
		label = lbl;		
		ownerCode = ownCode; 
		categoryCode = catCode; 
		mandatory = man; 
		prepareLayout(); 
	}

	//Screen layout implementation 
	protected ActionableLayout createLayout(MobileScreen screen) {
		BoxLayout2 layout = screen.newFlexRow(Orientation.VERTICAL);
		choiceField = screen.newToggleWithLabel(label, true);
		choiceField.setSourceObject(this); 
		choiceField.setSourceProperty("PrunitChoice"); 
		choiceField.setRequired(mandatory); 
		layout.add(choiceField);
		// Called only after choiceField is assigned, because loadOptions writes the options into
		// it.
		loadOptions(); 
		return layout;
	}
	
	//To get the options for the choice field, we use ownerCode and categoryCode  
	private void loadOptions() { 
		DataList filteredData = CodeMapping.filterByMapping(PrunitChoice.getChoicesOfType(ownerCode), categoryCode); 
		// Sorting happens only offline; online, the options keep the order returned by the mapping
		// filter.
		if (Session2.isOfflineMode()) filteredData.sortBy(LabelSource.ORDER_COMPARATOR); 
		choiceField.setOptions(AnswerMap.fromValuesWithBlank(filteredData));
	}
	
	//API for the caller to get/set choice and categories
	public PrunitChoice getPrunitChoice() { 
		return prunitChoice;  
	}
	public void setPrunitChoice(PrunitChoice newPrunitChoice) {
		prunitChoice = newPrunitChoice; 
		// Without a source property, the value stays local to this field and nothing is written to
		// the adapter.
		if (!(StringUtils.isNullOrEmpty(getSourceProperty()))) saveToAdapter(); 
	}

	//DataConnect implementation
	public DataConnectAdapter getDataConnectAdapter() {
		return dataConnectAdapter;
	}
	public void saveToAdapter() {
		dataConnectAdapter.saveData(prunitChoice);
	} 		
	public void refresh() {
		loadFromAdapter();
	}
	public void loadFromAdapter() {
		if (StringUtils.isNullOrEmpty(getSourceProperty())) return; 
		// Going through the setter writes the loaded value straight back to the adapter, since a
		// source property is known to be set at this point.
		setPrunitChoice((PrunitChoice) dataConnectAdapter.loadData());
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
	public void addSelectionListener(SelectionListener listener) {
		addListener(listener);
	}
	public void removeSelectionListener(SelectionListener listener) {
		removeListener(listener);
	}	
	public boolean getDataSaved() {
		return true;
	}
	public short getComponentType() {
		return 7;
	}	
	public String getSourcePropertyShadowMapKey() { 
		// With no source property, the key is the class name, so every unbound instance of this
		// field shares the same key.
		if (StringUtils.isNullOrEmpty(getSourceProperty())) return getClass().getName(); 
		else return super.getSourcePropertyShadowMapKey();
	}
	
	public void setMandatory(boolean man) {
		mandatory = man; 
		// Keeps the flag and the inner control's required marker in step.
		choiceField.setRequired(man);
	}
	
	//ErrorDisplayable implementation
	public void setErrorText(String anError) {
		choiceField.setErrorText(anError); 
	}
	public CharSequence getError() {
		return choiceField.getError(); 
	}	

}
