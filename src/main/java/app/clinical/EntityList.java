package app.clinical;

import java.util.Collection;

/**
 * A list of entities, such as questionnaires or partner organisations.
 */
public class EntityList extends DataList<Object> {

	public EntityList() {
	}

	public EntityList(Collection<?> items) {
		super(items);
	}
}
