/*
 * Test screen whose buttons each run one scenario: a payment provider lookup, pushing
 * linked-services pages fetched or built in different ways, or a staff lookup run in the
 * background. Each button's label doubles as the action string handleCustomButton compares. The
 * screen loads no data, is not refreshable and has no toolbar buttons.
 */
package app.clinical;

public class DmpTestScreen extends MobileScreen {

	public DmpTestScreen() {
		this.setTitle("DMP Test");
	}

	@Override
	public Toggleable createLayout() {
		final BoxLayout2 l = this.newFlexRow(Orientation.VERTICAL);
		
		// Renaming a label without changing its match in handleCustomButton leaves that button
		// doing nothing.
		l.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"WeChat Test"));
		l.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"GP Screen"));
		l.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"Others Screen"));
		l.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"No Orgs"));
		l.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"No GP but Other Orgs"));

		l.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS,"Retrieve Active Contexts"));
		
		return l;
	}


	@Override
	public boolean handleCustomButton(final String action) {
		if (action.equals("WeChat Test")) {
			PaymentManager.findProvider(1L);
		} else if (action.equals("GP Screen")) {
			// Only this branch generates a new session id before taking the first linked page.
			Session2.generateSessionId();
			final LinkedServicesPage servicesScreen = (LinkedServicesPage) LinkedServicesPage.getAllLinked().first();
			
			ScreenNavigator.push(servicesScreen);
		} else if (action.equals("Others Screen")) {
			// get(1) needs at least two entries in the list getAllLinked returns.
			final LinkedServicesPage servicesScreen = (LinkedServicesPage) LinkedServicesPage.getAllLinked().get(1);
			
			ScreenNavigator.push(servicesScreen);
		} else if (action.equals("No Orgs")) {
			// No GPs or Non GPs
			final LinkedServicesPage servicesScreen = (LinkedServicesPage) LinkedServicesPage.buildLinkedSet(true, true).get(0);
			
			ScreenNavigator.push(servicesScreen);
		} else if (action.equals("No GP but Other Orgs")) {
			final LinkedServicesPage servicesScreen = (LinkedServicesPage) LinkedServicesPage.buildLinkedSet(true, false).get(0);
			
			ScreenNavigator.push(servicesScreen);
		} else if (action.equals("Retrieve Active Contexts")) {
			// StaffMemberLoader runs in the background, and its result is then passed to
			// StaffMembersLoadedCallback.
			BackgroundTasks.runInBackground(new StaffMemberLoader(this), new StaffMembersLoadedCallback(this), "Staff Member Lookup");
		}
		
		// True is returned whether or not an action matched.
		return true;
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(final Object data) {

	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}



}
