/*
 * Holds one attachment made of a scheme, file type and raw bytes. Checks a list of attachments and
 * returns the first validation message found, or "" when every entry passes.
 */
package app.clinical;

/**
 * An attachment with a scheme, file type and data
 */
public final class Attachment3
{
  private static final String pngFileType="PNG";
  private String fileType="";
  private String scheme="";
  private byte[] data=null;

  public Attachment3(String scheme,String fileType,byte[] data)
  {
    this.scheme=scheme;
    this.fileType=fileType;
    this.data=data;
  }

  /**
   * Stops at the first attachment with an error, and an empty list returns "". Each element must
   * be an Attachment3, or the cast throws ClassCastException.
   */
  public static String findFirstData(DataList list)
  {
    for(int i=0;i<list.size();i++)
    {
      Attachment3 candidate=(Attachment3)list.get(i);
      String error=candidate.validate();
      if(!StringUtils.isBlank(error))
        return error;
    }
    return "";
  }

  private String validate()
  {
    if(StringUtils.isBlank(scheme))
      return "No scheme set for attachment.";
    if(StringUtils.isBlank(fileType))
      return "No code set for attachment.";
    // Only "PNG" is accepted, case-sensitively, so "png" is rejected with a message naming the
    // type.
    if(!fileType.equals(pngFileType))
      return TranslationCalls.translateWithArg("Unsupported File Type [{0}]",(Object)fileType);
    // Data is checked last, so an attachment with a wrong type reports the type error even if it
    // has no data.
    if(ByteUtil.isEmpty(data))
      return "No data set for attachment.";
    return "";
  }

  public String getScheme()
  {
    return scheme;
  }

  public void setScheme(String scheme)
  {
    this.scheme=scheme;
  }

  public String getFileType()
  {
    return fileType;
  }

  public void setFileType(String attachmentType)
  {
    fileType=attachmentType;
  }

  public byte[] getData()
  {
    return data;
  }

  public void setData(byte[] data)
  {
    this.data=data;
  }
}
