/*
 * Menu page with action id 69 that opens BillingScreen, but isVisible always returns false, so
 * filterActions never keeps it in a list.
 */
package app.clinical;

public class WalletPage extends ScreenMenuItem
{
    public WalletPage()
    {
        super(true);
    }

    @Override
    public MobileScreen createScreen()
    {
        return new BillingScreen();
    }

    @Override
    public int getActionId()
    {
        return 69;
    }

    @Override
    public String getPageName()
    {
        return "patientrecord_wallet";
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }
}
