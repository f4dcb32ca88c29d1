/*
 * Holds a route message text for one orderable medicine id, read from a string row by setRecords
 * and written back by toRow. setRecords reads an optional cacheable flag, then the id, then the
 * text. load reads nothing, so setRecords is the only way these fields get set. The record is
 * identified by OrderableMedId alone through getUniqueKeys, and table name, alias, sort and field
 * list come from OrderableMedRouteMessageMetadata.
 */
package app.clinical;

import java.util.HashMap;

public class OrderableMedRouteMessage extends EntityBase2
		implements RecordSource
{
	private int orderableMedId = -1;
	private String routeMessageText = null;


	@Override
	public void setRecords(DataList values, boolean skipCacheable) {
		int pos = 0;
		//the cacheable flag comes first unless it is skipped
		if (!skipCacheable) {
			setCacheable(CsvRowReader.getBoolean(values, pos++));
		}
		this.orderableMedId = CsvRowReader.getInt(values, pos++);
		// The text is read from the last position without advancing pos; any later columns in the
		// row are ignored.
		this.routeMessageText = (String) values.get(pos);
	}

	@Override
	public RecordSource getParent() {
		return new OrderableMedRouteMessage();
	}

	@Override
	public String getTableName() {
		return OrderableMedRouteMessageMetadata.getInstance().getTableName();
	}

	@Override
	public String getSortExpression() {
		return OrderableMedRouteMessageMetadata.getInstance().getSortExpression();
	}

	@Override
	public String getAlias() {
		return OrderableMedRouteMessageMetadata.getInstance().getAlias();
	}

	@Override
	public boolean isSortable() {
		return OrderableMedRouteMessageMetadata.getInstance().isSortable();
	}

	@Override
	public DataList getRecords() {
		return OrderableMedRouteMessageMetadata.getInstance().getRecords();
	}

	@Override
	public DataList toRow() {
		DataList result = new DataList();
		result.add(this.orderableMedId);
		result.add(this.routeMessageText);
		return result;
	}

	@Override
	public int getCount() {
		return 28;
	}

	@Override
	public DataList getFieldList() {
		return OrderableMedRouteMessageMetadata.getInstance().getFieldList();
	}

	@Override
	public HashMap toMap() {
		// Keys are column names, and both fields are included.
		HashMap returnValue = new HashMap();
		returnValue.put("OrderableMedId", this.orderableMedId);
		returnValue.put("RouteMessageText", this.routeMessageText);
		return returnValue;
	}

	@Override
	public void load(RecordReader reader) {
	}

	@Override
	public DataList getUniqueKeys() {
		// One unique key made of the single column OrderableMedId, returned as a one-element list
		// of column lists.
		StringListHolder x = new StringListHolder();
		x.add("OrderableMedId");
		DataList result = new DataList();
		result.add(x);
		return result;

	}

	@Override
	public StringListHolder getUniqueIdFilter() {
		// No key columns; keys come only from getUniqueKeys.
		return null;
	}
}
