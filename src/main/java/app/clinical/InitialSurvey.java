/*
 * Action behind the health profile card's summary prompt. Performing it launches the patient
 * summary template by its id, and it reports -1 as its action id.
 */
package app.clinical;

class InitialSurvey
extends PxAction
{
    final HealthProfileScreen screen;

    InitialSurvey(HealthProfileScreen screen)
    {
        super();
        this.screen = screen;
    }//constructor

    @Override
    protected void performAction()
    {
        Template.launchByUniqueId(Template.getPatientSummaryTemplateId());
    }//performAction()

    @Override
    public int getActionId()
    {
        return -1;
    }//getActionId()
}
