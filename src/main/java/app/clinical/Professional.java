package app.clinical;

/**
 * The professional side of a patient conversation: the staff member, team, user group or
 * organisation that messages go to.
 */
public class Professional {

	private final LabelSource recipient;

	public Professional(LabelSource recipient) {
		this.recipient = recipient;
	}

	/** Wraps the recipient, or gives null when there is none. */
	public static Professional of(LabelSource recipient) {
		return recipient == null ? null : new Professional(recipient);
	}

	/** The staff member, team, user group or organisation itself. */
	public LabelSource getRecipient() {
		return recipient;
	}

	public String getDisplayName() {
		return recipient.getTitle();
	}
}
