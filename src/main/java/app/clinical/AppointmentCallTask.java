/*
 * Refreshes an appointment screen's status text when run; NotificationHelper posts it to the UI
 * thread.
 */
package app.clinical;

final class AppointmentCallTask implements Runnable
{
  final AppointmentScreen appointment;

  AppointmentCallTask(AppointmentScreen appointmentScreen)
  {
    appointment = appointmentScreen;
  }

  @Override
  public void run()
  {
    appointment.updateStatusText();
  }
}
