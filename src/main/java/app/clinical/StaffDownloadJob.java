package app.clinical;

/**
 * Job to download latest staff data.
 *
 *
 */
public final class StaffDownloadJob extends RefreshJob {

    //~--- methods ------------------------------------------------------------

    /**
     * Get id.
     *
     * @return Id.
     */
    @Override
    public int getId() {
        return 205;
    }


	@Override
	public int getTableId() {
		return 13;
	}


    /**
     * Get query.
     *
     * @return Query.
     */
    @Override
    public EntityRequest getQuery() {
        // The staff member is read from the session each time the query is built, so the filter
        // uses whoever is logged on when the job runs.
        String    staffUniqueId = Session2.getStaffMember().getUniqueIdValue();

        return new StaffIdFilter(staffUniqueId);
    }


    /**
     * Get retry count.
     *
     * @return Retry count of 1.
     */
    @Override
    public int getRetryCount() {
        return 1;
    }

    /**
     * Get job description.
     *
     * @return Description.
     */
    @Override
    public String getDescription() {
        return TranslationCalls.translate("Downloading staff data");
    }

    /**
     * Get icon name.
     *
     * @return icon name.
     */
    @Override
    public String getIconName() {
        return "staff.png";
    }


    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // This is the exact complement of StaffCacheJob.isAvailable, so for any role code only one
        // of the two staff jobs is available.
        return Session2.getRoleCode() != 1;
    }


	@Override
	public boolean isRequiredForLogon() {
		return Session2.isRoleSubCodeThree();
	}
}
