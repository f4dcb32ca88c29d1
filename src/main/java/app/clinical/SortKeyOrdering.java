/*
 * Extracts each SortableRecord's getSortKey() as the comparison key for FieldComparator.
 */
package app.clinical;

final class SortKeyOrdering extends FieldComparator {

	SortKeyOrdering(boolean direction) {
		super(direction);
	}

	public Comparable sortKeyOf(SortableRecord pDomain) {

		return (Comparable) pDomain.getSortKey();

	}

	@Override
	public Comparable keyOf(Object obj) {
		
		return sortKeyOf((SortableRecord) obj);

	}

}
