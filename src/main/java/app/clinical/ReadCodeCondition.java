/*
 * Links a read code string to a patient condition id. setRecords reads an optional cacheable flag,
 * the code and then the id from a string row. toRow writes the two fields back in that order,
 * toMap keys them by column name, and load is empty. The pair of columns forms the record's one
 * unique key, and table details come from ReadCodeConditionMetadata.
 */
package app.clinical;

import java.util.HashMap;

public class ReadCodeCondition extends EntityBase2
		implements RecordSource
{
	private String readCode = null;
	private int patientConditionId = -1;

	@Override
	public void setRecords(DataList values, boolean skipCacheable) {
		int pos = 0;

		//the cacheable flag comes first unless it is skipped
		if (!skipCacheable) {
			setCacheable(CsvRowReader.getBoolean(values, pos++));
		}
		// The code is cast straight to String; the id in the last position is parsed without
		// advancing pos.
		this.readCode = (String) values.get(pos++);
		this.patientConditionId = CsvRowReader.getInt(values, pos);
	}

	@Override
	public RecordSource getParent() {
		return new ReadCodeCondition();
	}

	@Override
	public String getTableName() {
		return ReadCodeConditionMetadata.getInstance().getTableName();
	}

	@Override
	public String getSortExpression() {
		return ReadCodeConditionMetadata.getInstance().getSortExpression();
	}

	@Override
	public String getAlias() {
		return ReadCodeConditionMetadata.getInstance().getAlias();
	}

	@Override
	public boolean isSortable() {
		return ReadCodeConditionMetadata.getInstance().isSortable();
	}

	@Override
	public DataList getRecords() {
		return ReadCodeConditionMetadata.getInstance().getRecords();
	}

	@Override
	public DataList toRow() {
		DataList result = new DataList();
		result.add(this.readCode);
		result.add(this.patientConditionId);
		return result;
	}

	@Override
	public int getCount() {
		return 29;
	}

	@Override
	public DataList getFieldList() {
		return ReadCodeConditionMetadata.getInstance().getFieldList();
	}

	@Override
	public HashMap toMap() {
		HashMap returnValue = new HashMap();
		returnValue.put("ReadCode", this.readCode);
		returnValue.put("PatientConditionId", this.patientConditionId);
		return returnValue;
	}

	@Override
	public void load(RecordReader reader) {
	}

	@Override
	public DataList getUniqueKeys() {
		// Both columns together identify a row, so one code may appear with several condition ids.
		StringListHolder x = new StringListHolder();
		x.add("ReadCode");
		x.add("PatientConditionId");
        DataList result = new DataList();
		result.add(x);
        return result;
	}

	@Override
	public StringListHolder getKeyColumns() {
		// No key columns; keys come only from getUniqueKeys.
		return null;
	}
}
