/*
 * Lets the user attach files from the camera, the gallery or documents through three icon buttons,
 * lists each attached file as a FileEntryRow, and shows a warning caption below the list. Each
 * button action starts an attachment request whose FileSelectedCallback merges the chosen files
 * into files. Rows and the callback persist the list through saveToAdapter into the
 * DataConnectAdapter. loadFromAdapter replaces the list from the adapter and rebuilds the rows.
 * check requires at least one file.
 */
package app.clinical;

final public class FileUploadField extends CompoundWidgetBase implements DataConnect, SourceObject, ErrorDisplayable, Validator { 
	
	//Private Instance Properties
	private DataConnectAdapter dataConnectAdapter = new DataConnectAdapter(this);
	/**
	 * Passed unchanged with every attachment request this field starts.
	 */
	private int requestCode = -1;
	/**
	 * Package-private so FileSelectedCallback can merge newly picked files into it directly.
	 */
	DataList files = new DataList(); 
	private BoxLayout2 fileListPanel = null;
	private TextView errorLabel = null; 

	//Constructors
	public FileUploadField(MobileScreen parentScreen, int aRequestCode) {
		super(parentScreen);
		requestCode = aRequestCode;
		prepareLayout(); 
	}

	protected ActionableLayout createLayout(MobileScreen screen) {  
		//Create a layout we can use to style the entire control
		BoxLayout2 this_layout = screen.newFlexRow(Orientation.VERTICAL);  
		BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL); 
		this_layout.setPadding(Spacing.MEDIUM,Spacing.MEDIUM,Spacing.MEDIUM,Spacing.MEDIUM); 
		addSourceButton(screen,row,"file_from_camera","TakePhoto"); 
		addSourceButton(screen,row,"file_from_gallery","SelectImage"); 
		addSourceButton(screen,row,"file_from_documents","SelectDocument"); 
		this_layout.add(row); 
		fileListPanel = screen.newFlexRow(Orientation.VERTICAL); 
		this_layout.add(fileListPanel); 
		errorLabel = screen.newStyledBodyLabel(0);
		errorLabel.setStyle(TextStyle.CAPTION_WARNING); 
		this_layout.add(errorLabel); 
		return this_layout;
	}
	
	private void addSourceButton(MobileScreen screen, BoxLayout2 row, String imageKey, String action) {
		ImageView2 button = screen.newStyledIconButton(imageKey,IconSize.MEDIUM_LARGE,IconTint.PRIMARY); 
		// The action name is set as the caption, which is the same string handleAction compares
		// against.
		button.setCaption(action); 
		row.add(button); 
	}

	public boolean handleAction(String action) {
		if (action.equals("TakePhoto")) { 
			startCapture(AttachmentSource.TAKE_PHOTO); 
			return true; 
		}
		else if (action.equals("SelectImage")) { 
			startCapture(AttachmentSource.SELECT_IMAGE); 
			return true; 
		}
		else if (action.equals("SelectDocument")) { 
			startCapture(AttachmentSource.SELECT_DOCUMENT); 
			return true; 
		}
		// Unrecognised actions return false here rather than being passed to the superclass.
		return false; 
	}

	private void startCapture(AttachmentSource captureType) { 
		// A new callback is bound to this field for each request, so the results land in this
		// field's list.
		FileSelectedCallback callback = new FileSelectedCallback(this); 
		CacheFacade.getStore().requestAttachment(callback,captureType,requestCode,true);
	}
	
	//Called by FileEntryRow when its remove button is pressed
	public void removeFile(SelectedFile file) {
		files.remove(file); 
		// The list is saved before the refresh, so the adapter already holds the shortened list
		// when the screen refreshes.
		saveToAdapter(); 
		getScreen().refreshPlatform(); 
	}

	private void refreshFileList() {
		// The panel is cleared first so rebuilding does not duplicate rows; sizeSafe lets a null
		// list produce no rows.
		fileListPanel.clear(); 
		for (int i=0; i<DataList.sizeSafe(files); i++) {
			SelectedFile file = (SelectedFile)files.get(i); 
			FileEntryRow row = new FileEntryRow(getScreen(), this, file); 
			fileListPanel.add(row); 
		}
	}

	public boolean check() {
		// A null list and an empty list both fail, with the translated message shown in the error
		// label.
		if (DataList.isNullOrEmpty(files)) {
			setErrorText(TranslationCalls.translate("Select a file"));
			return false; 
		}
		else return true; 
	}
	
	public void setErrorText(String anError) {
		errorLabel.setText(anError);
	}
	public CharSequence getError() {
		return errorLabel.getText();
	}
	
	//DataConnect interface implementation
	public DataConnectAdapter getDataConnectAdapter() {
		return dataConnectAdapter;
	}
	public void saveToAdapter() {
		dataConnectAdapter.saveData(files); 
	}
	public void refresh() {
		loadFromAdapter();
	}
	public void loadFromAdapter() {
		// The loaded list replaces files outright, and the rows are rebuilt from it immediately.
		files = (DataList)dataConnectAdapter.loadData(); 
		refreshFileList(); 
	}
	public void setSourceProperty(String aSourceProperty) { 
		dataConnectAdapter.setSourceProperty(aSourceProperty);
	}
	public String getSourceProperty() { 
		return dataConnectAdapter.getSourceProperty();
	}
	public void setSourceObject(SourceObject aSourceObject) { 
		dataConnectAdapter.setSourceObject(aSourceObject);
	}
	public SourceObject getSourceObject() { 
		return dataConnectAdapter.getSourceObject();
	}	
	public void addListener(SelectionListener aListener) { 
		dataConnectAdapter.addListener(aListener);
	}
	public void removeListener(SelectionListener aListener) { 
		dataConnectAdapter.removeListener(aListener);
	}
	public boolean getDataSaved() { 
		return true;
	}		
	public short getComponentType() { 
		return 0;
	}
	
}
