/*
 * Holds the description of one table column: its name, a type code from the constants below, an
 * optional maximum length, encryption and nullability flags, and an optional linked table name.
 * Every field has a setter, so a definition can be changed after it is built. hasKeyColumn scans a
 * list of definitions for a key-typed column.
 */
package app.clinical;

public class ColumnDefinition
{
	/**
	 * Type codes are plain ints compared with ==. None of them is -1, the value columnType holds
	 * until a constructor assigns it.
	 */
	public final static int TYPE_TEXT = 0;
	public final static int TYPE_BOOLEAN = 1;
	public final static int TYPE_CODE_2 = 2;
	public final static int TYPE_INT_ID = 3;
	public final static int TYPE_CODE_4 = 4;
	public final static int TYPE_CODE_5 = 5;
	public final static int TYPE_REF_ID = 6;
	public final static int TYPE_CODE_7 = 7;
	public final static int TYPE_KEY = 8;
	
	private String columnName = "";
	private int columnType = -1;
	/**
	 * -1 marks a column built without a length, as the two-argument constructor leaves it. The
	 * tables in this package pass a length only for TYPE_TEXT columns.
	 */
	private long maxLength = -1;
	private boolean encrypted = false;
	private boolean nullable = false;
	private String linkedTable = null;
	
	/**
	 * Leaves the length at -1, both flags false and no linked table, so every column made this way
	 * is non-nullable.
	 */
	public ColumnDefinition(final String columnName, final int columnType)
	{
		this.columnName = columnName;
		this.columnType = columnType;
	}
	
	public ColumnDefinition(final String columnName, final int columnType, final long maxLength, final boolean encrypted, final boolean nullable)
	{
		this.columnName = columnName;
		this.columnType = columnType;
		this.maxLength = maxLength;
		this.encrypted = encrypted;
		this.nullable = nullable;
	}
	
	public ColumnDefinition(final String columnName, final int columnType, final long maxLength, final boolean encrypted, final boolean nullable, final String linkedTable)
	{
		this.columnName = columnName;
		this.columnType = columnType;
		this.maxLength = maxLength;
		this.encrypted = encrypted;
		this.nullable = nullable;
		this.linkedTable = linkedTable;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(final String columnName)
	{
		this.columnName = columnName;
	}

	public int getColumnType()
	{
		return columnType;
	}

	public void setColumnType(final int columnType)
	{
		this.columnType = columnType;
	}

	public long getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(final long maxLength)
	{
		this.maxLength = maxLength;
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	public void setEncrypted(final boolean encrypted)
	{
		this.encrypted = encrypted;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public void setNullable(final boolean nullable)
	{
		this.nullable = nullable;
	}

	public String getLinkedTable()
	{
		return linkedTable;
	}

	public void setLinkedTable(final String linkedTable)
	{
		this.linkedTable = linkedTable;
	}
	
	/**
	 * Returns true as soon as one entry has type TYPE_KEY, and false for an empty list. Every
	 * entry must be a ColumnDefinition, or the cast throws.
	 */
	public static boolean hasKeyColumn(final DataList columns)
	{
		boolean foundKeyColumn = false;
		final int count = columns.size();
		for (int ii = 0;ii < count;ii++)
		{
			if (((ColumnDefinition)columns.get(ii)).getColumnType() == TYPE_KEY)
			{
				foundKeyColumn = true;
				break;
			}
		}
		return foundKeyColumn;
	}
}
