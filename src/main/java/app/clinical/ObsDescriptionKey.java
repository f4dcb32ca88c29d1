/*
 * Sort key giving a wrapper's status text, the formatted patient name, used for the PatientName
 * and LatestScore sorts.
 */
package app.clinical;

final class ObsDescriptionKey extends FieldComparator{
	public String describe( ObsWrapper wrapper ) {
		return wrapper.getStatusText();
	}

	@Override
	public Comparable getSortKey( Object o ) {
		return describe( (ObsWrapper)o );
	}
}
