/*
 * Collects the file attachments returned by a get-binary-data reply, and exposes them as
 * attachment parts or saves them as a user image. handleReply reads the status and acts only on
 * success. It then either decompresses a single ThirdPartyCompressedData child into one
 * attachment, or decodes each child's Base64 text into a named FileAttachment. accepts matches the
 * reply's UniqueId attribute against the id given at construction. Attachments accumulate in one
 * list across calls, and hasData is true only when the status is success and that list is
 * non-empty.
 */
package app.clinical;

public final class GetBinaryDataReplyHandler implements ServerResponse, AttachmentReply
{
	public static final int STATUS_SUCCESS = 101;
	public static final int STATUS_PENDING = 102;
	public static final int STATUS_REJECTED = 103;
	
	public static final String REPLY_TAG = "GetBinaryDataReply";
	public static final String STATUS_KEY = "Status";
	
	private static final String FILE_NAME_KEY = "FileName";
	private static final String ATTACHMENT_FILE_NAME = "Attachment.html";
	
	private int status = -1;
	private DataList attachments = new DataList();
	private String uniqueId = null;
	
	public GetBinaryDataReplyHandler(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}
	
	@Override
	public void handleReply(XmlTag tag) throws UnexpectedTagException
	{
		this.status = tag.getIntAttribute(STATUS_KEY);
		if (this.status == Integer.MIN_VALUE)
		{
			throw new UnexpectedTagException("Missing status");
		}
		
		// Pending, rejected and any other status leave the attachment list untouched.
		if(this.status == STATUS_SUCCESS)
		{
			// Check if we've received a compressed attachment
			XmlTag compressedAttachmentTag = tag.getChildTag("ThirdPartyCompressedData");
			if(compressedAttachmentTag != null)
			{
				addCompressedAttachment(compressedAttachmentTag);
				// When the compressed child is present, the other children are not read.
				return;
			}
			
			DataList attachmentsTags = tag.getChildren2();
			for (int i=0; i<attachmentsTags.size(); ++i)
			{
				XmlTag attachmentTag = (XmlTag) attachmentsTags.get(i);
				FileAttachment attachment = new FileAttachment();
				
				attachment.setFileName(attachmentTag.getAttribute(FILE_NAME_KEY));
				
				String fileData = attachmentTag.getText();
				// Children with empty text are dropped, so a reply with two children, one of them
				// empty, yields one attachment.
				if (!StringUtils.isEmpty(fileData))
				{
					attachment.setData(Base64Codec.decode(fileData));
					this.attachments.add(attachment);
				}
			}
		}
	}
	
	private void addCompressedAttachment(XmlTag attachmentTag) 
	{
		// Compressed data is decoded with Base64Codec, while plain attachments use Base64Codec.
		byte[] compressedData = Base64Codec.decode((CharSequence) attachmentTag.getText());
		byte[] uncompressedData = FileUtils2.getFileStore().decompress(compressedData);
		// A null result from decompression adds nothing, so hasData stays false unless earlier
		// attachments exist.
		if(uncompressedData != null)
		{
			FileAttachment attachment = new FileAttachment();
			attachment.setData(uncompressedData);
			attachment.setFileName(ATTACHMENT_FILE_NAME);
			this.attachments.add(attachment);
		}
	}

	public int getStatus()
	{
		return this.status;
	}

	public DataList getAttachments()
	{
		return this.attachments;
	}
	/**
	 * Saves the returned attachments as a user image.
	 * @return the saved data, or null if saving failed
	 */
	public CachedData saveAsUserImage(String userImageUniqueId)
	{
		CachedData result = null;
		DataList attachments = getAttachments();
		CachedData data = new CachedData();
		data.setType(5);
		// All current attachments become the data chunks, and the entity is tagged with the given
		// user image id before saving.
		data.setDataChunks(attachments);
		data.initNew();
		data.setAttribute("UserImageUniqueId", userImageUniqueId);

		// Returns null when the save fails, so a null result means no entity was stored.
		if(EntityDatabase.getInstance().saveEntity(data))
		{
			result = data;
		}
		
		return result;
	}

	public boolean isSuccess()
	{
		return status == STATUS_SUCCESS;
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		String uniqueId = tag.getAttribute("UniqueId");
		boolean accepted = !StringUtils.isEmpty(uniqueId) && uniqueId.equals(this.uniqueId);
		if (!accepted)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + uniqueId +
					"] is different to ID on client [" + this.uniqueId + "]");
		}
		return accepted;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}

	/** The attachment's parts: the attachments of the reply. */
	@Override
	public DataList getParts()
	{
		return getAttachments();
	}

	/** True when the reply succeeded and carried data. */
	public boolean hasData()
	{
		return isSuccess() && !attachments.isEmpty();
	}
}
