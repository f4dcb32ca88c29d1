package app.clinical;

/**
 * Turns a patient-app message's formatted string (text with markup) into its plain text: tags are
 * dropped, line breaks kept, and the five XML entities decoded.
 */
public final class MessageParser
{
	private MessageParser()
	{
	}

	public static Message parse(String formatted)
	{
		if (formatted == null)
		{
			return new Message("");
		}
		String text = formatted.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
		text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
		return new Message(text);
	}
}
