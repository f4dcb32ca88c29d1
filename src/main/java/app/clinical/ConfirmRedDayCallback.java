/*
 * Answers the prompt about a red day with no reason. Accepting saves the status anyway through
 * saveStatus, and rejecting leaves the screen open so a reason can be chosen.
 */
package app.clinical;

class ConfirmRedDayCallback implements ShareDecision
{

    ConfirmRedDayCallback(ChangeAdmissionStatusScreen screen)
    {
        super();
        this.screen = screen;
    }//constructor
    final ChangeAdmissionStatusScreen screen;

    @Override
    public void accept()
    {
        screen.saveStatus();
    }//accept()

    @Override
    public void reject()
    {
        //DO NOTHING
    }//reject()
}
