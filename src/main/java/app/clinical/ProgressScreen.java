/*
 * Shows a list of progress graphs under a row of date-range buttons. Records are reloaded from
 * ProgressGraphHelper whenever the screen resumes or storage reports a change. Listening on the
 * background patient tracker starts in onResume and stops in onPause. Each range button's action
 * command carries its range in milliseconds after a tilde, which handleCustomButton parses and
 * hands to the data model.
 */
package app.clinical;

public class ProgressScreen extends MobileScreen implements StorageListener {

	private ProgressGraphList dataModel = null;
	private ListWidget rangeSelector = null;
	
	public ProgressScreen() {
		super();
		setTitleTx2("Progress");
	}

	@Override
	public Toggleable createLayout () {
		BoxLayout2 mainLayout = newFlexRow(Orientation.VERTICAL);
		mainLayout.setSpacing(2);
		addDateSelectors(this, mainLayout);
		
		// dataModel is set only here, so reloadData and the date-range handling need createLayout
		// to have run first.
		dataModel = isReady();
		rangeSelector = newList(dataModel);
		rangeSelector.setScrollable(false);
		mainLayout.add(rangeSelector);
		
		setFloatingActionButtonLabel("Add Data", "pat_my_full_history");
		return mainLayout;
	}
	
	protected ProgressGraphList isReady() {
		DataList records = ProgressGraphHelper.getFilteredRecords();
		return new ProgressGraphList(this, records);
	}

	@Override
	public void onResume() {
		super.onResume();

		BackgroundPatientTracker.getInstance().addListener(this);

		reloadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		BackgroundPatientTracker.getInstance().removeListener(this);
	}

	@Override
	public boolean getRefreshable() {
		return true;
	}

	@Override
	public Object loadData() {
		return ScreenMessages.getRefreshErrorMessage();
	}

	@Override
	public void onDataLoaded(Object o) {
		ScreenMessages.showErrorMessage(o);
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		DataList tbButtons = new DataList();
		
		tbButtons.add(SearchToolbarButton.create("fab_edit", "Configure Screen", ToolbarVisibility.ALWAYS, false));
		
		return tbButtons;
	}
	
	@Override
	public boolean handleCustomButton(String actionCommand) {
		// Matches the label given to the floating action button and the toolbar button, so
		// renaming either label means changing its check here too.
		if (actionCommand.equals("Add Data")) {
			AddReadingForm.openForCode((ReadCode) null);
			return true;
		}
		if (actionCommand.equals("Configure Screen")) {
			CacheFacade.getStore().openConfiguration();
			return true;
		}
		if (isDateSelectorAction(actionCommand)) {
			long newDuration = getDateSelectorValue(actionCommand);
			dataModel.setDuration(newDuration);
			return true;
		}
		return false;
	}

	@Override
	public void onStorageChanged() {
		reloadData();
	}

	public void reloadData() {
		DataList records = ProgressGraphHelper.getFilteredRecords();
		dataModel.setRecords(records);
	}
	
	public static void openScreen() {
		ScreenNavigator.show(new ProgressScreen());
	}
	
	public static void addDateSelectors(MobileScreen screen, BoxLayout2 layout) {
		BoxLayout2 range = screen.newFlexRow(Orientation.HORIZONTAL);
		range.setPadding(Spacing.MEDIUM, Spacing.MEDIUM, Spacing.MEDIUM, Spacing.NONE);

		// 7*24*60*60*1000 is 604,800,000, which fits in int arithmetic. The longer ranges start
		// from 180L and 365L so their products, such as 15,552,000,000 for 180 days, are computed
		// as long.
		long oneWeek = 7 * 24 * 60 * 60 * 1000;
		long fourWeeks = 4 * oneWeek;
		long sixMonths = 180L * 24 * 60 * 60 * 1000;
		long oneYear = 365L * 24 * 60 * 60 * 1000;

		addDateSelector(screen, range, "1W", oneWeek);
		addDateSelector(screen, range, "4W", fourWeeks);
		addDateSelector(screen, range, "6M", sixMonths);
		addDateSelector(screen, range, "1Y", oneYear);

		layout.add(range);
	}

	private static void addDateSelector(MobileScreen screen, BoxLayout2 range, String name, long value) {
		ButtonWidget btn = screen.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, name);
		// The command is the prefix plus the duration, for example "DateSelector~604800000" for
		// 1W, which getDateSelectorValue splits at the first tilde.
		btn.setActionCommand("DateSelector~" + value);
		range.add(btn, 1);
	}

	public static boolean isDateSelectorAction(String actionCommand) {
		return actionCommand.startsWith("DateSelector~");
	}
	
	public static long getDateSelectorValue(String actionCommand) {
		int index = actionCommand.indexOf("~");
		String durationValue = actionCommand.substring(index + 1);
		// Throws NumberFormatException when the text after the tilde is not a whole number.
		return Long.parseLong(durationValue);
	}
}
