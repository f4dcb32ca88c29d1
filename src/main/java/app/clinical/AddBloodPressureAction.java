/*
 * Single menu action, action id 66, whose page name comes from SummaryImages.getImagePath for the
 * short value 36 and whose perform step calls BloodPressureScreen.isReady.
 */
package app.clinical;

public class AddBloodPressureAction extends PxAction
{
    public AddBloodPressureAction()
    {
        setName("Add Blood Pressure");
    }

    @Override
    public String getPageName()
    {
        return SummaryImages.getImagePath((short) 36);
    }

    @Override
    public int getActionId()
    {
        return 66;
    }

    @Override
    protected void performAction()
    {
        BloodPressureScreen.isReady();
    }

    @Override
    public boolean isSingleAction()
    {
        return true;
    }
}
