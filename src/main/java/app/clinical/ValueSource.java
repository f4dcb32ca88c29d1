package app.clinical;

/**
 * Makes a value each time it is asked, such as a fresh copy of an object under test.
 *
 * @param <T> the type of the values
 */
public interface ValueSource<T> {
	T get();
}
