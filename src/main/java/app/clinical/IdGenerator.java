package app.clinical;

/**
 * Makes the "UNSAVED_n" ids new entities carry until the server assigns theirs. The numbers
 * rise in creation order; they start from the clock's milliseconds so ids left unsaved by an
 * earlier run are not issued again (a run makes far more ids than seconds pass).
 */
public final class IdGenerator {
	private static long lastNumber = System.currentTimeMillis();

	private IdGenerator() {
	}

	public static synchronized String nextUnsavedKey() {
		lastNumber++;
		return "UNSAVED_" + lastNumber;
	}
}
