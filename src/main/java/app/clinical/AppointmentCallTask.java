package app.clinical;

/**
 * Refreshes an appointment screen's status text when posted to the UI thread.
 */
final class AppointmentCallTask implements Runnable
{
  final AppointmentScreen2 appointment;

  AppointmentCallTask(AppointmentScreen2 appointmentScreen)
  {
    appointment = appointmentScreen;
  }

  @Override
  public void run()
  {
    appointment.updateStatusText();
  }
}
