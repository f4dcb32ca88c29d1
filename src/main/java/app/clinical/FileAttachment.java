/*
 * Holds a named file's bytes plus an icon id, saved as a "Data" element whose text is the Base64
 * form of the bytes. load reverses save: it reads the FileName and IconUniqueId attributes and
 * decodes the element text back into bytes.
 */
package app.clinical;

public class FileAttachment {
    public static final String DATA_TAG = "Data";
    public static final String FILE_NAME_TAG = "FileName";
    public static final String ICON_UNIQUE_ID_TAG = "IconUniqueId";
    private String fileName = "";
    private byte[] data = null;
    private String iconUniqueId = null;

    public void load(XmlTag recordTag) {
        this.fileName = recordTag.getAttribute("FileName");
        this.iconUniqueId = recordTag.getAttribute("IconUniqueId");
        String encodedData = recordTag.getValueRaw();
        // Replaces data with the decoded bytes of the element text.
        this.data = Base64Codec.decode(encodedData);
    }

    /**
     * Attributes are written only when non-null. data is null until set or loaded.
     */
    public XmlTag save() {
        XmlTag section = new XmlTag("Data");
        section.setAttributeIfNotNull("FileName", this.fileName);
        section.setAttributeIfNotNull("IconUniqueId", this.iconUniqueId);
        section.setValueRaw(Base64Codec.encode(this.data));
        return section;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getIconUniqueId() {
        return this.iconUniqueId;
    }

    public void setIconUniqueId(String iconUniqueId) {
        this.iconUniqueId = iconUniqueId;
    }
}
