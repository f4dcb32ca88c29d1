/*
 * Edits one EventActivity on a pushed mobile screen. The constructor copies the activity's choices
 * and minutes into fields, and the layout binds its widgets to those fields by property name:
 * PcActivity, PcContactWith, PcContactMethod and Duration. Save writes the fields back to the
 * activity and closes the screen. The two static show methods choose the mode: in add-to-list mode
 * the saved activity is appended to the given list, and in standalone mode only the activity
 * itself changes. An overflow toolbar command opens a selector of activity templates.
 */
package app.clinical;

public class MobileActivityEditScreen extends MobileScreen {
	/**
	 * Plain static ints used as mode codes, which save compares against mode.
	 */
	private static int ADD_TO_LIST_MODE = 0;
	private static int STANDALONE_MODE = 1;
	
	/**
	 * -1 only until the constructor stores one of the two mode codes.
	 */
	private int mode = -1;
	private EventActivity activity = null;
	private DataList activities = null;

	/**
	 * These four fields are what the bound widgets read and write through the accessors below, and
	 * what save copies into the activity.
	 */
	PrunitChoice pcActivity = null;
	PrunitChoice pcContactWith = null;
	PrunitChoice pcContactMethod = null;
	long duration = 0;

	/**
	 * Private, so the screen is only built through the show methods. activity must be non-null,
	 * since its lookups run here; activities is null in standalone mode.
	 */
	private MobileActivityEditScreen(int mode, EventActivity activity, DataList activities) {		
		setTitleTx2("Activity");
		this.mode = mode;
		this.activity = activity;
		this.activities = activities;
		
		this.pcActivity = activity.lookupActivityChoice();
		this.pcContactWith = activity.lookupWithChoice();
		this.pcContactMethod = activity.lookupMethod();
		this.duration = activity.getMinutes();
		}

	@Override
	protected Widget2 createLayout() {	
		layout3 = newFlexRow(Orientation.VERTICAL);
				
		// The cast assumes newLinkSimple returns a PrunitChoiceField for these arguments.
		activityTypeField = (PrunitChoiceField) layout3.addWidget(newLinkSimple("Activity", "ActivityType"));
		activityTypeField.setSourceProperty("PcActivity");
		activityTypeField.setMandatory(true);
		
		contactWithField = (PrunitChoiceField) layout3.addWidget(newLinkSimple("Contact with", "ActivityWith"));
		contactWithField.setSourceProperty("PcContactWith");
		contactWithField.setMandatory(true);
		
		contactMethodField = (PrunitChoiceField) layout3.addWidget(newLinkSimple("Method", "ContactMethod"));
		contactMethodField.setSourceProperty("PcContactMethod");
		
		durationField = (LongFieldView) layout3.addWidget(newCounterWithValue("Duration (minutes)"));
		durationField.setSourceProperty("Duration");	
		durationField.setEnabled(true);
		// 1440 is the number of minutes in a day, so a single activity cannot be longer than one
		// day.
		durationField.setLimit(1440);
		
		// The counter starts at 1 when the current user's BrigidMandateActivityDuration flag is
		// set and at 0 otherwise; this choice does not read duration.
		if (Session2.getCurrentUser().getBoolean("BrigidMandateActivityDuration"))
			durationField.setValue(1);
		else
			durationField.setValue(0);

		setFloatingActionButtonLabel("Save", "fab_save");
		
		return layout3;
	}
		
	private VerticalPanel layout3 = null;
	private PrunitChoiceField activityTypeField = null;
	private PrunitChoiceField contactWithField = null;
	private PrunitChoiceField contactMethodField = null;
	private LongFieldView durationField = null;
	
	@Override
	public void onResume() {
		super.onResume();		
	}
		
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
	protected DataList getToolbarButtonsImpl() {
		// The button's text "Apply template" is the command string that handleCustomButton
		// matches.
		return DataList.singleton(SearchToolbarButton.create(null, "Apply template", ToolbarVisibility.OVERFLOW_ONLY, true));
	}
	
	@Override
	public boolean handleCustomButton(String command) {
		// Save returns true whether or not validation passes. Unknown commands go to the
		// superclass.
		if (command.equals("Save")) {
			if (validateScreen())  {
				save();
			}
		}
		else if (command.equals("Apply template")) {
			showTemplates();
		}
		else
			return super.handleCustomButton(command); 
				
		return true;
	}
	
	private void showTemplates() {
		// Templates without a name are listed as "[Unnamed activity template]".
		DataList templates = ChoiceEntry.fromValues(EventActivityTemplate.getAll(), "[Unnamed activity template]");
		// The callback is given this screen so it can apply the chosen template through the
		// screen's setters.
		CacheFacade.getStore().showSelector(Messages.translate("Select an activity to apply"), templates, new ActivityTemplateCallback(this));		
		}
			
	@Override
	protected boolean validateScreen() {
		// Only the base checks run, which cover the fields marked mandatory in createLayout.
		if (!super.validateScreen())
			return false;
		
		return true;
	}
	
	private void save() {
		// pcActivity and pcContactWith are dereferenced without null checks; marking their fields
		// mandatory is what keeps them set.
		activity.setActivityChoice(pcActivity.getUniqueId());	
		activity.setWithChoice(pcContactWith.getUniqueId());
		
		// Contact method is optional, so it is only copied when chosen. A cleared method leaves
		// the activity's earlier value in place.
		if (pcContactMethod != null) {
			activity.setMethod(pcContactMethod.getUniqueId());
		}
				
		activity.setMinutes(duration);
				
		// In standalone mode activities is null and is never touched.
		if (mode == ADD_TO_LIST_MODE)
			activities.add(activity);
		
		finish();
	}
	
	public PrunitChoice getPcContactWith() {
		return pcContactWith;
	}

	public void setPcContactWith(PrunitChoice pcContactWith) {
		this.pcContactWith = pcContactWith;
	}

	public PrunitChoice getPcActivity() {
		return pcActivity;
	}

	public void setPcActivity(PrunitChoice pcActivity) {
		this.pcActivity = pcActivity;
	}

	public PrunitChoice getPcContactMethod() {
		return pcContactMethod;
	}

	public void setPcContactMethod(PrunitChoice pcContactMethod) {
		this.pcContactMethod = pcContactMethod;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * Add-to-list mode: saving appends activity to activities.
	 */
	public static void show(EventActivity activity, DataList activities) {
		ScreenNavigator.push(new MobileActivityEditScreen(ADD_TO_LIST_MODE, activity, activities));
	}
	
	/**
	 * Standalone mode: saving updates ea alone, with no list involved.
	 */
	public static void show(EventActivity ea) {
		ScreenNavigator.push(new MobileActivityEditScreen(STANDALONE_MODE, ea, null));
	}
}
