package app.clinical;

/**
 * Turns a task update's recipient (a staff member, user group, team or organisation, see
 * TaskUpdate.getRecipient) back into the recipient type and fields Task.saveUpdate takes.
 */
public final class RecipientFields
{
	private RecipientFields()
	{
	}

	public static String getRecipientType(LabelSource recipient)
	{
		if (recipient instanceof StaffRole)
		{
			return Task.STAFF_MEMBER;
		}
		if (recipient instanceof UserGroupRecipient)
		{
			return Task.USER_GROUP;
		}
		if (recipient instanceof Team)
		{
			return Task.TEAM;
		}
		return Task.UNASSIGNED;
	}

	/** The user group's name, or "" when the recipient is not a user group. */
	public static String getGroup(LabelSource recipient)
	{
		if (recipient instanceof UserGroupRecipient)
		{
			return ((UserGroupRecipient) recipient).getGroupName();
		}
		return "";
	}

	/** The team's unique id, or "" when the recipient is not a team. */
	public static String getTeam(LabelSource recipient)
	{
		if (recipient instanceof Team)
		{
			return ((Team) recipient).getUniqueId();
		}
		return "";
	}

	/** The staff member's unique id, or "" when the recipient is not a staff member. */
	public static String getStaffId(LabelSource recipient)
	{
		if (recipient instanceof StaffRole)
		{
			return ((StaffRole) recipient).getUniqueId();
		}
		return "";
	}

	/** The organisation the recipient belongs to, or null when it has none. */
	public static Organisation getOrganisation(LabelSource recipient)
	{
		if (recipient instanceof Organisation)
		{
			return (Organisation) recipient;
		}
		if (recipient instanceof UserGroupRecipient)
		{
			return ((UserGroupRecipient) recipient).getSource();
		}
		if (recipient instanceof Team)
		{
			return ((Team) recipient).getOrg();
		}
		if (recipient instanceof StaffRole)
		{
			return ((StaffRole) recipient).getOrganisation();
		}
		return null;
	}
}
