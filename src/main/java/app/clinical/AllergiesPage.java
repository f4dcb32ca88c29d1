package app.clinical;

/**
 * Menu page that opens the patient's allergies (AllergyScreen).
 */
public class AllergiesPage extends ScreenMenuItem
{
    public AllergiesPage()
    {
        super(false);
        setName("Allergies");
    }

    @Override
    public int getActionId()
    {
        return 20;
    }

    @Override
    public MobileScreen createScreen()
    {
        return new AllergyScreen();
    }
}
