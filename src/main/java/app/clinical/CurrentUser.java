package app.clinical;

import java.util.HashMap;

/**
 * Current user details
 */
public final class CurrentUser extends EntityBase2
{
	private String userUniqueId = null;

	/**
	 * Returns the EntityType ID for this entity type
	 *
	 * @return entity type id
	 */
	@Override
	public int getEntityId()
	{
		// Must match the type id 2 queried in currentUserId.
		return 2;
	}

	/**
	 * Returns the columns to be held in the database
	 *
	 * @return list of ColumnDefinition objects
	 */
	@Override
	public DataList getColumns()
	{
		DataList columns = new DataList();
		// The column name must match the key used in getValueMap. readRow and getValues follow the
		// same single-column order.
		columns.add(new ColumnDefinition("UserUniqueId", 0, 16L, false, true));
		return columns;
	}

	/**
	 * Not used in this entity
	 * @return null
	 */
	@Override
	public StringListHolder getKeyColumns()
	{
		return null;
	}

	/**
	 * Return columns to be used as a secondary index
	 * This is not used in this entity
	 * @return null StringListHolder
	 */
	public StringListHolder getIndexes()
	{
		return null;
	}

	/**
	 * Returns the columns to be held in the database
	 *
	 * @return hashtable of columns with their names as keys and values as the values
	 */
	@Override
	public HashMap getValueMap()
	{
		HashMap result = new HashMap<>();
		result.put("UserUniqueId", userUniqueId);
		return result;
	}

	/**
	 * Loads a CurrentUser object from the current row of result
	 *
	 * @param result the row result
	 */
	@Override
	public void load(RecordReader result)
	{
		userUniqueId = result.readString();
	}

	/**
	 * Returns this object's values
	 *
	 * @return list of values
	 */
	@Override
	public DataList getValues()
	{
		DataList result = new DataList();
		result.add(userUniqueId);
		return result;
	}

	/**
	 * @return user unique id
	 */
	public String getUserUniqueId()
	{
		return userUniqueId;
	}

	/**
	 * @param userUniqueId user unique id
	 */
	public void setUserUniqueId(String userUniqueId)
	{
		this.userUniqueId = userUniqueId;
	}

	/**
	 * Convenience method to get the current user's userUniqueId
	 *
	 * @return CurrentUser.userUniqueId
	 */
	public static String currentUserId()
	{
		// Needs at least one stored CurrentUser row. With none, firstOrNull gives null and this
		// call throws NullPointerException. With several, the first is used.
		return ((CurrentUser) EntityDatabase.getInstance().getAllEntities(2).firstOrNull()).getUserUniqueId();
	}
}
