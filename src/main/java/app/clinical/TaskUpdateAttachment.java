/*
 * Describes one file attached to a task update: the organisations involved, file name, blob id,
 * size and two filing flags. writeTo and readFrom round-trip it through an "UpdateAttachment" XML
 * tag. TaskUpdate creates these in addAttachments and reads them back as children of its own
 * record.
 */
package app.clinical;

public final class TaskUpdateAttachment extends UniqueEntity {
  private String senderOrg = null;
  private String recipientOrg = null;
  private String fileName = null;
  private String blobId = null;
  /**
   * Stays -1 until set; writeTo still writes it, because Long.valueOf never returns null.
   */
  private long fileSize = -1;
  /**
   * These defaults match the ones readFrom applies to absent attributes: filed to the record and
   * not visible online.
   */
  private boolean attachToRecord = true;
  private boolean visibleOnline = false;

  // supported image file types
  public static final DataList IMAGE_EXTENSIONS = DataList.of(new String[]{"jpg", "png", "gif"}); 
  
  /**
   * The attribute names, spelling included, must match the names readFrom reads exactly.
   */
  @Override public void writeTo(XmlTag task, boolean includeHeader) {
    task.setAttributeIfNotNull("SenderOrg", senderOrg);
    task.setAttributeIfNotNull("RecipientOrg", recipientOrg);
    task.setAttributeIfNotNull("fileName", fileName);
    task.setAttributeIfNotNull("blobId", blobId);
    task.setLongAttributeIfNotNull("TaskAttachmentFileSize", 
        Long.valueOf(fileSize));
    task.setYesNoAttribute("TaskAttachFileToRecord", attachToRecord);
    task.setYesNoAttribute("TaskVisableOnline", visibleOnline);
  }

  @Override public void readFrom(XmlTag task) {
    senderOrg = task.getAttribute("SenderOrg");
    recipientOrg = task.getAttribute("RecipientOrg");
    fileName = task.getAttribute("fileName");
    blobId = task.getAttribute("blobId");
    fileSize = task.getLongAttribute("TaskAttachmentFileSize");
    attachToRecord = task.getYesNoAttribute("TaskAttachFileToRecord", true);
    visibleOnline = task.getYesNoAttribute("TaskVisableOnline", false);
  }

  @Override
  public String getTagName() {
    return "UpdateAttachment";
  }
  
  @Override
  public UniqueEntity newInstance() {
    return new TaskUpdateAttachment();
  }

  public String getSenderOrg() {
    return senderOrg;
  }
  
  public void setSenderOrg(String senderOrg) {
    this.senderOrg = senderOrg;
  }

  public String getRecipientOrg() {
    return recipientOrg;
  }
  
  public void setRecipientOrg(String recipientOrg) {
    this.recipientOrg = recipientOrg;
  }
  
  public String getFileName() {
    return fileName;
  }
  
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  public String getBlobId() {
    return blobId;
  }
  
  public void setBlobId(String blobId) {
    this.blobId = blobId;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public boolean isAttachToRecord() {
    return attachToRecord;
  }

  /** Whether this attachment's file should be added to the patient record. */
  public void setAttachToRecord(boolean attachToRecord) {
    this.attachToRecord = attachToRecord;
  }

  public boolean isVisibleOnline() {
    return visibleOnline;
  }

  /** Whether this task's attachment should be viewable online. */
  public void setVisibleOnline(boolean visibleOnline) {
    this.visibleOnline = visibleOnline;
  }

  /**
   * True when the extension returned by FileUtils3 is in IMAGE_EXTENSIONS, compared as returned
   * with DataList.contains.
   */
  public boolean isImage() {
    String extension = FileUtils3.getExtension(fileName);
    return IMAGE_EXTENSIONS.contains(extension);
  }
}
