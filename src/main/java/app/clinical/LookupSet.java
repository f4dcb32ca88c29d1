package app.clinical;

import java.util.Collection;

/**
 * A set of values to look items up in, such as the record types to keep.
 */
public class LookupSet extends ObjectSet<Object> {

	public LookupSet(Collection<?> items) {
		super(items);
	}
}
