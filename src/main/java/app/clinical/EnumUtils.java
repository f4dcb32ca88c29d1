package app.clinical;

/**
 * Enum lookups that give null rather than throw.
 */
public final class EnumUtils {

	private EnumUtils() {
	}

	/** The constant of enumClass named name, or null where there is none. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Enum safeValueOf(Class enumClass, String name) {
		if (enumClass == null || name == null || !enumClass.isEnum()) return null;
		try {
			return Enum.valueOf(enumClass, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
