/*
 * Producer that reports whether the screen's appointment can be removed: it casts appt to
 * Appointment5 and passes both to AppointmentScreen.isRemovable.
 */
package app.clinical;

class AppointmentRemoveCheck implements Producer<Boolean>
	{
	final AppointmentScreen screen;

	AppointmentRemoveCheck(AppointmentScreen screen)
		{
		this.screen = screen;
		}

	public Boolean canRemoveAppointment()
		{
		return AppointmentScreen.isRemovable(this.screen, (Appointment5)this.screen.appt);
		}

	@Override
	public Boolean produce()
		{
		return canRemoveAppointment();
		}

	}
