package app.clinical;

/**
 * Menu page that opens the home screen of the patient app (MobileHomeScreen), first of the fixed items.
 */
public class WelcomePage extends ScreenMenuItem
{
    public WelcomePage()
    {
        super(false);
        setName("Welcome");
    }

    @Override
    public int getActionId()
    {
        return 2;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new MobileHomeScreen();
    }
}
