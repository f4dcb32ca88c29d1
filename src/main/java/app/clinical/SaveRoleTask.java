/*
 * Sends one staff role's XML inside a SaveRole message, marks the task as a save request, and
 * gives the role back as its cache entry.
 */
package app.clinical;

/**
 * SaveRole: uploads one staff role; the reply is read by SaveRoleReplyHandler.
 */
public class SaveRoleTask extends CachedMessage
{
	private final StaffRole role;

	public SaveRoleTask(StaffRole role)
	{
		this.role = role;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SaveRole");
		message.addChild(role.toXml(true));
		return message;
	}

	@Override
	public ReplyHandler createReplyHandler()
	{
		// The handler gets no reference to the role being saved.
		return new SaveRoleReplyHandler();
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}

	@Override
	public StorableEntity getCacheEntry()
	{
		return role;
	}
}
