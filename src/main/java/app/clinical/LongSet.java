package app.clinical;

import java.util.Collection;

/**
 * A set of long values, such as record types.
 */
public class LongSet extends ObjectSet<Long> {

	public LongSet() {
	}

	public LongSet(Collection<? extends Long> items) {
		super(items);
	}

	public static LongSet ofLongs(long... values) {
		LongSet set = new LongSet();
		for (long l : values) {
			set.add(l);
		}
		return set;
	}
}
