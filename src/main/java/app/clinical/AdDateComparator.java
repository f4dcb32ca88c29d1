package app.clinical;

/**
 * Orders shift details by their start date.
 */
final class AdDateComparator extends FieldComparator {

	@Override
	public Comparable primaryKey(Object item) {
		return ((ShiftDetail) item).getDtStart();
	}
}
