/*
 * Describes the orderable medication reference table as a singleton. It lists nine columns
 * covering ids, yes/no style indicators and route details, and gives its compressed file, file set
 * and table id, with no index columns.
 */
package app.clinical;

public final class MultilexOrderableMed extends ReferenceDataSet {
	private MultilexOrderableMed() {
	}

	private static final MultilexOrderableMed INSTANCE = new MultilexOrderableMed();

	/**
	 * Returns the shared instance; the private constructor prevents any other.
	 */
	public static final MultilexOrderableMed buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// A new list is returned on each call; column indexes run from OrderableMedId at 0 to
		// RouteId at 8.
		DataList r = new DataList();
		r.add(new ColumnDefinition("OrderableMedId", 3)); // 0
		r.add(new ColumnDefinition("FDBEApproved", 1)); 
		r.add(new ColumnDefinition("BaseFormulationRequired", 1));
		r.add(new ColumnDefinition("StrengthRequired", 1));
		r.add(new ColumnDefinition("ProductSetID", 3));
		r.add(new ColumnDefinition("PickListDisplay", 1));
		r.add(new ColumnDefinition("GenericOrderableMedId", 3));
		r.add(new ColumnDefinition("RouteStatusText", 0, 10L, false, false));
		r.add(new ColumnDefinition("RouteId", 3));
		return r;
	}
	@Override
	public String getFileName() {
		return "MultilexOrderableMed.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 27;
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
