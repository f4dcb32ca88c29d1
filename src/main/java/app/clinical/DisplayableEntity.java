package app.clinical;

/**
 * A patient entry shown in the record, recorded in an event and coded with diagnoses.
 */
public interface DisplayableEntity extends Entity, SummaryProvider {

	/**
	 * The diagnosis codes the entry records; none by default.
	 */
	default DataList getDiagnosisCodes(Patient patient) {
		return new DataList();
	}
}
