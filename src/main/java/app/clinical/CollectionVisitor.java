package app.clinical;

import java.util.Collection;

/**
 * Visits each of the lists a record holds.
 */
public interface CollectionVisitor {
	void visit(Collection list);
}
