/*
 * One numbered tab page of the bottom-navigation test screen, whose buttons act on the owner's tab
 * group. Add tab has the owner append another numbered tab, Move to next screen cycles the current
 * tab, and the listener buttons install or clear a logging screen-change listener. Fifty numbered
 * labels follow, making the page scroll.
 */
package app.clinical;

/**
 * A single screen tab.
 */
class ScreenTab extends MobileScreen {
	private int screenNumber = 0;

	final BottomNavigationTestScreen owner;
	
	public ScreenTab (final BottomNavigationTestScreen owner, final int screenNumber) {
		this.owner = owner;
		this.screenNumber = screenNumber;
		
		this.setTitle("Screen " + screenNumber);
	}

	@Override
	public void onShown() {
		super.onShown();

	}

	@Override
	protected Toggleable createLayout() {
		final BoxLayout2 l = this.newFlexRow(Orientation.VERTICAL);

		l.add(newLabelTx("Screen " + this.screenNumber));
		l.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS,"Add tab"));
		l.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS,"Move to next screen"));
		l.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS,"Set screen change listener"));
		l.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS,"Remove screen change listener"));

		for (int i = 0;i < 50;i++) {
		    l.add(newLabelTx(String.valueOf(1+i)));
		}
		
		return l;
	}

	@Override
	public boolean handleCustomButton(final String action) {		
		if (action.equals("Add tab")) {
                    // owner.isReady creates a ScreenTab with the owner's next number and adds it
                    // to the tab group, so any tab can grow the group.
                    this.owner.isReady();
		} else if (action.equals("Move to next screen")) {
			// Wraps round: with 3 tabs and current index 2, next is 3, which is not below 3, so it
			// becomes 0.
			final int maxScreen = this.owner.tabs.getScreenCount();
			
			int nextScreen = this.owner.tabs.getCurrentScreen() + 1;
			if (nextScreen >= maxScreen) {
				nextScreen = 0;
			}
			
			this.owner.tabs.setCurrentScreen(nextScreen);
		} else if (action.equals("Set screen change listener")) {
                    this.owner.tabs.setScreenChangeListener(new ScreenChangeLogger(this));
		} else if (action.equals("Remove screen change listener")) {
                    this.owner.tabs.clearScreenChangeListener();
		} else {		
			// Unmatched actions go to MobileScreen's handling, and its result is returned as is.
			return super.handleCustomButton(action);
		}
		
		return true;
	}
	
}
