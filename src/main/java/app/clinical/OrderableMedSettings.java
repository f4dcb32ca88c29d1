/*
 * Holds the settings for one orderable medicine id: three flags, two levels with a flag between
 * them, a text and an index. setRecords fills them from a string row in the same order toRow
 * writes them, after an optional leading cacheable flag. load is empty, so that row is the only
 * input. Identity rests on the OrderableMedId key column, and metadata lookups go to
 * OrderableMedSettingsMetadata.
 */
package app.clinical;

import java.util.HashMap;

public class OrderableMedSettings extends EntityBase2
		implements RecordSource
{
	private int orderableMedId = -1;
	private boolean primaryFlag = false;
	private boolean secondaryFlag = false;
	private boolean tertiaryFlag = false;
	private int levelOne = -1;
	private boolean levelFlag = false;
	private int levelTwo = -1;
	private String settingsText = null;
	private int settingsIndex = -1;


	@Override
	public void setRecords(DataList values, boolean skipCacheable) {
		int pos = 0;

		//the cacheable flag comes first unless it is skipped
		if (!skipCacheable) {
			setCacheable(CsvRowReader.getBoolean(values, pos++));
		}
		// Column order after the optional flag is id, three flags, levelOne, levelFlag, levelTwo,
		// text, index. Example: with skipCacheable true, the id is at index 0 and the index at 8.
		this.orderableMedId = CsvRowReader.getInt(values, pos++);
		this.primaryFlag = CsvRowReader .getBoolean(values, pos++);
		this.secondaryFlag = CsvRowReader .getBoolean(values, pos++);
		this.tertiaryFlag = CsvRowReader .getBoolean(values, pos++);
		this.levelOne = CsvRowReader.getInt(values, pos++);
		this.levelFlag = CsvRowReader .getBoolean(values, pos++);
		this.levelTwo = CsvRowReader.getInt(values, pos++);
		this.settingsText = (String) values.get(pos++);
		// The last column is read without advancing pos; extra columns are ignored.
		this.settingsIndex = CsvRowReader.getInt(values, pos);
	}

	@Override
	public RecordSource getParent() {
		return new OrderableMedSettings();
	}

	@Override
	public String getTableName() {
		return OrderableMedSettingsMetadata.getInstance().getTableName();
	}

	@Override
	public String getSortExpression() {
		return OrderableMedSettingsMetadata.getInstance().getSortExpression();
	}

	@Override
	public String getAlias() {
		return OrderableMedSettingsMetadata.getInstance().getAlias();
	}

	@Override
	public boolean isSortable() {
		return OrderableMedSettingsMetadata.getInstance().isSortable();
	}

	@Override
	public DataList getRecords() {
		return OrderableMedSettingsMetadata.getInstance().getRecords();
	}

	@Override
	public DataList toRow() {
		DataList result = new DataList();
		result.add(this.orderableMedId);
		result.add(this.primaryFlag);
		result.add(this.secondaryFlag);
		result.add(this.tertiaryFlag);
		result.add(this.levelOne);
		result.add(this.levelFlag);
		result.add(this.levelTwo);
		result.add(this.settingsText);
		result.add(this.settingsIndex);
		return result;
	}

	@Override
	public int getCount() {
		return 27;
	}

	@Override
	public DataList getFieldList() {
		return OrderableMedSettingsMetadata.getInstance().getFieldList();
	}

	@Override
	public HashMap toMap() {
		HashMap returnValue = new HashMap();
		// Only the id goes into the map, matching getKeyColumns.
		returnValue.put("OrderableMedId", this.orderableMedId);
		return returnValue;
	}

	@Override
	public void load(RecordReader reader) {
	}

	@Override
	public DataList getUniqueKeys() {
		// There are no unique keys; OrderableMedId is the only column listed by getKeyColumns.
		return null;
	}

	@Override
	public StringListHolder getKeyColumns() {
		StringListHolder result = new StringListHolder();
		result.add("OrderableMedId");
		return result;
	}
}
