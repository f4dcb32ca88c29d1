package app.clinical;

import java.util.Collection;

/**
 * A set of unique ids, such as those of the memberships a patient has bought.
 */
public class UidSet extends ObjectSet<String> {

	public UidSet() {
	}

	public UidSet(Collection<String> uids) {
		super(uids);
	}
}
