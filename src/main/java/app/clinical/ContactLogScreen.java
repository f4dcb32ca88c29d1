/*
 * Mobile screen with one "Create Contact" button and a "Log Out" toolbar button.
 * handleCustomButton routes both commands by their label text. It loads no data and cannot be
 * refreshed.
 */
package app.clinical;

public class ContactLogScreen extends MobileScreen
{
	public ContactLogScreen()
	{
		super();
		
		setTitleTx2("Contact Log", new Object[0]);
	}
	
	public Widget2 createLayout()
	{
		VerticalPanel panel = newFlexRow(Orientation.VERTICAL);
		
		panel.addChild(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Create Contact"));
		return panel;
	}
	
	public boolean getRefreshable()
	{
		return false;
	}
	
	public Object loadData()
	{
		return null;
	}
	
	public void onDataLoaded(Object data) {}
	
	public DataList getToolbarButtonsImpl()
	{
		boolean homeEnabled = true;

		// The "Log Out" label is the command string that handleCustomButton matches.
		SearchToolbarButton logoutButton = SearchToolbarButton.create("",
			"Log Out", ToolbarVisibility.ALWAYS, homeEnabled);

		return DataList.singleton(logoutButton);
	}
		
	public boolean handleCustomButton(String command)
	{
		// Returns true when the command matched one of the two labels; any other string leaves it
		// for the caller.
		boolean usedCommand	= true;
		if(command.equals("Create Contact"))
		{
			OrganisationSearchScreen.open(new ResultHandler(this));
		}
		else if(command.equals("Log Out"))
		{
			AppSession.logOutWithProgress();
		}
		else
		{
			usedCommand	= false;
		}
		
		return usedCommand;
	}
	
	static public void show()
	{
		ScreenNavigator.showScreen(new ContactLogScreen());
	}

}
