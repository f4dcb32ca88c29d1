/*
 * Receives a Long through accept and, when it is zero or more, shows a translated dialog giving
 * that reference number with an OwnerRefreshTask attached. A value of -1 or below shows nothing.
 */
package app.clinical;

/*
 * Shows the reference number of a newly created contact.
 */
class ContactCreatedCallback implements Callback {
	
	final CreateContactForm owner;
	
	ContactCreatedCallback(CreateContactForm owner) {
		this.owner = owner;
	}

	
    public void onContactCreated(Long referenceId) {
		long created = referenceId.longValue();
		if (created > -1) {
			String reference = TranslationCalls.translateWithLong(
					"Created a contact with reference number: {0}", created);
			String title = "Contact Created";
			OwnerRefreshTask task = new OwnerRefreshTask(this);
			Messages.showDialog(reference, title, task);
		}
	}

    @Override
    public void accept(Object o) {
        onContactCreated((Long) o);
    }
}
