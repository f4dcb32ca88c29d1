package app.clinical;

/**
 * A data source, from which data objects can be generated or extracted.
 */
public interface Producer {

	/**
	 * Returns an object from this producer.
	 */
	public Object produce();

}
