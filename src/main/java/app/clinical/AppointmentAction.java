/*
 * Enumerates appointment actions, each holding a fixed label returned by getLabel.
 */
package app.clinical;

public enum AppointmentAction
{
	APPOINTMENT_CHECK_IN("AppointmentCheckIn");

	private String label = "";

	AppointmentAction(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}
}
