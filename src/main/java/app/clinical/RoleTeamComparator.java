package app.clinical;

import java.util.Comparator;

/**
 * Orders a mixed list of roles and teams (task recipients) by their shown name, ignoring case.
 */
public class RoleTeamComparator implements Comparator<Object>
{
	@Override
	public int compare(Object a, Object b)
	{
		return nameOf(a).compareToIgnoreCase(nameOf(b));
	}

	private static String nameOf(Object recipient)
	{
		if (recipient instanceof Team)
			return ((Team) recipient).getDisplayName();
		if (recipient instanceof Role && ((Role) recipient).getName() != null)
			return ((Role) recipient).getName().getDisplayName();
		return "";
	}
}
