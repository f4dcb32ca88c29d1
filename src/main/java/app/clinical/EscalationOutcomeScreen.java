/*
 * Records the outcome of an escalation: a mandatory outcome choice and notes of up to 2000
 * characters. Saving validates the screen, completes the escalation without a task, then runs the
 * caller's save action. The static confirmEnd is the entry point. It asks for confirmation first
 * when some participants' tasks are not countersigned. Otherwise it opens this screen straight
 * away.
 */
package app.clinical;

public class EscalationOutcomeScreen extends MobileScreen
{
	//prunit choice used to determine the type of action taken
	private PrunitChoice outcome=null;
	//any additional notes
	private String notes="";
	//the escalation being responded to
	private Escalation escalation=null;
	private Runnable onSave=null;
	private Runnable onCancel=null;

	public EscalationOutcomeScreen(Escalation escalation,
		Runnable onSave, Runnable onCancel)
	{
		setTitleTx2("Record Outcome");
		this.escalation=escalation;
		this.onSave=onSave;
		this.onCancel=onCancel;
	}
	
	@Override
	protected Toggleable createLayout()
	{
		BoxLayout2 root=newFlexRow(Orientation.VERTICAL);
			
		String staffUDK=Session2.getStaffUniqueId();	
		String createdOwner=this.escalation.getCreatedContext().getUniqueId();
		// A null creator or staff id compares safely here; any mismatch shows the warning, but
		// saving is still allowed.
		if(!StringUtils.equalsSafe(createdOwner,staffUDK))
		{
			TextView text
				=newLabelTranslatedStyled(
					"You are not the user who raised this escalation."+
					" Ending the escalation may mean appropriate actions are"+
					" not taken. Consider confirming with the other participants"+
					" that the escalation can be ended.",0);
			text.setStyle(TextStyle.BODY_GREY);
			root.add(text);
		}

		PrunitChoiceField outcome=root.add(
				newLinkSimple("Select Outcome","EscalationActionTaken"));
		// The property names match the getOutcome/setOutcome and getNotes/setNotes pairs below,
		// which hold the values used on save.
		outcome.setSourceProperty("Outcome");
		outcome.setMandatory(true);
		
		TextInput notes=root.add(
				newTextFieldTx(true,"Notes"));
		notes.setSourceProperty("Notes");
		notes.setMaximumLength(2000);
		
		setFloatingActionButtonLabel("Save", "fab_save");

		return(root);
	}

	@Override
	public boolean handleCustomButton(String key)
	{
		if(key.equals("Save"))
		{
			saveIfValid();
			return(true);
		}
		return super.handleCustomButton(key);
	}

	//Saves the outcome if the screen is valid
	private void saveIfValid()
	{
		if(!validateScreen()) return;
		saveOutcome();
	}

	@Override
	protected boolean validateScreen()
	{
		if(!validateAndShowErrors()) return(false);
		return(true);
	}

	private void saveOutcome()
	{
		// outcome and notes are the values held by the property pairs, not the local widgets of
		// the same name in createLayout.
		ObservationUtil.completeEscalationWithoutTask(escalation,outcome,notes);
		if(onSave!=null) onSave.run();
	}

	@Override
	public boolean allowsBack()
	{
		// With a cancel action, back runs it and returns false so the default back navigation does
		// not also happen; with none, back proceeds normally.
		if(onCancel!=null)
		{
			onCancel.run();
			return(false);
		}
		return(true);
	}

	public PrunitChoice getOutcome() {return(outcome);}
	public void setOutcome(PrunitChoice outcome) {this.outcome=outcome;}
	public String getNotes() {return(notes);}
	public void setNotes(String notes) {this.notes=notes;}

	public static void confirmEnd(Escalation escalation,
		Runnable onEndOutcome, Runnable onNoEndOutcome)
	{
		ShareDecision onConfirm
				=new EndEscalationConfirmation(escalation,
						onEndOutcome,onNoEndOutcome);

		// Example: one participant still In Progress means allTasksCountersigned is false, so the
		// dialog is shown and the outcome screen only opens if the user accepts.
		if(!escalation.allTasksCountersigned())
		{
			String confirm=
				"One or more active participants still have a status of"
				+" In Progress or Not Started.\n\n"
				+" Are you sure you want to end this escalation?"
				+" Consider checking with the relevant participants first.";
			Messages.showConfirmDialog(onConfirm, confirm, null);
		}
		else {onConfirm.accept();}
	}
}
