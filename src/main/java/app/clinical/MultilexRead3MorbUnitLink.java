/*
 * Describes the table that links Read codes to patient condition ids as a singleton. It gives a
 * two-column layout, a compressed source file in the drug file set and a table id, and declares no
 * index columns.
 */
package app.clinical;

public final class MultilexRead3MorbUnitLink extends ReferenceDataSet {
	private MultilexRead3MorbUnitLink() {
	}

	private static final MultilexRead3MorbUnitLink INSTANCE = new MultilexRead3MorbUnitLink();

	/**
	 * Returns the shared singleton; no state is created per call.
	 */
	public static final MultilexRead3MorbUnitLink buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// ReadCode sits at column 0 and PatientConditionId at 1.
		DataList r = new DataList();
		r.add(new ColumnDefinition("ReadCode", 0, 50L, false, true)); // 0
		r.add(new ColumnDefinition("PatientConditionId", 3));
		return r;
	}
	@Override
	public String getFileName() {
		return "MultilexRead3ToMorbUnitLinkFlattened.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 29;
	}

	@Override
	public boolean usesIndexColumns() {
		return false;
	}

	@Override
	public DataList getIndexColumns() {
		return null;
	}
}
