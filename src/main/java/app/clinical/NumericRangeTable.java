/*
 * Describes the numeric range reference table as a singleton with ten columns, its source file,
 * file set and table id. filterColumns rewrites each loaded row so that absolute limits given as
 * -1 become open bounds.
 */
package app.clinical;

public class NumericRangeTable extends ReferenceDataSet {
	private NumericRangeTable() {
	}

	private static final NumericRangeTable INSTANCE = new NumericRangeTable();

	/**
	 * Returns the one instance created at class load.
	 */
	public static final NumericRangeTable buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		DataList r = new DataList();
		r.add(new ColumnDefinition("Code", 0, 50L, false, true)); // 0
		r.add(new ColumnDefinition("AbsMin", 5));
		r.add(new ColumnDefinition("AbsMax", 5));
		r.add(new ColumnDefinition("NormalMin", 5));
		r.add(new ColumnDefinition("NormalMax", 5));
		r.add(new ColumnDefinition("Units", 0, 50L, false, false));
		r.add(new ColumnDefinition("Calcultion", 0, 50L, false, false));
		r.add(new ColumnDefinition("DecimalPlaces", 3));
		r.add(new ColumnDefinition("Abbreviation", 0, 50L, false, false));
		r.add(new ColumnDefinition("TargetCode", 0, 50L, false, true, ""));
		return r;
	}

	@Override
	public String getFileName() {
		return "NumericRange.gz";
	}

	@Override
	public String getFileSetName() {
		return "NumericRange";
	}

	@Override
	public int getTableId() {
		return 15;
	}

	@Override
	public boolean usesIndexColumns() {
		return true;
	}

	@Override
	public DataList getIndexColumns() {
		return null;
	}

	@Override
	public DataList filterColumns(DataList src) {
		// Builds the result from src and finds both column positions by name through
		// findColumnIndex. An AbsMin of -1 becomes "0.0" and an AbsMax of -1 becomes the text of
		// Float.MAX_VALUE, "3.4028235E38". For example, AbsMin -1 and AbsMax 200 come out as "0.0"
		// and 200, and any other value passes through unchanged.
		DataList dest = new DataList(src);
		int absMinIndex = findColumnIndex("AbsMin");
		if (dest.getParsedFloat(absMinIndex) == (-1)) {
			dest.set(absMinIndex, Float.toString(0));
		}
		int absMaxIndex = findColumnIndex("AbsMax");
		if (dest.getParsedFloat(absMaxIndex) == (-1)) {
			dest.set(absMaxIndex, Float.toString(Float.MAX_VALUE));
		}
		return dest;
	}
}
