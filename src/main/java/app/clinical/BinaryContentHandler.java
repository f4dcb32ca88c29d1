/*
 * Decodes a reply's text from Base64 into a byte array that callers read back through getContent.
 * Every reply is accepted, and the tag name is empty.
 */
package app.clinical;

public class BinaryContentHandler implements ReplyHandler
{
	private byte[] content = null;

	public BinaryContentHandler()
	{
	}
	
	@Override
	public void handleReply(XmlTag tag)
	{
		content = Base64Codec.decode(tag.getText());	
	}
	
	public byte[] getContent()
	{
		return content;
	}

	public void setContent(byte[] content)
	{
		this.content = content;
	}

	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}

	@Override
	public String getTagName()
	{
		return "";
	}
}
