package app.clinical;

/**
 * Display modes
 */
enum TaskFilter {
	/**
	 * The second argument is the filter string sent to task queries and used as a map key by
	 * EscalationsScreen. Labels are translated once, when the enum loads.
	 */
	MY_TASKS(TranslationCalls.translate("Me"), "Only me"),
	TEAM_TASKS(TranslationCalls.translate("My Team"), "My team(s)"),
	CREATED_TASKS(TranslationCalls.translate("Created By Me"), "Created by me"),
	ALL_TASKS(TranslationCalls.translate("All"), "All"),
	ME_OR_MY_TEAMS(TranslationCalls.translate("Me and my teams"), "Me or my teams");
	
	private String label = null;
	private String filter = null;
	
	TaskFilter(String label, String filter) {
		this.label = label;
		this.filter = filter;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getFilter() {
		return filter;
	}

	/** True when the status is one of the task statuses offered to the user (see Task.getStatusOptions). */
	public static boolean isVisible(String status) {
		return !StringUtils.isBlank(ChoiceEntry.lookupValue(status, Task.getStatusOptions()));
	}
}
