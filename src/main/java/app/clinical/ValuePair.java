package app.clinical;

/**
 * A pair of values, such as a list of recipient names with the code chosen first.
 */
public class ValuePair extends Pair<Object, Object> {

	public ValuePair(Object first, Object second) {
		super(first, second);
	}
}
