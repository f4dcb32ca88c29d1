/*
 * Holds an STU3 Communication resource's status, sender and subject, read from XML after the base
 * resource has read its own part. A field is left as it was when its child element is absent.
 */
package app.clinical;

import java.text.ParseException;

public class CareConnectCommunication extends Stu3Resource {

	/**
	 * Each of these is null until it is read or set, so the getters may return null.
	 */
	private String status = null;
	private ReferenceValue sender = null;
	private ReferenceValue subject = null;

	/**
	 * Status comes from the value attribute of the status child and is null when that attribute is
	 * missing. Sender and subject are each parsed as a reference from their own child.
	 */
	@Override
	public void readFromElement(final XmlTag e) throws ParseException, InvalidResourceException
	{
		super.readFromElement(e);

		final XmlTag s = e.getSingleChildByName("status");
		if (s!=null)
		{
			status = s.getAttributeOr("value",  (String)null);
		}

		XmlTag u = e.getSingleChildByName("sender");
		if (u!=null)
		{
			sender = ReferenceValue.fromXml(u);
		}

		u = e.getSingleChildByName("subject");
		if (u!=null)
		{
			subject = ReferenceValue.fromXml(u);
		}
	}

	@Override
	public XmlTag toXmlTree()
	{
		Log.debug("The writeToXml method has not been implemented on PxFhirStu3Communication.");
		return null;
	}

	@Override
	public ValidationOutcome defaultValue()
	{
		return null;
	}


	@Override
	public String getResourceTypeName() {
		return "Communication";
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ReferenceValue getSender() {
		return sender;
	}

	public void setSender(ReferenceValue sender) {
		this.sender = sender;
	}

	public ReferenceValue getSubject() {
		return subject;
	}

	public void setSubject(ReferenceValue subject) {
		this.subject = subject;
	}
}
