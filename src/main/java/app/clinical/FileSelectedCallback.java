/*
 * Receives the files picked by an attachment request, merges those not already held into the
 * owner's list, saves that list and refreshes the screen layout.
 */
package app.clinical;

class FileSelectedCallback implements Callback {
	
	//Properties
	final FileUploadField owner; 
	
	//Constructor 
	FileSelectedCallback(FileUploadField anOwner) {
		owner = anOwner; 
	}
	
	public void applyFiles(DataList selectedFiles) { 
		owner.files.mergeAbsent(selectedFiles);
		owner.saveToAdapter(); 
		owner.getScreen().refreshLayout(); 
	}
	
	public void accept(Object param) { 
		applyFiles((DataList)param); 
	}
	
}
