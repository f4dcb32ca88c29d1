package app.clinical;

/**
 * The default SessionFactory: its documents are RichText, empty or parsed from HTML.
 */
public class DocumentFactory implements SessionFactory
{
	@Override
	public Session3 createSession()
	{
		return new RichText();
	}

	/**
	 * The token is the document's HTML (as RichText.getToken gives it).
	 */
	@Override
	public Session3 createSessionFor(String token)
	{
		return RichText.fromHtml(token);
	}
}
