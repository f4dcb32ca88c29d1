package app.clinical;

/**
 * Menu page that opens the About screen (AboutView).
 */
public class AboutPage extends ScreenMenuItem
{
    public AboutPage()
    {
        super(false);
        setName("About");
    }

    @Override
    public int getActionId()
    {
        return 19;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new AboutView();
    }
}
