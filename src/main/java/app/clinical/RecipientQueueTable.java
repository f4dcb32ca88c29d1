/*
 * Rows for the recipient queue, each showing an appointment's time, patient and a status icon. A
 * tap opens the recipient confirmation if the person can be seen. A long press lists the status
 * changes the appointment allows, and each change is confirmed and applied through one
 * ShareDecision action.
 */
package app.clinical;

class RecipientQueueTable extends ItemList<PhotoCard, Appointment5>
{
	public RecipientQueueTable(MobileScreen screen)
	{
		super(screen);
	}

	@Override
	public PhotoCard createRow(MobileScreen screen, int rowType)
	{
		return new PhotoCard(screen, false, true, true);
	}

	@Override
	public void bindRow(PhotoCard row, Appointment5 item)
	{
		Patient patient = item.getPatient();

		String imageKey = "";

		// Status 1, 3 and 4 each choose an icon; any other status leaves the image key empty.
		if(item.getStatus() == 1)
		{
			imageKey = "appointment_address_icon";
		}
		else if(item.getStatus() == 3)
		{
			imageKey = "stopwatch";
		}
		else if(item.getStatus() == 4)
		{
			imageKey = "circle_tick";
		}

		row.setImage(imageKey);
		row.setImageBackground(Colours.SLATE_BLUE);

		// Assumes every appointment has a patient and a start, since neither is checked for null.
		String title = item.getStart().toTimeString() + " - "
			+ patient.getName().getDisplayName();

		row.setTitle(title);

		// The summary line and the identifier line are joined with a CRLF separator to form the
		// two-line subtitle.
		String text = StringUtils.joinWithSeparator(patient.getSummaryLine(),
			patient.getIdentifierLine(), "\r\n");

		row.setSubtitle(text);
	}

	@Override
	public String getGhostText()
	{
		return TranslationCalls.translate(
			"There are no recipients in the queue.");
	}

	@Override
	public String describeSelection(Appointment5 selection)
	{
		return "SelectAppointment";
	}

	@Override
	public void select(Appointment5 selection)
	{
		// Only appointments that report canBeSeen open the confirm screen, with a new pending
		// record built from the patient and linked to this appointment; otherwise an error is
		// shown.
		if(selection.canBeSeen())
		{
			MassVaccinationPending p =
				MassVaccinationPending.createFrom(
					selection.getPatient());

			p.setEvent(selection);

			RecipientScreen.openConfirm(p);
		}
		else
		{
			Messages.showError("This person is already being seen.");
		}
	}

	/** The long-press menu of a row is the appointment's status changes. */
	@Override
	public ActionMenu createActionFor(Object item)
	{
		return buildMenu((Appointment5) item);
	}

	public MessagePoster buildMenu(final Appointment5 selection)
	{
		MessagePoster menu = new MessagePoster(selection, this);

		// Each option appears only when the appointment allows it. Arrived is left out when the
		// status is already 1, and Reset to Booked is left out when it is already 0.
		if(selection.getStatus() != 0)
		{
			menu.postText("Reset to Booked");
		}

		if(selection.canArrive() && selection.getStatus() != 1)
		{
			menu.postText("Arrived");
		}

		if(selection.canFinish())
		{
			menu.postText("Finished");
		}

		if(selection.canCancel())
		{
			menu.postText("Cancelled");
		}

		return menu;
	}

	@Override
	public void performAction(String command, Appointment5 selectedItem)
	{
		// These command strings must match the texts posted in buildMenu exactly. Anything else is
		// only logged.
		if(command.equals("Reset to Booked"))
		{
			resetToBooked(selectedItem);
		}
		else if(command.equals("Arrived"))
		{
			markArrived(selectedItem);
		}
		else if(command.equals("Finished"))
		{
			markFinished(selectedItem);
		}
		else if(command.equals("Cancelled"))
		{
			cancel(selectedItem);
		}
		else
		{
			Log.debug("Unhandled action command " + command);
		}
	}

	public void resetToBooked(Appointment5 appointment)
	{
		String msgText = "Are you sure you want to reset their status to booked?";

		Messages.confirm(
			new ResetToBookedAction(this, appointment),
			msgText,
			null);
	}

	public void markArrived(Appointment5 appointment)
	{

		ShareDecision action =
			new ResetToArrivedAction(this, appointment);

		// An appointment at status 0 is marked arrived at once, with no confirmation; any other
		// status asks first, because it is a reset.
		if(appointment.getStatus() != 0)
		{
			String msgText = "Are you sure you want to reset their status to arrived?";

			Messages.confirm(
				action,
				msgText,
				null);
		}
		else
		{
			action.accept();
		}
	}

	public void markFinished(Appointment5 appointment)
	{
		String msgText =
			"Are you sure this person has been vaccinated " +
			"and should be removed from the list?";

		Messages.confirm(
			new MarkFinishedAction(this, appointment),
			msgText,
			null);
	}

	public void cancel(Appointment5 appointment)
	{
		String msgText = "Are you sure you want to cancel this?";

		Messages.confirm(
			new CancelAction(this, appointment),
			msgText,
			null);
	}
}
