package app.clinical;

/**
 * A staff member in a role at an organisation, as the session and screens see it; StaffRole is
 * the stored entity. The statics look staff roles up.
 */
public interface StaffMember
{
	String getUniqueId();

	String getUniqueIdValue();

	String getStaffRoleUniqueId();

	String getOrgIdValue();

	String getUserUniqueIdValue();

	String getFullName();

	String getSurname();

	boolean isActive();

	boolean isPatientAppRecordSharedAccess();

	ProxyAppointments getAppointmentsProxy();

	String getDisplayName();

	/** The patient record that represents this staff member, or null. */
	PatientRecord getPatientRecord();

	/** The role of the logged-in user at the current organisation. */
	static StaffRole findForCurrentUser()
	{
		return StaffRole.getCurrentUserRole();
	}

	/** The logged-in user's own role, the one to return to after viewing a family member. */
	static StaffRole getOwnStaffMember()
	{
		return StaffRole.getCurrentUserRole();
	}

	static StaffRole getById(String uniqueId)
	{
		return StaffRole.findStaffRole(uniqueId);
	}

	/** The role that the online access record gives, or null. */
	static StaffRole forOnlineAccess(OnlinePatientAccess access, boolean isEnabled)
	{
		return StaffRole.findRoleForPatientAccess(access, isEnabled);
	}

	static DataList getAll()
	{
		return StaffRole.getAllRoles();
	}

	static DataList getAllRoles()
	{
		return StaffRole.getAllRoles();
	}

	static DataList getRolesForOrg(String orgCode)
	{
		return StaffRole.getRolesForOrg(orgCode);
	}

	/** The staff roles of the current organisation. */
	static DataList getStaffList()
	{
		return StaffRole.getCurrentOrgRoles();
	}

	/**
	 * The staff whose role is one of the role ids in roleIds, an organisation setting value
	 * (";"-separated).
	 */
	static DataList getStaffByRole(String roleIds)
	{
		DataList allowed = new DataList();
		if (roleIds != null)
		{
			for (String id : roleIds.split(OrganisationPreference.SETTING_SEPARATOR))
			{
				if (!id.trim().isEmpty())
					allowed.add(id.trim());
			}
		}
		return StaffRole.filterByAllowed(allowed);
	}

	/** The roles holding the named access right. */
	static DataList roleNamed(String right)
	{
		return StaffRole.getRolesWithRight(right);
	}

	static DataList getPatientsWithAccess(String right)
	{
		return StaffRole.getRolesWithRight(right);
	}

	/** Pick-list entries for the staff, with an empty first entry when includeNullItem is set. */
	static AnswerMap byRole(DataList staff, boolean includeNullItem)
	{
		return StaffRole.buildLabelList(staff, includeNullItem);
	}

	/** The roles split into active and inactive ones (inactive kept when showInactive). */
	static Pair partitionRoles(DataList roles, boolean showInactive)
	{
		return StaffRole.splitRoles(roles, showInactive);
	}

	static boolean isEobsShoeShifSelectionRole()
	{
		return StaffRole.isEobsShoeShifSelectionRole();
	}
}
