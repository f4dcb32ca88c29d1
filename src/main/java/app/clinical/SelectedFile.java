package app.clinical;

import java.util.Arrays;

/**
 * Holds one chosen file's bytes, base name and lower-cased extension. Equality and hash use only
 * the bytes.
 */
public final class SelectedFile {

    // ======
    // Fields
    // ======

    private byte[] data = null;
    private String fileName = null;
    private String fileExtension = null;

    // ===========
    // Constructor
    // ===========

    public SelectedFile(byte[] d, String f, String ext) {
        this.data = d;
        this.fileName = f;
        // Throws NullPointerException if ext is null. Data and name may be null.
        this.fileExtension = ext.toLowerCase();
    }

    // ==================
    // Validation methods
    // ==================

    /**
     * Validate the size of the file. The file cannot be too large or too small (empty).
     *
     * @return    Error message for invalid file or blank if okay
     */
    public String validateSize() {

        String message = "";

        // 3145728 bytes is 3 * 1024 * 1024. A file of exactly that size passes.
        if (this.getSize() > 3145728L) {
            message = TranslationCalls.translateWithArg("You cannot select files larger than {0}", (Object) FileUtils.MAX_FILE_SIZE_TEXT);

        } else if (this.getSize() == 0) {
            message = TranslationCalls.translate("Select a non-empty file");
        }

        return message;
    }

    /** The error that stops this file being saved, or blank if okay; as validateForSave. */
    public String getValidationError() {
        return validateForSave();
    }

    /**
     * Validate that can save this file to the DB.
     * @return    Error message for invalid file or blank if okay
     */
    public String validateForSave() {

        // validate size
        String error = this.validateSize();
        // Size is checked first, so an oversized file never reaches the extension or executable
        // checks.
        if (!StringUtils.isBlank(error)) {
            return error;
        }

        // validate extension okay
        String ext = this.getFileExtension();
        // Both checks must accept the extension. Failing either gives the same message.
        if (!EntityDatabase.getInstance().isValidEncoding(ext) || !FileUtils3.isDocumentExtension(ext)) {
            return TranslationCalls.translateWithArg("Files with extension '{0}' cannot currently be saved.", (Object) ext);

        } else if (FileUtils3.isExecutable(this.getData(), ext)) {
            return TranslationCalls.translate("You cannot save executable files.");

        } else if (this.getSafeFileName().length() > 255) {
            return TranslationCalls.translateWithInt("Enter a file name shorter than {0} characters.", 255);
        }

        // valid file
        return "";
    }

    // ==========
    // Properties
    // ==========

    public byte[] getData() {
        return this.data;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Return the size of the file in bytes.
     *
     * @return   Size
     */
    public long getSize() {
        if (this.data == null) {
            return 0;

        } else {
            return this.data.length;
        }
    }

    /**
     * Return the file name with the extension appended.
     *
     * @return   File name
     */
    public String getSafeFileName() {

        // initialise name
        String name = this.getFileName();

        // add the extension to the name
        if (!StringUtils.isBlank(this.fileExtension)) {
            // A blank extension adds no dot. For example, "report" and "pdf" give "report.pdf"
            // before spaces are collapsed.
            name += "." + this.fileExtension;
        }

        return FileUtils2.collapseSpaces(name);
    }

    /**
     * Update the name of the file. Does not override equals.
     *
     * @param newFileName   New file name
     */
    public void setFileName(String newFileName) {
        this.fileName = newFileName;
    }

    // =======
    // Display
    // =======

    /**
     * Get displayable string
     *
     * @return The string
     */
    @Override
    public String toString() {
        return "PxSelectedFileWrapper{"
                + "fileName='" + fileName + '\''
                + ", fileExtension='" + fileExtension + '\''
                + '}';
    }

    /**
     * Two files with the same bytes are equal whatever their names, so renaming through
     * setFileName never changes equality or hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SelectedFile that = (SelectedFile) o;
        return Arrays.equals(this.data, that.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    /**
     * See if a handler exists for this selected file, using the handler's
     * own logic to verify.
     *
     * @return    Handler or null if no handler
     */
    public BinaryPayload findApplicableHandler() {

        // Handlers are tried in list order and the first that verifies wins. A handler that fails
        // is still left populated with this file.
        DataList hl = createHandlers();

        BinaryPayload handler;
        for (int n = 0; n < hl.size(); n++) {
            handler = (BinaryPayload) hl.get(n);
            handler.populate(this.data, this.fileName, this.fileExtension);
            if (handler.verify()) {
                return handler;
            }
        }

        return null;
    }

    /**
     * AliOcrConfig is added after the stored handlers, so it is tried last.
     */
    private static DataList createHandlers() {

        // NEW HANDLERS MUST BE MANUALLY ADDED HERE

        // create list of known handlers
        DataList hl = CacheFacade.getStore().getHandlers();

        // add handlers
        hl.add(new AliOcrConfig());
        return hl;
    }

}
