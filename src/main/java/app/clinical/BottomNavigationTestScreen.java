package app.clinical;

/**
 * Contains one instance of a Bottom Navigation Tab Group, with a shortcut method to
 * add new tabs to it.
 */
public class BottomNavigationTestScreen extends MobileScreen {
	
	TabHost tabs = null;
	
	private int screenCount = 0;
	
	private DataList screens = new DataList();
	
	public BottomNavigationTestScreen() {
		this.setTitleTx2("Bottom Navigation", new Object[0]);
	}

	@Override
	protected Toggleable createLayout() {	
		this.tabs = this.newGroup(TabStyle.BOTTOM_NAVIGATION);

		// Tabs added earlier are kept in screens, so rebuilding the layout puts them into the new
		// group again.
		for (int i = 0; i < this.screens.size(); i++) {
			final MobileScreen s = (MobileScreen) this.screens.get(i);		
			this.tabs.addTab(s, "warning_triangle");
		}
		
		return this.tabs;
	}
	
	@Override
	public void onShown () {
		super.onShown();
		
		// Called twice, so every time the screen is shown it gains two more tabs.
		this.isReady();
		
		this.isReady();
	}

	/** Adds a new numbered screen as a tab. */
	final void isReady() {
		final ScreenTab s = new ScreenTab(this, ++this.screenCount);
		
		this.screens.add(s);
		
		this.tabs.addTab(s, "warning_triangle");
	}
	
}
