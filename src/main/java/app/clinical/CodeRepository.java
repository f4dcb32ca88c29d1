/*
 * Forwards every call to EntityDatabase, exposing its shared lock, its installed instance and the
 * reading and writing of entity ids as XML tag settings.
 */
package app.clinical;

/**
 * Static access to the installed {@link EntityDatabase} and its entity tag helpers.
 */
public final class CodeRepository
{
	public static final Object LOCK = EntityDatabase.LOCK;

	private CodeRepository()
	{
	}

	public static EntityDatabase getInstance()
	{
		return EntityDatabase.getInstance();
	}

	public static int getSettingInt(XmlTag tag, String name)
	{
		return EntityDatabase.getSettingInt(tag, name);
	}

	public static void setSettingInt(XmlTag tag, String name, int entityId)
	{
		EntityDatabase.setSettingInt(tag, name, entityId);
	}

	/**
	 * Calls getTagNameForEntity under another name, passing the id unchanged.
	 */
	public static String getTagName2(int entityId)
	{
		return EntityDatabase.getTagNameForEntity(entityId);
	}
}
