/*
 * Handles the result of saving agreements for a patient. A failed call or a reply status other
 * than 101 shows an error and leaves the licence screen open; otherwise the agreements are
 * confirmed for the patient and the screen closes.
 */
package app.clinical;

class TermsAcceptanceCallback implements Callback
{
    final Patient patient;
    final LicenceAgreementScreen screen;

    TermsAcceptanceCallback(LicenceAgreementScreen screen, Patient patient)
    {
        this.screen = screen;
        this.patient = patient;
    }

    public void onAccepted(ServerCallResult result)
    {
        // The payload is cast before success is checked, so it must be a SaveAgreementsReply even
        // when the call failed.
        SaveAgreementsReply reply = (SaveAgreementsReply)result.getPayload();

        if (!result.isSuccess() || reply.getStatus() != 101)
        {
            String msg = "An error occurred while trying to accept the Terms of Use and Privacy Policy. Please try again later.";
            Messages.showError(msg);
            return;
        }

        SignUpUtils.confirmAgreements(patient);
        screen.close();
    }

    @Override
    public void accept(Object o)
    {
        onAccepted((ServerCallResult)o);
    }
}
