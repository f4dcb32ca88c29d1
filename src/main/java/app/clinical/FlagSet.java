package app.clinical;

import java.util.Collection;

/**
 * The flags that are set, such as the follow-up actions a record asks for.
 */
public class FlagSet extends ObjectSet<Object> {

	public FlagSet(Collection<?> items) {
		super(items);
	}
}
