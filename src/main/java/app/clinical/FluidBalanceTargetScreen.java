/*
 * Edits one fluid balance target, new or existing, on copies of its millilitres and its start and
 * end dates. open copies the target's values into the screen and pushes it; the fields bind to
 * those copies, and Ok validates, writes them back, marks the target for saving and hands it to
 * the callback. In edit mode only the end date can be changed, and only new targets get their
 * value and start written back.
 */
package app.clinical;

public class FluidBalanceTargetScreen extends MobileScreen {
	private static final int MODE_NEW = 0;
	private static final int MODE_EDIT = 1;
	private long value = 0;
	private FuzzyDate startDate = DateTime2.now();
	private FuzzyDate endDate = DateTime2.maxValue();
	private int mode = -1;
	private Callback callback = null;
	private FluidBalanceTarget target = null;

	public FluidBalanceTargetScreen() {
		setTitleTx2("Fluid Balance Target");
	}

	@Override
	protected Widget2 createLayout() {
		var layout = newFlexRow(Orientation.VERTICAL);

		// Reads the target's type, so target must be set before the layout is built, as open does.
		var title = newLabel(FluidTargetFormatter.describeTargetType(target.getType()), 0);
		title.setStyle(TextStyle.HEADING);
		layout.addWidget(title);

		targetVolumeField = newCounterTx("Target value in millilitres");
		targetVolumeField.setSourceProperty("Value");
		targetVolumeField.setText("Target Value");
		targetVolumeField.setEnabled(true);
		targetVolumeField.setHintText(Messages.translate("ml"));
		layout.addWidget(targetVolumeField);

		startDateField = newChoiceTx(DateInputType.DATE, "Start date");
		startDateField.setSourceProperty("StartDate");
		startDateField.setValue("Start Date");
		startDateField.setRequired(true);
		startDateField.setShowTime(true);
		startDateField.setShowDate(false);
		layout.addWidget(startDateField);

		endDateField = newChoiceTx(DateInputType.DATE, "End date");
		endDateField.setSourceProperty("EndDate");
		endDateField.setValue("End Date");
		endDateField.setRequired(false);
		endDateField.setShowTime(true);
		endDateField.setShowDate(false);
		layout.addWidget(endDateField);

		setFloatingActionButtonTx("Ok");

		return layout;
	}

	private LongFieldView targetVolumeField = null;
	private DateFieldView startDateField = null;
	private DateFieldView endDateField = null;

	@Override
	public void onShown() {
		super.onShown();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Fields are enabled by mode on each resume; a mode other than new or edit is only logged.
		if (mode == MODE_NEW) {
			targetVolumeField.setPxEnabled(true);
			startDateField.setPxEnabled(true);
			endDateField.setPxEnabled(true);
		} else if (mode == MODE_EDIT) {
			targetVolumeField.setPxEnabled(false);
			startDateField.setPxEnabled(false);
			endDateField.setPxEnabled(true);
		} else
			Log.debug("Unhandled mode " + mode);

		// Sets the counter's shown value from the target type: Long.MIN_VALUE for type 0, 0 for
		// type 1, and 0 with a log entry for any other type.
		switch (target.getType()) {
			case 0:
				targetVolumeField.setValue(Long.MIN_VALUE);
				break;
			case 1:
				targetVolumeField.setValue(0);
				break;
			default:
				Log.debug("Unhandled type " + target.getType());

				targetVolumeField.setValue(0);
				break;
		}
	}

	@Override
	public boolean handleCustomButton(String command) {		
		if (command.equals("Ok")) {
			if (validateScreen()) {
				if (mode == MODE_NEW) {
					target.setTargetMillilitres(value);
					target.setDtStart(startDate);
				}

				// An end date that is not valid is stored as the maximum date, so a target without
				// an end date stays open-ended.
				if (DateTime2.isValid(endDate)) {
					target.setDtEnd(endDate);
				} else {
					target.setDtEnd(DateTime2.maxValue());
				}

				target.markDirtyForSave();
				
				if (callback != null)
					callback.accept(target);
				
				finish();
			}
			return true;
		}

		return false;
	}

	@Override
	protected boolean validateScreen() {
		if (!super.validateScreen())
			return false;

		// A valid end date must be strictly later than the start; an equal date is rejected on the
		// end date field.
		if (DateTime2.isValid(endDate) && !endDate.isAfter(startDate)) {
			MessageDialog.showFieldError(endDateField, "End date must be after start date");
			return false;
		}

		return true;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public FuzzyDate getStartDate() {
		return startDate;
	}

	public void setStartDate(FuzzyDate startDate) {
		this.startDate = startDate;
	}

	public FuzzyDate getEndDate() {
		return endDate;
	}

	public void setEndDate(FuzzyDate endDate) {
		this.endDate = endDate;
	}

	public static void showNew(FluidBalanceTarget existing, Callback callback) {
		open(MODE_NEW, existing, callback);
	}

	public static void showEdit(FluidBalanceTarget existing, Callback callback) {
		open(MODE_EDIT, existing, callback);
	}
	
	/**
	 * Copies the target's values into the new screen before pushing it, so the bound fields start
	 * from the target's current values.
	 */
	private static void open(int mode, FluidBalanceTarget target, Callback callback) {
		FluidBalanceTargetScreen c = new FluidBalanceTargetScreen();
		c.mode = mode;
		c.callback = callback;
		c.target = target;
		c.value = target.getTargetMillilitres();
		c.startDate = target.getDtStart();
		c.endDate = target.getDtEnd();
		ScreenNavigator.push(c);
	}
}
