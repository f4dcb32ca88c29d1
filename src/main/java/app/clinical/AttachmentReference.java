/*
 * Holds a reference to stored attachment data as a unique id plus a file name, and copies both to
 * and from attributes of an XmlTag. save and load take a prefix, so several references can share
 * one tag under different attribute names.
 */
package app.clinical;

public final class AttachmentReference implements ProtocolConstants3 {
    private String dataUniqueId = "";
    private String fileName     = "";

    /**
     * Both fields start as empty strings, so a new reference counts as empty until either field is
     * set.
     */
    public boolean isEmpty() {
        return this.dataUniqueId.isEmpty() && this.fileName.isEmpty();
    }

    /**
     * With prefix "Photo" the attributes written are "Photo_DataUniqueId" and "Photo_FileName".
     * load must use the same prefix to read them back.
     */
    public void save(XmlTag xmlTag, String prefix) {
        writeKeys(xmlTag, prefix + "_DataUniqueId", prefix + "_FileName");
    }

    public void load(XmlTag xmlTag, String prefix) {
        readKeys(xmlTag, prefix + "_DataUniqueId", prefix + "_FileName");
    }

    private void writeKeys(XmlTag xmlTag, String dataId, String fileNameKey) {
        xmlTag.setAttribute(dataId, this.dataUniqueId);
        xmlTag.setAttribute(fileNameKey, this.fileName);
    }

    private void readKeys(XmlTag xmlTag, String dataId, String fileNameKey) {
        this.dataUniqueId = xmlTag.getAttribute(dataId);
        this.fileName     = xmlTag.getAttribute(fileNameKey);
    }

    @Override
    public String toString () {
        return "DataUniqueId = [" + this.dataUniqueId + "], FileName = [" + this.fileName + "]";
    }

    /**
     * @return the dataUniqueId
     */
    public String getDataUniqueId() {
        return this.dataUniqueId;
    }

    /**
     * @param dataUniqueId the dataUniqueId to set
     */
    public void setDataUniqueId(String dataUniqueId) {
        this.dataUniqueId = dataUniqueId;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
