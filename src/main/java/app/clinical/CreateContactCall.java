/*
 * Producer that sends a create-contact request built from a form. It returns the new contact's id,
 * or -1 after showing an error or server message to the user.
 */
package app.clinical;

class CreateContactCall implements Producer {
    final boolean closeAutomatically;
    final CreateContactForm ownerName;


    CreateContactCall(final CreateContactForm form, final boolean closeAutomatically) {
        this.ownerName = form;
        this.closeAutomatically = closeAutomatically;
    }

    @Override
    public Long produce() {
        String body = ownerName.body;
        // A special end date is left out; otherwise the exact end time is appended to the body
        // after a blank line.
        if (!ownerName.endTime.isSpecialDate()) {
            body += "\n\nThe call finished at " + ownerName.endTime.toExactString() + ".";
        }

        CreateContactRequest request = new CreateContactRequest(ownerName.staffMember, ownerName.startTime, ownerName.summary,
                body, ownerName.context, closeAutomatically);

        ServerCallResult result = ApiRequests.sendRequest(request);
        if (!ServerCallResult.isSuccessful(result)) {
            Messages.showErrorMessage("There was an error creating the contact.");
            return -1L;
        }

        String message = request.getMessage();
        // Any non-blank server message is shown and also yields -1, even though the call itself
        // succeeded.
        if (!StringUtils.isBlank(message)) {
            Messages.showServerMessage(message);
            return -1L;
        }

        return request.getContactCreated();
    }
}
