/*
 * Describes the table of route messages for orderable medications as a singleton. It holds an id
 * column and a text column and gives its compressed source file, file set and table id, with no
 * index columns.
 */
package app.clinical;

public final class MultilexOrderableMedRouteMessages extends ReferenceDataSet {
	private MultilexOrderableMedRouteMessages() {
	}

	private static final MultilexOrderableMedRouteMessages INSTANCE = new MultilexOrderableMedRouteMessages();

	/**
	 * Always hands back the single instance created at class load.
	 */
	public static final MultilexOrderableMedRouteMessages buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// OrderableMedId is column 0 and RouteMessageText column 1.
		DataList r = new DataList();
		r.add(new ColumnDefinition("OrderableMedId", 3)); // 0
		r.add(new ColumnDefinition("RouteMessageText", 0, 250L, false, false));
		return r;
	}
	@Override
	public String getFileName() {
		return "MultiLexOrderableMedProductRouteMessages.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 28;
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
