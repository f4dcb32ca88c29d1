/*
 * Holds per-device state, chiefly the highest API message id, as a single stored record of entity
 * id 52 keyed by the unique id "1". getColumns, getValues and load all list the unique id before
 * the message id, so keep that order matched when adding a field. getInstance fetches that one
 * record from EntityDatabase.
 */
package app.clinical;

import java.util.HashMap;

public class DeviceInstance extends EntityBase2 {

    private static String DEFAULT_UNIQUE_ID = "1";
    private String uniqueId = DEFAULT_UNIQUE_ID;
    /**
     * Starts at -1 until a stored value is loaded or set.
     */
    private long highestApiMessageId = -1L;

    @Override
    public int getEntityId() {
		return 52;
	}

    @Override
    public DataList getColumns() {
		DataList columns = new DataList();
		columns.add(new ColumnDefinition("UniqueId", 0, 1L, true, true));
		columns.add(new ColumnDefinition("DeviceHighestApiMessageId", 6));
		return columns;
	}

    @Override
    public HashMap getValueMap() {
		// Only the unique id goes into the value map, matching getUniqueIdFilter; the message id
		// travels through getValues.
		HashMap map = new HashMap();
		map.put("UniqueId", uniqueId);
		return map;
	}

    @Override
    public StringListHolder getUniqueIdFilter() {
		StringListHolder filter = new StringListHolder();
		filter.add("UniqueId");
		return filter;
	}

    @Override
    public DataList getFilters() {
		return null;
	}

    @Override
    public void load(RecordReader reader) {
		uniqueId = reader.readString();
		highestApiMessageId = reader.readId();
	}

    @Override
    public DataList getValues() {
		DataList values = new DataList();
		values.add(uniqueId);
		values.add(Long.valueOf(highestApiMessageId));
		return values;
	}

	public String getUniqueId() {
		return uniqueId;
	}
	
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public long getHighestApiMessageId() {
		return highestApiMessageId;
	}

	public void setHighestApiMessageId(long highestApiMessageId) {
		this.highestApiMessageId = highestApiMessageId;
	}

	public static DeviceInstance getInstance() {
		return (DeviceInstance)EntityDatabase.getInstance().findEntity(52, DEFAULT_UNIQUE_ID);
	}

}
