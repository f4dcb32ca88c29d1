package app.clinical;

/**
 * Static text content used in vaccination and immunization reports.
 */
public interface VaccinationNotes {
	
	/**
	 * Note about historical vaccination schedules and catch-up campaigns not shown in the current grid.
	 */
	String OLDER_SCHEDULES_NOTE = "Older vaccination schedules and catch up campaigns are not  reflected in this grid. "
			+ "Please refer to \"Immunisation against Infectious Disease\" published by Public Health England for further guidance.";
	
	/**
	 * Note about the current routine vaccination schedule shown in the grid.
	 */
	String ROUTINE_SCHEDULE_NOTE = "The vaccinations grid below shows the current national routine vaccination schedule. "
			+ "Please note that the routine immunisation schedule has changed over recent years and not all the vaccines "
			+ "may have been available to this patient. Please check with the NHS Choices website (www.nhs.uk) for "
			+ "more details on vaccinations.";
}
