package app.clinical;

/**
 * Orders shift details by their id, so lists keep a stable order across reloads.
 */
final class AdStatusComparator extends FieldComparator {

	@Override
	public Comparable primaryKey(Object item) {
		return ((ShiftDetail) item).getShiftDetailId();
	}
}
