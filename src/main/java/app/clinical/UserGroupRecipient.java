package app.clinical;

/**
 * User group implementation of ExtendedLabelSource
 */
public class UserGroupRecipient implements ExtendedLabelSource
{
	private Organisation source = null;
	private String groupName = null;

	public UserGroupRecipient(Organisation source, String groupName)
	{
		this.source = source;
		this.groupName = groupName;
	}

	public Organisation getSource()
	{
		return source;
	}

	public void setSource(Organisation source)
	{
		this.source = source;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	@Override
	public String getTitle()
	{
		return groupName;
	}

	@Override
	public String getItemIdentifier()
	{
		// Not supported for a group: the call is logged and null is returned.
		Log.logInvalidMethod();
		return null;
	}

	@Override
	public String getSortKey()
	{
		// Organisation name first, group name second.
		return StringUtils.sortKey(getExtra(), getTitle());
	}

	@Override
	public String getQuaternaryText()
	{
		// Not supported here either: the call is logged and null is returned.
		Log.logInvalidMethod();
		return null;
	}

	@Override
	public String getExtra()
	{
		// source is dereferenced, so a null source throws NullPointerException here and in
		// getSortKey.
		return source.getName();
	}

	/**
	 * Takes the group name dataList and converts it to a list of UserGroupRecipient
	 * with the value returned as the group name
	 *
	 * @param source organisation being used
	 * @param namesList data list containing the names of the group
	 * @return group name list as UserGroupRecipient list
	 */
	public static DataList wrapNames(Organisation source, DataList namesList)
	{
		final int namesLength = namesList.size();
		final DataList wrapped = new DataList(namesLength);
		for (int i = 0; i < namesLength; i++)
		{
			// Every element of namesList must be a String, or the cast throws ClassCastException.
			// Null names are wrapped as they are.
			final String name = (String) namesList.get(i);
			wrapped.add(new UserGroupRecipient(source, name));
		}
		return wrapped;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality uses source and groupName only. hashCode hashes the same two fields, so keep
		// the two methods in step.
		if (!(o instanceof UserGroupRecipient))
		{
			return false;
		}
		final UserGroupRecipient other = (UserGroupRecipient)o;
		if (!StringUtils.equalsNullSafe(source, other.source))
		{
			return false;
		}
		if (!StringUtils.equalsNullSafe(groupName, other.groupName))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		return SystemInfo.hashOf(new Object[]{source, groupName });
	}

	/**
	 * Checks if the group names are not blank and both the stack trace setting and the setting
	 * disabling user groups are enabled.
	 *
	 * If so, a message is logged.
	 *
	 * @param groupNames group name
	 */
	public static void warnIfGroupsDisabled(final String groupNames)
	{
		if (!StringUtils.isBlank(groupNames))
		{
			if (Session2.isSettingEnabled("StacktraceWhenSettingDisabledUserGroup"))
			{
				if (Session2.isSettingEnabled("DisableUserGroups"))
				{
					Log.debug("Trying to send to a user group but this functionality is disabled");
				}
			}
		}
	}

	/**
	 * Logs that a feature was asked for while user groups are switched off (DisableUserGroups).
	 */
	public static void reportDisabled(String feature)
	{
		Log.debug(feature + " requested while user groups are disabled");
	}
}
