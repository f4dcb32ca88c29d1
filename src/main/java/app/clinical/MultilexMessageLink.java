/*
 * Describes the table that links products to dictionary messages as a singleton. It has three
 * columns, a compressed source file in the same file set, and no index columns.
 */
package app.clinical;

public final class MultilexMessageLink extends ReferenceDataSet {
	private MultilexMessageLink() {
	}

	private static final MultilexMessageLink INSTANCE = new MultilexMessageLink();

	/**
	 * Every call returns the same eagerly created instance.
	 */
	public static final MultilexMessageLink buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// The order MessageType, ProductId, MessageId is the column order in each loaded row.
		DataList r = new DataList();
		r.add(new ColumnDefinition("MessageType", 0, 1L, false, false)); // 0
		r.add(new ColumnDefinition("ProductId", 6));
		r.add(new ColumnDefinition("MessageId", 3));
		return r;
	}
	@Override
	public String getFileName() {
		return "MultiLexMessageLink.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 26;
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
