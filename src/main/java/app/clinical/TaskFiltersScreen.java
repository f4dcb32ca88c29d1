package app.clinical;

/**
 * Filter screen whose two toggles read and write this screen's Status and Type properties. The
 * values live in Preference, not in fields.
 */
public class TaskFiltersScreen extends MobileScreen
{
	/**
	 * Construct a new task filters screen.
	 */
	public TaskFiltersScreen()
	{
		setTitleTx2("Task Filters");
	}
	
// Layout

	@Override
	public Widget2 createLayout()
	{
		BoxLayout2	layout;
		
		layout = newFlexRow(Orientation.VERTICAL);
		
		statusFilter = newToggleTx("Status", false);
		// Binds the toggle to the Status property. The getStatus/setStatus pair below holds its
		// value.
		statusFilter.setSourceProperty(STATUS_KEY);
		statusFilter.setSourceObject(this);
		layout.add(statusFilter);
		
		typeFilter = newToggleTx("Type", false);
		typeFilter.setSourceProperty(TYPE_KEY);
		typeFilter.setSourceObject(this);
		layout.add(typeFilter);
		
		return(layout);
	}
	
	@Override
	public void onResume()
	{
		DataList	statuses;
		DataList	types;
		
		// The choice lists are queried again on every resume, after the base class has resumed.
		super.onResume();
		
		statuses = Task.queryStatuses(true, false, false);
		statusFilter.setItems(new AnswerMap(statuses));
		
		types = Task.queryTypes(true);
		typeFilter.setItems(new AnswerMap(types));
	}
	
// Descriptors

	private TextItemView	statusFilter;
	private TextItemView	typeFilter;

// Properties

	public String getStatus()
	{
		// The status filter is kept in Preference under its own numeric key. The type filter uses
		// 59L.
		return(Preference.getStringValue(58L));  // *** SHOULD BE PROPER CONSTANT ***
	}
	
	public void setStatus(String status)
	{
		Preference.setStringValue(58L, status);  // *** SHOULD BE PROPER CONSTANT ***
	}
	
	public String getType()
	{
		return(Preference.getStringValue(59L));  // *** SHOULD BE PROPER CONSTANT ***
	}
	
	public void setType(String type)
	{
		Preference.setStringValue(59L, type);  // *** SHOULD BE PROPER CONSTANT ***
	}
	
// Scheduling support
	
	public static void isReady()
	{
		// Opens a new instance of this screen on the navigation stack.
		ScreenNavigator.push(new TaskFiltersScreen());
	}
	
// Constants
	
	private static final String STATUS_KEY	= "Status";
	private static final String TYPE_KEY	= "Type";
}
