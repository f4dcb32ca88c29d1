/*
 * Transformer that tells whether a template passes a patient-entity filter: a template without a
 * restricting report id always passes, and any other passes when the filter matches that id as a
 * name.
 */
package app.clinical;

final class ItemFilterKey extends Transformer {
	final PatientEntity filter;

	ItemFilterKey( PatientEntity filterPasses ) {
		filter = filterPasses;
	}

	public Boolean matchesFilter( Template item ) {
		String reportId = item.getRestrictingReportId();
		if( StringUtils.isBlank(reportId) ) {
			return true;
		}

		return filter.matchesName(reportId);
	}

	@Override
	public Object transform( Object o ) {
		return matchesFilter( (Template)o );
	}
}
