package app.clinical;

import java.util.Collection;
import java.util.HashMap;

/**
 * An entity the client stores or shows: stored entities (UniqueEntity and its subclasses, the
 * row records of EntityBase2) and template items. The defaults describe an entity with no id,
 * no columns of its own and nothing to save; UniqueEntity overrides them for stored entities.
 */
public interface Entity {

	/**
	 * The name the entity is known by in records and in EntityDatabase's tag map.
	 */
	default String getTagName() {
		return getClass().getSimpleName();
	}

	/**
	 * The EntityDatabase id of this kind of entity, found by its tag name; -1 for kinds
	 * EntityDatabase does not store.
	 */
	default int getEntityId() {
		return EntityDatabase.getEntityIdForTag(getTagName());
	}

	default String getUniqueId() {
		return null;
	}

	default void setOriginalUniqueId(String originalUniqueId) {
	}

	default boolean getInsertMode() {
		return false;
	}

	default boolean getDirty() {
		return false;
	}

	default void setDirty(boolean dirty) {
	}

	/**
	 * True when there is anything to save: the entity is dirty or not yet saved.
	 */
	default boolean hasChanges() {
		return getDirty() || getInsertMode();
	}

	/**
	 * Marks the entity as deleted from its store. Entities that keep no such mark ignore it.
	 */
	default void setDeleted(boolean deleted) {
	}

	/**
	 * Entities read from a store are loaded; only partly known ones (such as a cached header)
	 * override this.
	 */
	default boolean isLoaded() {
		return true;
	}

	/**
	 * Takes the ids a save assigned (keys "Tag~oldId", values the saved ids).
	 */
	default void applySavedIds(HashMap savedIds) {
	}

	/**
	 * The entity as a record; an entity without fields of its own gives just its tag.
	 */
	default XmlTag toXml(boolean forServer) {
		return new XmlTag(getTagName());
	}

	default String toXmlString() {
		return toXml(false).serialize();
	}

	// Table layout, for entities stored in their own columns

	/**
	 * The ColumnDefinitions of the entity's table; none for entities not stored in columns.
	 */
	default DataList getColumnDefinitions() {
		return new DataList();
	}

	/**
	 * The column names joined with commas, for a SELECT list.
	 */
	default String getColumnNames() {
		DataList names = new DataList();
		DataList columns = getColumnDefinitions();
		for (int i = 0; i < columns.size(); i++) {
			names.add(((ColumnDefinition) columns.get(i)).getColumnName());
		}
		return DataList.join((Collection) names, ",");
	}

	default String getSelectColumns() {
		return getColumnNames();
	}

	/**
	 * The key columns (type TYPE_KEY) among getColumnDefinitions.
	 */
	default DataList getIdColumns() {
		DataList ids = new DataList();
		DataList columns = getColumnDefinitions();
		for (int i = 0; i < columns.size(); i++) {
			ColumnDefinition column = (ColumnDefinition) columns.get(i);
			if (column.getColumnType() == ColumnDefinition.TYPE_KEY) {
				ids.add(column);
			}
		}
		return ids;
	}

	/**
	 * The column names a paged query orders by: the key columns.
	 */
	default DataList getOrderColumns() {
		DataList names = new DataList();
		DataList ids = getIdColumns();
		for (int i = 0; i < ids.size(); i++) {
			names.add(((ColumnDefinition) ids.get(i)).getColumnName());
		}
		return names;
	}

	default boolean isAutoIncrement() {
		return false;
	}

	/**
	 * Paged queries need an ordered key, which auto-increment tables have.
	 */
	default boolean supportsPaging() {
		return isAutoIncrement();
	}

	default StringListHolder getUniqueIndex() {
		return null;
	}

	default boolean usesClobColumn() {
		return false;
	}

	/**
	 * Read-only kinds are reference data the client never changes (stored in a CLOB column).
	 */
	default boolean isReadOnly() {
		return false;
	}

	/**
	 * The column sets indexed besides the key; none by default.
	 */
	default DataList getIndexColumns() {
		return new DataList();
	}

	/**
	 * Reads the rows of a query on getSelectColumns into new entities of this kind. Kinds with no
	 * stored form of their own read none.
	 */
	default DataList readFromStream(RecordReader reader, NodeFilter filter) {
		return new DataList();
	}

	default DataList readEntities(RecordReader reader, NodeFilter filter) {
		return readFromStream(reader, filter);
	}

	// Template items

	default boolean isEnabled() {
		return true;
	}

	default boolean isVisible() {
		return isEnabled();
	}

	default boolean isMandatory() {
		return false;
	}

	default void setKind(int kind) {
	}

	/**
	 * The saved id for tag tagName and id uniqueId in a save reply's map, or uniqueId itself.
	 */
	static String mapSavedId(String tagName, String uniqueId, HashMap savedIds) {
		return UniqueTag.lookupRemap(tagName, uniqueId, savedIds);
	}

	/**
	 * The entity in entities with the given id (remaps included), or null.
	 */
	static Entity findById(String uniqueId, DataList entities) {
		return (Entity) UniqueEntity.findInList(uniqueId, entities);
	}

	/**
	 * The entities whose ids are in uniqueIds, in the order of uniqueIds; unknown ids are left out.
	 */
	static DataList findAllByIds(Collection uniqueIds, DataList entities) {
		DataList found = new DataList();
		for (Object uniqueId : uniqueIds) {
			Entity entity = findById((String) uniqueId, entities);
			if (entity != null) {
				found.add(entity);
			}
		}
		return found;
	}
}
