/*
 * Builds the translated texts that ask the user to confirm making events shared, private or
 * Safeguarding Relevant. Each of the three static methods takes a flag that picks the wording for
 * one event or for several selected events. The class holds no state, so the methods can be called
 * in any order.
 */
package app.clinical;

/**
 * Utility class that contains all the strings used during the consent process. 
 */
public class ConsentMessages 
{
	public static String getShareConfirmMessage(boolean bIsSingleEvent)
	{
		if(bIsSingleEvent)
		{
			// The single and multiple variants are separate literals, so each one is its own
			// translation string. Both variants break lines with "\n", not "\r\n".
			return Messages.translate("Are you sure you want to change this event to be part of the shared record?\n\nThis event will be visible at any other organisation that cares for this patient.");
		}
		else 
		{
			return Messages.translate("Are you sure you want to change the selected events to be part of the shared record?\n\nThese events will be visible at any other organisation that cares for this patient.");
		}
	}	
	
	public static String getPrivateConfirmMessage(boolean bIsSingleEvent )
	{
		// The header is translated on its own and ends in two newlines, so the sentence appended
		// below starts after a blank line.
		String sHeader = Messages.translate("Marking an event as private must be an informed decision made by the patient in consultation with the Healthcare Professional. Data added and marked as private by this organisational unit is not visible to any other organisational unit in any circumstances. Please note, if you are part of a Shared Admin group, the data will be visible to organisational units that are part of that group. \n\n");
		
		if(bIsSingleEvent)
		{
			// The += here only joins the header and the sentence. The two parts are translated
			// separately, so a translation of one part never covers the other.
			return sHeader += Messages.translate("Confirm that the patient has agreed to mark this event as private.");
		}
		else 
		{
			return sHeader += Messages.translate("Confirm that the patient has agreed to mark the selected events as private.");
		}
	}
	
	public static String getSafeguardingConfirmMessage(boolean bIsSingleEvent)
	{
		if(bIsSingleEvent)
		{
			// The "+" chain joins only literals, so Java folds it into one constant and translate
			// receives the whole text as a single string. Any edit to a line, including its "\r\n"
			// breaks, changes the text handed to translate.
			return Messages.translate("Are you sure you want to change this event to be Safeguarding Relevant?" + "\r\n"
					+ "\r\n"
					+ "This means that all information recorded during this event will be unavailable to users without the corresponding access rights to view Safeguarding Relevant events." + "\r\n"
					+ "\r\n"
					+ "Please note the following:" + "\r\n"
					+ "1) If this event contains any vaccinations or medications, you will be unable to save the event marked as Safeguarding Relevant. This information should be marked as part of the shared record to allow other users to view any vaccinations or medications recorded." + "\r\n"
					+ "\r\n"
					+ "2) If this event includes a Care Plan with a Visiting Frequency, users without this access right will be able to see the name of this Care Plan on the Monthly Planner screen to ensure all Visits are scheduled." + "\r\n"
					+ "\r\n"
					+ "3) Any coded entries recorded within this event will be excluded from Clinical Reporting." + "\r\n"
					+ "\r\n"
					+ "4) Marking this event as Safeguarding Relevant will prevent it from being included when data is shared via third-party data feeds e.g. EMIS integration, GP Connect, local shared care records etc.");
		}
		else
		{
			// This has the same layout as the single-event text but uses plural wording, so the
			// two texts have to be kept in step by hand.
			return Messages.translate("Are you sure you want to change the selected events to be Safeguarding Relevant?" + "\r\n"
					+ "\r\n"
					+ "This means that all information recorded during these events will be unavailable to users without the corresponding access rights to view Safeguarding Relevant events." + "\r\n"
					+ "\r\n"
					+ "Please note the following:" + "\r\n"
							+ "1) If these events contain any vaccinations or medications, you will be unable to save the events marked as Safeguarding Relevant. This information should be marked as part of the shared record to allow other users to view any vaccinations or medications recorded." + "\r\n"
					+ "\r\n"
					+ "2) If these events include any Care Plans with Visiting Frequencies, users without this access right will be able to see the names of these Care Plans on the Monthly Planner screen to ensure all Visits are scheduled." + "\r\n"
					+ "\r\n"
					+ "3) Any coded entries recorded within these events will be excluded from Clinical Reporting." + "\r\n"
					+ "\r\n"
					+ "4) Marking these events as Safeguarding Relevant will prevent them from being included when data is shared via third-party data feeds e.g. EMIS integration, GP Connect, local shared care records etc.");
		}
	}
			
}
