package app.clinical;

import java.util.Collection;

/**
 * A set of values, such as the keys or ids of a group of records.
 */
public class ValueSet extends ObjectSet<Object> {

	public ValueSet() {
	}

	public ValueSet(Collection<? extends Object> items) {
		super(items);
	}

	/**
	 * The set of the values transformer makes from items.
	 */
	public static ValueSet mapped(Collection items, Transformer transformer) {
		return fill(new ValueSet(), items, transformer);
	}
}
