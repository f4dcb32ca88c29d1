package app.clinical;

import java.util.Collection;

/**
 * A set of strings stored as one ";"-delimited text.
 */
public class StringCollection extends ValueSet {

	public StringCollection() {
	}

	public StringCollection(int initialCapacity) {
	}

	public StringCollection(Collection<?> items) {
		super(items);
	}

	/**
	 * The pieces of delimitedString between ";" characters; repeated pieces are kept once.
	 */
	public static StringCollection split(String delimitedString) {
		return new StringCollection(DelimitedSet.split(delimitedString));
	}

	/**
	 * The items joined with ";", the form split reads back.
	 */
	public String join() {
		return join(";");
	}
}
