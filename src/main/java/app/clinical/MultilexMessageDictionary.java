/*
 * Describes the message dictionary reference table as a singleton. It lists six columns, from
 * message type and id through text, age bounds and sex id, along with the source file, file set
 * and table id, and it declares no index columns.
 */
package app.clinical;

public final class MultilexMessageDictionary extends ReferenceDataSet {
	private MultilexMessageDictionary() {
	}

	private static final MultilexMessageDictionary INSTANCE = new MultilexMessageDictionary();

	/**
	 * Returns the one instance held in INSTANCE rather than building anything.
	 */
	public static final MultilexMessageDictionary buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// Column positions follow add order, so MessageType is 0 and SexId is 5.
		DataList r = new DataList();
		r.add(new ColumnDefinition("MessageType", 0, 1L, false, false)); // 0
		r.add(new ColumnDefinition("MessageId", 3));
		r.add(new ColumnDefinition("MessageText", 0, 500L, false, false));
		r.add(new ColumnDefinition("AgeMin", 5));
		r.add(new ColumnDefinition("AgeMax", 5));
		r.add(new ColumnDefinition("SexId", 3));
		return r;
	}

	@Override
	public String getFileName() {
		return "MultiLexMessageDictionary.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 25;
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
