package app.clinical;

/**
 * The readable content of a patient-app message: its plain text.
 */
public final class Message
{
	private final String text;

	public Message(String text)
	{
		this.text = text == null ? "" : text;
	}

	public String getText()
	{
		return text;
	}

	/** True when the message has no text to show. */
	public boolean isEmpty()
	{
		return text.trim().isEmpty();
	}
}
