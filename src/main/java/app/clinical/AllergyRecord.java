package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AllergyRecord extends BaseRecord implements StreamSerializable, Duplicable, RecordSource
{
	public static final FieldComparator KEY_COMPARATOR = new LookupKeyComparator();
	public static final FieldComparator FREQUENCY_COMPARATOR = new LookupFrequencyComparator();

	private String lookup	= null;
	private String code		= null;
	private Long frequency	= null;
	private boolean cacheable = true;
	/**
	 * do not stream this object
	 */
	private CodedValue codeObject = null;

	/**
	 * Values are positional. Unless skipCache is set, the first value is the cacheable flag and
	 * shifts the rest by one.
	 */
	public void setRecords(DataList values, boolean skipCache)
	{
		int index	= 0;
		if(!skipCache)
		{
			setCacheable(CsvRowReader.getBoolean(values, index++));
		}
		this.lookup	= (String)values.get(index++);
		this.code	= (String)values.get(index++);

		// Frequency arrives as text, and non-numeric text throws NumberFormatException.
		this.frequency	= Long.parseLong((String)values.get(index++));
	}

	public AllergyRecord getParent()
	{
		return new AllergyRecord();
	}

	public AllergyRecord getFactory()
	{
		return this;
	}

	public String getTableName()
	{
		return ReadCodeKeyDefinition.buildIndex().getFileName();
	}

	public String getSortExpression()
	{
		return ReadCodeKeyDefinition.buildIndex().getFileSetName();
	}

	public String getAlias()
	{
		return ReadCodeKeyDefinition.buildIndex().getAlias();
	}

	public boolean isSortable()
	{
		return ReadCodeKeyDefinition.buildIndex().usesIndexColumns();
	}

	public DataList getRecords()
	{
		return ReadCodeKeyDefinition.buildIndex().getIndexColumns();
	}

	public int getCount()
	{
		// The same number is passed to getAllEntities in loadAll, so keep the two equal.
		return 40;
	}

	public DataList getColumnDefinitions()
	{
		return ReadCodeKeyDefinition.buildIndex().getColumns();
	}

	public HashMap getKeyValues()
	{
		// The key map holds lookup and code only.
		HashMap sqlValuesMap = new HashMap();

		sqlValuesMap.put("Lookup", this.lookup);
		sqlValuesMap.put("Code", this.code);

		return sqlValuesMap;
	}

	public DataList getSortColumns()
	{
		DataList sortCols = new DataList();

		sortCols.add("Lookup");
		sortCols.add("Code");
		sortCols.add("Frequency");

		return sortCols;
	}

	public ColumnList getKeyColumns()
	{
		ColumnList sortCols = new ColumnList();

		sortCols.add("Lookup");
		sortCols.add("Code");
		sortCols.add("Frequency");

		return sortCols;
	}

	public DataList getOwnerValues()
	{
		return null;
	}

	//----------------------------------------------------------------------------------------------
	// Reading methods
	//----------------------------------------------------------------------------------------------

	/**
	 * map the attributes
	 *
	 * @param reader the reader object that wraps the result set
	 */
	public void load(RecordReader reader)
	{
		// Read order is lookup, code, frequency, matching getValues.
		this.lookup		= reader.readString();
		this.code		= reader.readString();
		this.frequency	= reader.readId();
	}

	public DataList getValues()
	{
		DataList values = new DataList();

		values.add(this.lookup);
		values.add(this.code);
		values.add(this.frequency);

		return values;
	}

	/**
	 * One new record per row of the reader, each read by load. An enabled filter has no stored
	 * record to trim here, so it is not used.
	 */
	public DataList fromRows(RecordReader reader, NodeFilter filter)
	{
		DataList records = new DataList();
		while (reader.next())
		{
			AllergyRecord record = new AllergyRecord();
			record.load(reader);
			records.add(record);
		}
		return records;
	}

	/** Whether the row goes into the cached reference database, as its first column says. */
	@Override
	public boolean isCacheable()
	{
		return cacheable;
	}

	public void setCacheable(boolean cacheable)
	{
		this.cacheable = cacheable;
	}

	/**
	 * find and load all records
	 */
	public static DataList loadAll()
	{
		return CodeRepository.getInstance().getAllEntities(40);
	}

	//----------------------------------------------------------------------------------------------
	// Get,Set methods
	//----------------------------------------------------------------------------------------------

	public void setLookup(String lookup)
	{
		this.lookup = lookup;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setFrequency(Long frequency)
	{
		this.frequency = frequency;
	}

	public String getLookup()
	{
		return this.lookup;
	}

	public String getCode()
	{
		// A code object set through setCodeObject takes precedence over the plain code.
		if(codeObject != null)
		{
			return codeObject.getCode();
		}
		else
		{
			return this.code;
		}
	}

	public Long getFrequency()
	{
		return this.frequency;
	}

	public void setCodeObject(CodedValue value)
	{
		this.codeObject = value;
		//whilst the client is maintaining a codedValue reference we clear the non
		//lazy value
		code = null;
	}

	//-----------------------------------------------------------------------------------------------------------
	// stream serialisation
	//-----------------------------------------------------------------------------------------------------------

	public void readFrom(DataInputStream input) throws IOException
	{
		this.lookup = input.readUTF();
		this.code = input.readUTF();
		this.frequency = input.readLong();
	}

	public void writeTo(DataOutputStream output) throws IOException
	{
		// writeUTF and the unboxing of frequency need lookup, code and frequency to be non-null.
		output.writeUTF(this.lookup);
		output.writeUTF(getCode());
		output.writeLong(this.frequency);
	}
}
