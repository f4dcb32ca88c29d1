/*
 * Menu page with action id -1 that opens ChangePasswordScreen; it is shown only when a saved user
 * exists and Session2's offline status is not 1.
 */
package app.clinical;

public class ChangePasswordPage extends ScreenMenuItem
{
    public ChangePasswordPage()
    {
        super(false);
        setName("Change password");
    }

    @Override
    public String getPageName()
    {
        return "";
    }

    @Override
    public MobileScreen createScreen()
    {
        return new ChangePasswordScreen();
    }

    @Override
    public boolean isVisible()
    {
        return (Authenticator.hasSavedUser() && (Session2.getOfflineStatus() != 1));
    }

    @Override
    public int getActionId()
    {
        return -1;
    }
}
