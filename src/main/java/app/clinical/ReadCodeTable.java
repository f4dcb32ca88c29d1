/*
 * Describes the Read code reference table as a singleton. Raw rows carry each flag as its own 0/1
 * column, and filterColumns folds those columns into one integer bit mask so stored rows match the
 * five columns of getColumns, with Flags last. The public column names and bit constants let
 * callers find columns and test bits.
 */
package app.clinical;

public class ReadCodeTable extends ReferenceDataSet {
	private ReadCodeTable() {
	}
	public static final String CODE_COLUMN = "Code";
	public static final String DESCRIPTION_COLUMN = "Description";
	public static final String IN_CLUSTER_COLUMN = "InCluster";
	public static final String CODE_TYPE_COLUMN = "CodeType";
	public static final String FLAGS_COLUMN = "Flags";
	/**
	 * Each flag is a distinct power of two, so OR-ing them into one int keeps every flag testable
	 * on its own with a bitwise AND.
	 */
	public static final int FLAG_BIT_1 = 1;
	public static final int FLAG_BIT_2 = 2;
	public static final int FLAG_BIT_4 = 4;
	public static final int FLAG_BIT_8 = 8;
	public static final int FLAG_BIT_16 = 16;
	public static final int FLAG_BIT_32 = 32;
	public static final int FLAG_BIT_64 = 64;
	public static final int FLAG_BIT_128 = 128;
	public static final int FLAG_BIT_256 = 256;
	public static final int FLAG_BIT_512 = 512;

	private static final ReadCodeTable INSTANCE = new ReadCodeTable();

	public static final ReadCodeTable buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		DataList r = new DataList();
		r.add(new ColumnDefinition(CODE_COLUMN, 0, 50L, false, true)); // 0
		r.add(new ColumnDefinition(DESCRIPTION_COLUMN, 0, 255L, false, false));
		r.add(new ColumnDefinition(IN_CLUSTER_COLUMN, 0, 1000L, false, false));
		r.add(new ColumnDefinition(CODE_TYPE_COLUMN, 2));
		r.add(new ColumnDefinition(FLAGS_COLUMN, 3));
		return r;
	}

	@Override
	public String getFileName() {
		return "ReadCode.gz";
	}

	@Override
	public String getFileSetName() {
		return "ReadCode";
	}

	@Override
	public int getTableId() {
		return 7;
	}

	@Override
	public boolean usesIndexColumns() {
		return true;
	}

	@Override
	public DataList getIndexColumns() {
		return null;
	}

	// Removes the single flag columns from the row and appends them as one combined bit mask
	@Override
	public DataList filterColumns(DataList src) { 
		// Each applyFlag call removes the column at i, so calls at the same i consume consecutive
		// raw columns; i moves only past kept columns. The raw order is Code, Description, bits 1
		// and 2, InCluster, bit 4, CodeType, bits 8 to 64, and then the optional bits.
		DataList dest = new DataList(src);
		int flags = 0;
		int i = 0;
		i++; // CODE_COLUMN = "Code";
		i++; // DESCRIPTION_COLUMN = "Description";
		flags = applyFlag(flags, FLAG_BIT_1, dest, i);
		flags = applyFlag(flags, FLAG_BIT_2, dest, i);
		i++; // IN_CLUSTER_COLUMN = "InCluster";
		flags = applyFlag(flags, FLAG_BIT_4, dest, i);
		i++; // CODE_TYPE_COLUMN = "CodeType";
		flags = applyFlag(flags, FLAG_BIT_8, dest, i);
		flags = applyFlag(flags, FLAG_BIT_16, dest, i);
		flags = applyFlag(flags, FLAG_BIT_32, dest, i);
		flags = applyFlag(flags, FLAG_BIT_64, dest, i);
		// Shorter rows are accepted: bit 128 is read only if a column remains at i, and bits 256
		// and 512 are read as a pair only if another column remains after that.
		if (dest.size() > i) {
			flags = applyFlag(flags, FLAG_BIT_128, dest, i);
		}
		if (dest.size() > i) {
			flags = applyFlag(flags, FLAG_BIT_256, dest, i);
			flags = applyFlag(flags, FLAG_BIT_512, dest, i);
		}
		// Example: raw flag columns of 1 for bits 1 and 4 and 0 for all others give 1|4 = 5,
		// appended as "5" after Code, Description, InCluster and CodeType.
		dest.add(Integer.toString(flags));
		return dest;
	}
	private int applyFlag(int flags, int flag, DataList dest, int i) {
		// Later columns shift left after the removal. "1" sets the bit, "0" leaves it clear, and
		// any other text is logged at debug level and also leaves it clear.
		String s = (String) dest.remove(i);
		if (s.equals("1")) {
			flags = flags | flag;
		} else if (!s.equals("0")) {
			Log.debug("Unexpected flag value ["+s+"] for flag ["+flag+"]");
		}
		return flags;
	}
}
