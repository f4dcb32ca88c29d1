package app.clinical;

/**
 * A map from each key to a DataList of the values added under it.
 */
public class ListMap extends KeyValueMap<Object, Object> {

	/**
	 * Adds value to the end of key's list, making the list when key has none.
	 */
	public void addValue(Object key, Object value) {
		addToList(key, value);
	}

	/**
	 * Adds each of values to the end of key's list.
	 */
	public void addValues(Object key, DataList values) {
		addAllToList(key, values);
	}

	public DataList keys() {
		return new DataList(keySet());
	}

	/**
	 * Removes value from key's list.
	 *
	 * @return whether value was in the list
	 */
	public boolean removeValue(Object key, Object value) {
		return removeFromList(key, value);
	}
}
