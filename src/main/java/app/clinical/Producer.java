package app.clinical;

/**
 * A data source, from which data objects can be generated or extracted.
 *
 * @param <T> the type of the objects produced
 */
public interface Producer<T> {

	/**
	 * Returns an object from this producer.
	 */
	public T produce();

}
