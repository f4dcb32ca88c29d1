package app.clinical;

import java.util.Comparator;

/* Comparator for sorting ObsWrapper lists, ordering first by the primary
   scoring group and then by the patient name.*/
final class ObsWrapperComparator implements Comparator{
	/**
	 * Ties on the primary group result are broken by patient name, so equal scores still sort in a
	 * fixed order.
	 */
	public int compareWrappers( ObsWrapper a, ObsWrapper b ) {
		AssessmentResult score1 = a.getPrimaryGroup();
		AssessmentResult score2 = b.getPrimaryGroup();
		int out =
			AssessmentResult.RESULT_VALUE_ORDER.compare(score1,score2);
		if( out==0 ){
			PatientDetails status1 = a.getStatus();
			PatientDetails status2 = b.getStatus();
			out = PersonName.BY_NAME.compare(status1,status2);
		}
		return out;
	}

	@Override
	public int compare( Object o1, Object o2 ) {
		return compareWrappers( (ObsWrapper)o1, (ObsWrapper)o2 );
	}
}
