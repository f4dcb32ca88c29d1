package app.clinical;

/**
 * Makes the "UNSAVED_n" ids new entities carry until the server assigns theirs. The numbers
 * rise in creation order; they start from the clock's seconds so ids left unsaved by an earlier
 * run are not issued again.
 */
public final class IdGenerator2 {
	private static int lastNumber = (int) (System.currentTimeMillis() / 1000L);

	private IdGenerator2() {
	}

	public static synchronized String nextUnsavedKey() {
		lastNumber++;
		return "UNSAVED_" + lastNumber;
	}
}
