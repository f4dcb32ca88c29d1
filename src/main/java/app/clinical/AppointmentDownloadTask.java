/*
 * Runs the appointment refresh as a notifier job: job id 202 over table 33, up to three retries
 * and non-blocking, with a translated label and icon. Patient lookups are built from a unit unique
 * id. Logon waits on this job only when PatientListFactory reports obs enabled for patients.
 */
package app.clinical;

public final class AppointmentDownloadTask extends RecordUpdateNotifier
{
	public AppointmentDownloadTask() {
	}

	/**
	 * The flag goes straight to setSendingNotifications, so callers can turn notifications on or
	 * off. The no-argument constructor leaves the inherited setting as it is.
	 */
	public AppointmentDownloadTask(boolean notify) {
		this.setSendingNotifications(notify);
	}

    @Override
    public int getId() {
        return 202;
    }

    @Override
    public int getTableId() {
        return 33;
    }

    @Override
    public int getRetryCount() {
        return 3;
    }

    @Override
    public String getDescription() {
        return TranslationCalls.translate("Downloading appointments");
    }

    @Override
    public String getIconName() {
        return "appointments.png";
    }

    @Override
    public EntityRequest findPatient(final String unitUniqueId) {
        return new StaffUniqueIdMessage(unitUniqueId);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isRequiredForLogon() {
        return PatientListFactory.isObsEnabledForPatients();
    }
}
