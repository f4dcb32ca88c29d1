/*
 * Menu page named "Profile", built with super(true), with action id 16 that opens a new
 * ProfileScreen.
 */
package app.clinical;

public class ProfilePage extends ScreenMenuItem
{
    public ProfilePage()
    {
        super(true);
        setName("Profile");
    }

    @Override
    public String getPageName()
    {
        return "patientrecord_profile";
    }

    @Override
    public int getActionId()
    {
        return 16;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new ProfileScreen();
    }
}
