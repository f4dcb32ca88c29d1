/*
 * Orders patient locations by creation date, so OohCase.getLatestPatientLocation can take the last
 * entry as the latest.
 */
package app.clinical;

final class OohCasePatientLocationSortKey extends FieldComparator {
	
	public Comparable computeSortKey(OohCasePatientLocation o){
		OohCasePatientLocation oohCasePatientLocation = o;
		return oohCasePatientLocation.getCreated();
	}
	
	@Override
	public Comparable computeSortKey(Object o){
		return computeSortKey((OohCasePatientLocation) o);
	}
	
}
