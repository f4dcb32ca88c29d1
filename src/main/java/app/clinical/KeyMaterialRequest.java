package app.clinical;

/**
 * KeyMaterial: asks for the key named by a common name (developer reference-data builds); the
 * reply's OrgEncKey is base64. A failed attempt is not retried.
 */
public final class KeyMaterialRequest extends AbstractMessageRequest
{
	private final String unitId;
	private final short commonName;
	private String orgEncKey = "";

	public KeyMaterialRequest(String unitId, short commonName)
	{
		this.unitId = unitId;
		this.commonName = commonName;
	}

	@Override
	public String getTagName()
	{
		return "KeyMaterial";
	}

	@Override
	public boolean isRetryable()
	{
		return false;
	}

	@Override
	protected void fillMessage(XmlTag message)
	{
		message.setAttribute("UnitID", unitId);
		message.setShortAttribute("CommonName", commonName);
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		orgEncKey = Base64Codec.decodeToString(reply.getAttributeOr("OrgEncKey", ""));
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	public String getOrgEncKey()
	{
		return orgEncKey;
	}
}
