/*
 * Builds a request for one stored item: the setters fill three optional strings, buildDocument
 * turns them into a GetBinaryData XML tag, and createReplyHandler passes the same id to the reply
 * handler.
 */
package app.clinical;

/**
 * GetBinaryData: fetches one stored attachment or image; the reply (GetBinaryDataReply, carrying
 * the same UniqueId) is read by GetBinaryDataReplyHandler.
 */
public class GetBinaryDataMessage extends QueueMessage
{
	private String binaryDataId = null;
	private String e2eUniqueId = null;
	private String organisationId = null;

	public void setBinaryDataId(String binaryDataId)
	{
		this.binaryDataId = binaryDataId;
	}

	public void setE2eUniqueId(String e2eUniqueId)
	{
		this.e2eUniqueId = e2eUniqueId;
	}

	public void setOrganisationId(String organisationId)
	{
		this.organisationId = organisationId;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag root = new XmlTag("GetBinaryData");
		root.setAttribute("UniqueId", binaryDataId);
		// E2eUniqueId and OrgId are left out when blank, while UniqueId is set unconditionally.
		root.setAttributeIfNotBlank("E2eUniqueId", e2eUniqueId);
		root.setAttributeIfNotBlank("OrgId", organisationId);
		return root;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		// Call setBinaryDataId first, because the handler keeps the id value held at this moment.
		return new GetBinaryDataReplyHandler(binaryDataId);
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
}
