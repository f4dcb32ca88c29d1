/*
 * Producer that reports whether the screen's appointment can be cancelled: it casts appt to
 * Appointment5 and passes both to AppointmentScreen.isCancellable.
 */
package app.clinical;

class AppointmentCancelCheck implements Producer<Boolean>
	{
	final AppointmentScreen screen;

	AppointmentCancelCheck(AppointmentScreen screen)
		{
		this.screen = screen;
		}

	public Boolean canCancelAppointment()
		{
		return AppointmentScreen.isCancellable(this.screen, (Appointment5)this.screen.appt);
		}

	@Override
	public Boolean produce()
		{
		return canCancelAppointment();
		}

	}
