/*
 * Answers the "nothing to record" prompt from the health profile card. Accepting moves the
 * background patient to current, records a clinical event with the captured category code, then
 * finishes that patient. Rejecting does nothing. The prompt only appears when the card has a
 * category bound.
 */
package app.clinical;

class NothingToRecordCallback  implements ShareDecision
{
    final String category;
    final HealthProfileScreen screen;

    NothingToRecordCallback(HealthProfileScreen screen, String category)
    {
        super();
        this.screen = screen;
        this.category = category;
    }//constructor

    @Override
    public void accept()
    {
        Patient patient = PatientCache.moveBackgroundToCurrent();
        ClinicalEvent.create(this.category, "", patient);
        PatientCache.finishPatient(patient, true);
    }//accept()

    @Override
    public void reject()
    {
        //DO NOTHING
    }//reject()
}
