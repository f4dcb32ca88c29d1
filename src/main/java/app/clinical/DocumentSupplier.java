/*
 * Producer that, when produce is called, sends a SaveAgreementsRequest for its patient through
 * ApiRequests and returns the resulting ServerCallResult.
 */
package app.clinical;

class DocumentSupplier implements Producer
{
    final Patient patient;
    final LicenceAgreementScreen screen;

    DocumentSupplier(LicenceAgreementScreen screen, Patient patient)
    {
        this.screen = screen;
        this.patient = patient;
    }

    public ServerCallResult saveAgreements()
    {
        return ApiRequests.sendRequest(new SaveAgreementsRequest(patient));
    }

    @Override
    public Object produce()
    {
        return saveAgreements();
    }
}
