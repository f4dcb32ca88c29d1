/*
 * Edits the notes of the active patient's first active ward stay. isReady finds that stay, seeds a
 * new screen with its notes and pushes it; onSave writes the edited text back, saves it through
 * the patient's ward stay records and reloads the patient.
 */
package app.clinical;

/**
 * Class implementing the screen used to edit the notes on a ward stay.
 *
 */
public final class AmendWardStayNotesScreen extends NotesEntryScreen
{
	/**
	 * Construct a new screen.
	 */
	public AmendWardStayNotesScreen()
	{
		setTitleTx2("Amend Ward Stay Notes");
	}

// Implementation
	
 	@Override
	protected int getMaxLength()
 	{
 		return(500);
 	}
	
	@Override
	protected boolean isMandatory()
	{
		return(false);
	}

	@Override
	protected void onSave(Patient patient,
						  String  notes)
	{
		wardStay.setNotes(notes);
		wardStay.setDirty(true);
		
		patient.getWardStayRecords().save(wardStay);
		
		// The screen closes only once the patient reload is done, when AmendNotesRefresher calls
		// finish.
		ObservationUtil.reloadPatientThen(true, new AmendNotesRefresher(this));
	}
	
//Scheduling support
	
	private WardStay	wardStay;
	
	@SuppressWarnings("unused")
	public static void isReady()
	{
		WardStay		stay;
		String			notes;
		AmendWardStayNotesScreen	screen;
		
		Patient patient = PatientCache.getActivePatient();
		 stay = WardStay.getFirstActiveStay(patient);
		if(stay == null){
			Messages.showMessage("This patient doesn't have any active ward stays.");
			return;
		}
		notes = stay.getNotes();
	 

		screen = new AmendWardStayNotesScreen();
		screen.wardStay = stay;
		screen.setNotes(notes);
		
		ScreenNavigator.push(screen);
	}
}
