/*
 * Receives the files picked for an image record page and checks the first file's size; if it is
 * valid, it stores the bytes on the owner and shows them.
 */
package app.clinical;

// package access

class LoadFormCallback implements Callback {

    final ImageRecordPage owner;
    
    LoadFormCallback(ImageRecordPage owner) {
        this.owner = owner;
    }

    public void handleSelectedFile(DataList selectedFile) {
        // Only the first selected file is used; a null or empty list leaves the page unchanged.
        if (DataList.isNullOrEmpty(selectedFile)) {
            return;
        }
        SelectedFile itemRef = (SelectedFile)selectedFile.getFirst();
        String error = itemRef.validateSize();
       // A non-blank message from validateSize is shown, and the current image is kept.
       if (!StringUtils.isBlank(error)) {
            MessageDialog.showMessage(error);
            return;
        }
        this.owner.photoBytes = itemRef.getData();
        this.owner.imageCleared = false;
        this.owner.imageView.setImageBytes(this.owner.photoBytes);
    }
    
    @Override
    public void accept(Object value) {
        handleSelectedFile((DataList)value);
    }
}
