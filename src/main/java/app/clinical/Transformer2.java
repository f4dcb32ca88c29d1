package app.clinical;

/**
 * Simple data mapper.
 */
public interface Transformer2 {

	/**
	 * Transforms the input value.
	 * @param o
	 *	Object to process.
	 * @return  An object containing processed data from the input object.
	 */
	public Object transform(Object o);
}
