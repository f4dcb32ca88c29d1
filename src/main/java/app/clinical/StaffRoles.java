package app.clinical;

/**
 * The staff roles allowed to countersign observations besides those the ObsRolesCanCountersign
 * setting names: the roles of the members of the ObsTeamsCanCountersign teams.
 */
public final class StaffRoles
{
	private StaffRoles()
	{
	}

	/** The StaffRoleUniqueIds of the members of the teams that can countersign observations. */
	public static DataList getDefaultRoles()
	{
		DataList staff = Team.getObsCountersignTeams();
		DataList roleIds = new DataList();
		for (int i = 0; i < staff.size(); i++)
		{
			roleIds.add(((StaffRole) staff.get(i)).getStaffRoleUniqueId());
		}
		return roleIds;
	}
}
