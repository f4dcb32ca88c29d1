package app.clinical;

/**
 * Visits the lists of entities a patient holds.
 */
public interface EntityVisitor {
	void visit(DataList entities);
}
