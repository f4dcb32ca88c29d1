package app.clinical;

import java.util.Collection;

/**
 * A set of strings, such as unique ids, kept in the order added.
 */
public class StringList extends ObjectSet<Object> {

	public StringList() {
	}

	public StringList(Collection<? extends Object> items) {
		super(items);
	}

	/**
	 * The set of the ids extractor gives for items.
	 */
	public static StringList toIdSet(Collection items, Transformer extractor) {
		return fill(new StringList(), items, extractor);
	}
}
