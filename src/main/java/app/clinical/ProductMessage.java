/*
 * Links a message id of a given type to a product id. setRecords reads an optional cacheable flag,
 * the type, the product id and the message id in that order. toRow writes the three fields back in
 * the same order without the flag, and load is empty. Identity uses the unique key ProductId plus
 * MessageId, so messageType takes no part in it.
 */
package app.clinical;

import java.util.HashMap;

public class ProductMessage extends EntityBase2
		implements RecordSource
{
	private String messageType = null;
	private long productId = -1;
	private int messageId = -1;

	@Override
	public void setRecords(DataList values, boolean skipCacheable) {
		int pos = 0;
		//the cacheable flag comes first unless it is skipped
		if (!skipCacheable) {
			setCacheable(CsvRowReader.getBoolean(values, pos++));
		}
		this.messageType = (String) values.get(pos++);
		this.productId = CsvRowReader.getLong(values, pos++);
		// The message id is read without advancing pos; any columns after it are ignored.
		this.messageId = CsvRowReader.getInt(values, pos);
	}

	@Override
	public RecordSource getParent() {
		return new ProductMessage();
	}

	@Override
	public String getTableName() {
		return ProductMessageMetadata.getInstance().getTableName();
	}

	@Override
	public String getSortExpression() {
		return ProductMessageMetadata.getInstance().getSortExpression();
	}

	@Override
	public String getAlias() {
		return ProductMessageMetadata.getInstance().getAlias();
	}

	@Override
	public boolean isSortable() {
		return ProductMessageMetadata.getInstance().isSortable();
	}

	@Override
	public DataList getRecords() {
		return ProductMessageMetadata.getInstance().getRecords();
	}

	@Override
	public DataList toRow() {
		DataList result = new DataList();
		result.add(this.messageType);
		result.add(this.productId);
		result.add(this.messageId);
		return result;
	}

	@Override
	public int getCount() {
		return 26;
	}

	@Override
	public DataList getFieldList() {
		return ProductMessageMetadata.getInstance().getFieldList();
	}

	@Override
	public HashMap toMap() {
		HashMap returnValue = new HashMap();
		returnValue.put("MessageType", this.messageType);
		returnValue.put("ProductId", this.productId);
		returnValue.put("MessageId", this.messageId);
		return returnValue;
	}

	@Override
	public void load(RecordReader reader) {
	}

	@Override
	public DataList getUniqueKeys() {
		// One composite key of two columns, returned as a one-element list of column lists;
		// getKeyColumns returns null instead.
		StringListHolder x = new StringListHolder();
		x.add("ProductId");
		x.add("MessageId");
		DataList result = new DataList();
		result.add(x);
		return result;
	}

	public StringListHolder getKeyColumns() {
		return null;
	}
}
