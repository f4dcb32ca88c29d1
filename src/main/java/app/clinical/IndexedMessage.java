/*
 * Base for server requests whose XML root carries a start index. buildRequest creates a root tag
 * named by getTagName, adds BeginIndex to it, then lets the subclass fill in the body through
 * populateXml.
 */
package app.clinical;

public abstract class IndexedMessage implements ServerRequest
{
	/**
	 * Stays -1 until setBeginIndex is called; buildRequest writes it as text.
	 */
	private int beginIndex = -1;
	
	public abstract void populateXml(XmlTag _targetRoot);
	
	/**
	 * @return The tag name of the request.
	 */
	public abstract String getTagName();
	
	public abstract String getSummary();
	
	@Override
	public XmlTag buildRequest()
	{
		String tagName = getTagName();
		XmlTag root = new XmlTag(tagName);
		root.setAttributeIfChanged("BeginIndex", beginIndex + "", "0");
		populateXml(root);
		return root;
	}
	
	public int getBeginIndex()
	{
		return beginIndex;
	}
	
	public void setBeginIndex(int _beginIndex)
	{
		this.beginIndex = _beginIndex;
	}
	
	/**
	 * These requests never ask for an API message id.
	 */
	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}
	
	@Override
	public void setSessionId(String _id)
	{
		
	}
	
	@Override
	public final long getExpiryMillis()
	{
		DiagnosticLog.logErrorMessage("Shouldn't be calling getOrAssignApiMessageId() for this message, it does not need an ID.");
		return -1;
	}
	
	@Override
	public boolean isCompressed()
	{
		return false;
	}
}
