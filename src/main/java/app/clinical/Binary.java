/*
 * Holds a content type and a string payload. It adds them to the XML and JSON trees that
 * Stu3Resource builds, and reads them back after the superclass has read its own part.
 * getContentBytes decodes the stored string with Base64Codec.
 */
package app.clinical;

import java.text.ParseException;

public class Binary extends Stu3Resource {

	public static final String MIME_TYPE_PDF = "application/pdf";
	private String contentType = null;
	private String content = null;

	@Override
	public XmlTag toXmlTree()
	{
		final XmlTag e = super.toXmlTree();
		// The contentType child is added even when the value is null, whereas content is written
		// only when it is not blank.
		e.addEmptyChild("contentType").setAttribute("value", contentType);
		e.setChildAttributeIfNotBlank("content", "value", content);
		return e;
	}

	@Override
	public void readFromElement(final XmlTag e) throws ParseException, InvalidResourceException
	{
		super.readFromElement(e);
		contentType = XmlTag.getChildAttribute(e, "contentType", "value");
		// Content is read with the mandatory accessor and contentType with the optional one.
		content = XmlTag.getMandatoryChildAttribute(e, "content", "value");
	}

	@Override
	public ValidationOutcome defaultValue()
	{
		return null;
	}

	@Override
	public String getResourceTypeName()
	{
		return "Binary";
	}

	public byte[] getContentBytes()
	{
		try
		{
			// Any Throwable raised during decoding yields null, so callers must check the result.
			return Base64Codec.decode((CharSequence) content);
		}
		catch (final Throwable t)
		{
			return null;
		}
	}

	@Override
	public JsonObject toJsonValue() {
		final JsonObject jObj = super.toJsonValue();
		jObj.putStringIfNotEmpty("contentType", contentType);
		jObj.putStringIfNotEmpty("content", content);
		return jObj;
	}

	@Override
	public void fromJsonTree(final JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		this.contentType = json.getString("contentType");
		this.content = json.getString("content");
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
