/*
 * Links a product id to an interaction group id. setRecords reads an optional cacheable flag and
 * then the two ids from a string row. toRow writes the two ids back without the flag, and load is
 * empty. Both columns together form the key listed by getKeyColumns, and toMap returns the same
 * pair by column name.
 */
package app.clinical;

import java.util.HashMap;

public class ProductInteractionGroup extends EntityBase2
	implements RecordSource
{
	private long productId = -1;
	private int interactionGroupId = -1;

	@Override
	public void setRecords(DataList values, boolean skipCacheable) {
		int pos = 0;
		//the cacheable flag comes first unless it is skipped
		if(!skipCacheable)
		{
			setCacheable(CsvRowReader.getBoolean(values, pos++));
		}
		// The product id is read as a long and the group id as an int; toRow and toMap keep those
		// types.
		this.productId = CsvRowReader.getLong(values, pos++);
		this.interactionGroupId = CsvRowReader.getInt(values, pos++);
	}

	@Override
	public RecordSource getParent() {
        return new ProductInteractionGroup();
	}

	@Override
	public String getTableName() {
		return ProductInteractionGroupMetadata.getInstance().getTableName();
	}

	@Override
	public String getSortExpression() {
		return ProductInteractionGroupMetadata.getInstance().getSortExpression();
	}

	@Override
	public String getAlias() {
		return ProductInteractionGroupMetadata.getInstance().getAlias();
	}

	@Override
	public boolean isSortable() {
		return ProductInteractionGroupMetadata.getInstance().isSortable();
	}

	@Override
	public DataList getRecords() {
		return ProductInteractionGroupMetadata.getInstance().getRecords();
	}

	@Override
	public int getCount() {
		return 24;
	}

	@Override
	public DataList getFieldList() {
		return ProductInteractionGroupMetadata.getInstance().getFieldList();
	}

	@Override
	public HashMap toMap() {
		HashMap returnValue = new HashMap();
		returnValue.put("ProductId", this.productId);
		returnValue.put("InteractionGroupId", this.interactionGroupId);
		return returnValue;
	}

	@Override
	public void load(RecordReader reader) {
	}

	@Override
	public DataList getUniqueKeys() {
		// There are no unique keys; the identifying columns are listed by getKeyColumns instead.
		return null;
	}

	@Override
	public DataList toRow() {
		DataList result = new DataList();
		result.add(this.productId);
		result.add(this.interactionGroupId);
		return result;
	}

	public StringListHolder getKeyColumns() {
		StringListHolder result = new StringListHolder();
		// The order is ProductId then InteractionGroupId, the same order as the row columns.
		result.add("ProductId");
		result.add("InteractionGroupId");
		return result;
	}

}
