/*
 * Reads two id mappings from a reply. Map children map a (Type, LocalUid) pair to a server uid,
 * and Data children map a local unique id to a data unique id.
 */
package app.clinical;

public final class UidMappingSync implements ProtocolConstants3
{
	/**
	 * Both maps are filled by load and never cleared here, so repeated loads add to the same maps.
	 */
	private KeyValueMap serverUidMap = new KeyValueMap();
	private KeyValueMap dataUidMap = new KeyValueMap();
	
	// The tag passed in is the parent of the Map and Data tags, not a mapping tag itself.
	public void load(XmlTag tag)
	{
		DataList maps = tag.getChildrenByName("Map");
		int mapCount = maps.size();
		for (int i=0; i < mapCount; ++i)
		{
			XmlTag map = (XmlTag) maps.get(i);
			String type = map.getAttribute("Type");
			String localUid = map.getAttribute("LocalUid");
			String serverUid = map.getAttribute("ServerUid");
			
			Pair key = new Pair(type, localUid);
			serverUidMap.put(key, serverUid);
		}
		DataList data = tag.getChildrenByName("Data");
		int dataCount = data.size();
		for (int i = 0; i < dataCount; ++i)
		{
			XmlTag item = (XmlTag) data.get(i);
			String localUniqueId = item.getAttribute("LocalUniqueId");
			String dataUniqueId = item.getAttribute("DataUniqueId");
			dataUidMap.put(localUniqueId, dataUniqueId);
		}	
	}
	
	public KeyValueMap getServerUidMap()
	{
		return this.serverUidMap;
	}
	
	public KeyValueMap getDataUidMap()
	{
		return this.dataUidMap;
	}
}
