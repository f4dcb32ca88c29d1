package app.clinical;

/**
 * A refreshable entity that names itself in logs and says whether it is stored locally.
 */
public interface NameProvider extends Refreshable3 {

	default boolean isStorable() {
		return true;
	}
}
