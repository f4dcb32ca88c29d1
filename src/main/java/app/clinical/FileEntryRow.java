/*
 * Shows one selected file as a mandatory, editable name field, with the file's extension and
 * formatted size as a suffix, followed by a red remove button. The field reads and writes the
 * edited name through this row's FileName shadow property. On a selection event from the field,
 * the name is copied onto the file and the owning FileUploadField saves its list. The remove
 * action hands the file back to the owner. check runs the file's own validation before checking
 * the edited name for illegal characters.
 */
package app.clinical;

import java.util.Collection;

class FileEntryRow extends CompoundWidgetBase implements SelectionListener, SourceObject, Validator { 

	//Properties
	private FileUploadField owner = null; 
	private SelectedFile file = null; 
	/**
	 * Holds the edited name, not the file's. It starts empty and refreshFileName fills it from the
	 * file, so edits reach the file only through onSelect.
	 */
	private String fileName = "";
	private TextInput fileNameField = null; 

	//Constructor 
	public FileEntryRow (MobileScreen parentScreen, FileUploadField anOwner, SelectedFile aFile) { 
		super(parentScreen); 
		owner = anOwner; 
		file = aFile;  
		prepareLayout(); 
	}
 
	protected ActionableLayout createLayout(MobileScreen screen) {  
		//File name field followed by a remove button
		BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL); 
		row.setStretch(1); 
		fileNameField = screen.newTextFieldTx(false, "File name");
		fileNameField.setMandatory(true); 
		fileNameField.setSourceObject(this);  
		fileNameField.setSourceProperty("FileName");
		row.add(fileNameField); 
		ImageView2 removeButton = screen.newIconButtonWithImage(IconSize.MEDIUM_LARGE, "circle_cross"); 
		removeButton.setTint(Colours.RED); 
		removeButton.setCaption("Remove"); 
		row.add(removeButton,Alignment.CENTRED); 
		return row;
	}
	
	public void initialise() { 
		super.initialise(); 
		// The listener is attached here and detached in uninitialise, so the row only pushes edits
		// to its file while it is initialised.
		fileNameField.addListener(this); 
		refreshFileName(); 
	}
	
	public void uninitialise() { 
		super.uninitialise(); 
		fileNameField.removeListener(this); 
	}
	
	private void refreshFileName() { 
		fileName = file.getFileName(); 
		String fileExtension = file.getFileExtension(); 
		String fileSizeString = FileUtils.formatSize(file.getSize());
		// Keeps the extension and size out of the editable text. For example, extension "pdf" and
		// a size string "12 KB" give the suffix ".pdf (12 KB)".
		fileNameField.setSuffix(TempBuffers.concat(".",fileExtension," (",fileSizeString,")")); 
		fileNameField.reset(); 
	}
	
	public boolean handleAction(String action) { 
		// Matches the caption given to the remove button in createLayout.
		if (action.equals("Remove")) {
			owner.removeFile(file);  
			return true; 
		}
		else return super.handleAction(action); 
	}

	public void onSelect(DataConnect component) {
		if (component == fileNameField) {
			if (file != null) {
				file.setFileName(fileName); 
				owner.saveToAdapter(); 
			}
		}
		else DataConnectAdapter.reportUnrecognised(component);		
	}

	
	//Validation
	public boolean check() { 
		// A message from the file's own validation takes precedence; the illegal-character check
		// only runs when that message is null or empty.
		String msg = file.validateForSave(); 
		if (!StringUtils.isNullOrEmpty(msg)) { 
			fileNameField.setErrorText(msg); 
			return false; 
		}
		else { 
			if (FileUtils3.containsIllegalChars(fileName)) {
				String errorMsg = TranslationCalls.translateWithArg("Enter a file name which doesn't contain the characters {0}",DataList.join((Collection)FileUtils3.ILLEGAL_CHARS_UNIX,"")); 
				fileNameField.setErrorText(errorMsg); 
				return false; 
			}
			else return true; //File validation passed and there are no illegal chars
		}
	}
	
	//Shadow property pass-through 
	public String getFileName() { 
		return fileName; 
	}
	public void setFileName(String aName) { 
		fileName = aName; 
	}
	

	
}
