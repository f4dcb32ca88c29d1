/*
 * Downloads visits from table 1 through the RecordUpdateNotifier base. The query filter is built
 * from the staff id and, when the current unit canUseOoh, the current vehicle's unique id. The
 * retry count is 3, and the job is needed for logon only with role sub code three.
 */
package app.clinical;

/**
 * Job for downloading visits/episodes and related data.
 *
 *
 */
public final class VisitDownloadJob extends RecordUpdateNotifier {

    //~--- constructors -------------------------------------------------------

    public VisitDownloadJob() {
    }

    /**
     * This flag controls whether the base class sends update notifications; the no-argument
     * constructor leaves it unset.
     */
    public VisitDownloadJob(boolean sendingNotifications) {
        setSendingNotifications(sendingNotifications);
    }

    //~--- methods ------------------------------------------------------------

    /**
     * Get job Id.
     *
     * @return ID.
     */
    @Override
    public int getId() {
        return 201;
    }

	@Override
	public int getTableId() {
		return 1;
	}

	@Override
	public int getRetryCount() {
		return 3;
	}

    /**
     * Get job description.
     *
     * @return Description string.
     */
    @Override
    public String getDescription() {
        return TranslationCalls.translate("Downloading visits");
    }

    /**
     * Get icon name.
     *
     * @return Icon name.
     */
    @Override
    public String getIconName() {
        return "visits.png";
    }

    @Override
	public EntityRequest findPatient(String staffId) {

		Organisation currentUnit = Session2.getCurrentUser();
		String vehicleReference = "";

		// The vehicle reference stays at its initial empty value unless the current unit
		// canUseOoh.
		if (currentUnit.canUseOoh()) {
			vehicleReference = Vehicle.getCurrentUniqueId();
		}

		return new VehicleAvailabilityFilter(staffId, vehicleReference);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isRequiredForLogon() {
		return Session2.isRoleSubCodeThree();
	}

}
