/*
 * Shows two tabs of fluid balance targets, type 0 then type 1, and saves both together. Save
 * validates every tab first, then appends each tab's entities to the patient's pending saves and
 * reloads the patient.
 */
package app.clinical;

public class FluidBalanceTargetsScreen extends MobileScreen implements Refreshable {
	private boolean includeEnded = false;

	public FluidBalanceTargetsScreen() {
		setTitleTx2("Fluid Balance Targets");
	}

	private TabHost tabs = null;
	private TargetListScreen intakeTab = new TargetListScreen(this, 0);
	private TargetListScreen outputTab = new TargetListScreen(this, 1);

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected Widget2 createLayout() {	
		setFloatingActionButtonLabel("Save", "fab_save");
	
		tabs = newGroup(TabStyle.TABS_TOP);
		tabs.setScrollable(true);
		tabs.addRefreshable(this);
		tabs.addTab(intakeTab, "");
		tabs.addTab(outputTab, "");
				
		return tabs;
	}

	@Override
	public void refresh() {
		// A refresh request reaches only the tab now shown, and only when that tab is resumed.
		var index = tabs.getCurrentIndex();
		var w = tabs.getTab(index);
		if (w instanceof TargetListScreen && w.isResumed()) {			
			((TargetListScreen) w).refreshTargets();
		}
	}

	@Override
	public boolean handleCustomButton(String command) {

		if (command.equals("Save")) {
			if (validateScreen()) {		
				saveAll();
			}
		} else {
			Log.debug("Unhandled button " + command);
			return false;
		}

		return true;
	}

	@Override
	protected boolean validateScreen() {
		if (!super.validateScreen())
			return false;

		// Any tab failing validation stops the whole save, so nothing is appended to the pending
		// saves.
		var cnt = tabs.getTabCount();
		for (var i = 0; i < cnt; i++) {
			var w = tabs.getTab(i);
			if (w instanceof TargetListScreen && !((TargetListScreen) w).validateScreen())
				return false;
		}

		return true;
	}

	private void saveAll() {
		var pending = PatientCache.getPatientForSwitch().getPendingSaves();
		var cnt = tabs.getTabCount();
		for (var i = 0; i < cnt; i++) {
			var w = tabs.getTab(i);
			if (w instanceof TargetListScreen)
				pending.appendAll(((TargetListScreen) w).getEntitiesToSave());
		}
		
		// Runs once, after every tab's entities have been queued.
		ObservationUtil.reloadPatient(true);
	}

	public boolean getIncludeEnded() { return includeEnded; }
	public void setIncludeEnded(boolean value) { includeEnded = value; }

	public static void show() {
		ScreenNavigator.push(new FluidBalanceTargetsScreen());
	}
}
