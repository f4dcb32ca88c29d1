/*
 * Holds a typed message with its id, text, a min and max value and a count. setRecords reads an
 * optional cacheable flag and then six columns in the order toRow writes them; load is empty.
 * Identity is the unique key MessageId plus MessageText, and toMap carries only type, id and text,
 * leaving out the numbers.
 */
package app.clinical;

import java.util.HashMap;

public class TextMessage extends EntityBase2
		implements RecordSource
{
	private String messageType = null;
	private int messageId = -1;
	private String messageText = null;
	/**
	 * Defaults to 0.0, unlike the -1 defaults of the id and count fields.
	 */
	private float minValue = 0.0F;
	private float maxValue = 0.0F;
	private int count = -1;

	@Override
	public void setRecords(DataList values, boolean skipCacheable) {
		int pos = 0;

		//the cacheable flag comes first unless it is skipped
		if (!skipCacheable) {
			setCacheable(CsvRowReader.getBoolean(values, pos++));
		}
		this.messageType = (String) values.get(pos++);
		this.messageId = CsvRowReader.getInt(values, pos++);
		this.messageText = (String) values.get(pos++);
		// Both limits are parsed as floats by CsvRowReader. Example: with skipCacheable true, min
		// is at index 3, max at 4 and count at 5.
		this.minValue = CsvRowReader.getFloat(values, pos++);
		this.maxValue = CsvRowReader.getFloat(values, pos++);
		//extra field
		this.count = CsvRowReader.getInt(values, pos);
	}

	@Override
	public RecordSource getParent() {
		return new TextMessage();
	}

	@Override
	public String getTableName() {
		return TextMessageMetadata.getInstance().getTableName();
	}

	@Override
	public String getSortExpression() {
		return TextMessageMetadata.getInstance().getSortExpression();
	}

	@Override
	public String getAlias() {
		return TextMessageMetadata.getInstance().getAlias();
	}

	@Override
	public boolean isSortable() {
		return TextMessageMetadata.getInstance().isSortable();
	}

	@Override
	public DataList getRecords() {
		return TextMessageMetadata.getInstance().getRecords();
	}

	@Override
	public DataList toRow() {
		DataList result = new DataList();
		result.add(this.messageType);
		result.add(this.messageId);
		result.add(this.messageText);
		result.add(this.minValue);
		result.add(this.maxValue);
		result.add(this.count);
		return result;
	}

	@Override
	public int getCount() {
		return 25;
	}

	@Override
	public DataList getFieldList() {
		return TextMessageMetadata.getInstance().getFieldList();
	}

	@Override
	public HashMap toMap() {
		HashMap returnValue = new HashMap();
		returnValue.put("MessageType", this.messageType);
		returnValue.put("MessageId", this.messageId);
		returnValue.put("MessageText", this.messageText);
		return returnValue;
	}

	@Override
	public void load(RecordReader reader) {
	}

	@Override
	public DataList getUniqueKeys() {
		// The key is id plus text, so one id may carry several texts, and messageType is not part
		// of it.
		StringListHolder x = new StringListHolder();
		x.add("MessageId");
		x.add("MessageText");
		DataList result = new DataList();
		result.add(x);
		return result;
	}

	@Override
	public StringListHolder getUniqueIdFilter() {
		// No key columns here; keys come only from getUniqueKeys.
		return null;
	}
}
