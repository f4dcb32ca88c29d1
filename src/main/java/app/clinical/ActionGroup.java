/*
 * Holds one row of an action-group hierarchy (parent id, action id, text, next group and a
 * hierarchy string) and keeps a shared cache of every group of entity 31. Rows come in through
 * setRecords or load and go out through getValues, and all three use the same column order. The
 * static side builds the cache lazily under one lock, and loadGroups hands each caller a new list
 * built from it. findByActionId and getGroupTree search that list, and every table-metadata method
 * asks ActionGroupHierarchyTable.buildIndex() afresh on each call.
 */
package app.clinical;

import java.util.HashMap;

public class ActionGroup extends EntityBase2 implements RecordSource, ShortValued
{
    /**
     * Monitor for cachedGroups; clearCache, reloadCache and loadGroups all synchronize on it, so
     * the cache is only read or replaced while holding it.
     */
    private static Object lock = new Object();

    /**
     * Null means not loaded yet; the next loadGroups call fills it from the database.
     */
    private static DataList cachedGroups = null;

    /**
     * Every int field starts at -1 and every String at null until setRecords or load fills the
     * object.
     */
    private int parent = -1;
    private int actionId = -1;
    private String actionText = null;
    private int nextGroup = -1;
    private String actionGroupHierarchy = null;


    /**
     * When lookup is false the first column is the cacheable flag, which shifts the data columns
     * by one. For example, the non-lookup row [true, 5, 12, "Text", 13, "H"] gives parent 5,
     * actionId 12, nextGroup 13. The data order must match getValues and load.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        parent = CsvRowReader.getInt(list, i++);
        actionId = CsvRowReader.getInt(list, i++);
        actionText = (String) list.get(i++);
        nextGroup = CsvRowReader.getInt(list, i++);
        actionGroupHierarchy = (String) list.get(i++);
    }

    /**
     * Returns a new blank ActionGroup, not a group related to this one.
     */
    @Override
    public RecordSource getParent()
    {
        return new ActionGroup();
    }

    /**
     * Only drops the cache; the database is read again on the next loadGroups call.
     */
    public static void clearCache()
    {
        synchronized (lock)
        {
            cachedGroups = null;
        }
    }


    /**
     * Clearing and reloading happen under one hold of the lock, so no other thread can rebuild or
     * read the cache between the two steps. The nested synchronized in loadGroups re-enters the
     * same monitor.
     */
    public static void reloadCache()
    {
        synchronized (lock)
        {
            cachedGroups = null;
            loadGroups();
        }
    }


    /**
     * Builds the cache once from entity 31, then returns a new DataList made from it on every
     * call. Each element is cast to ActionGroup, and a failed cast throws before cachedGroups is
     * assigned, so the cache stays null.
     */
    public static DataList loadGroups()
    {
        DataList list;
        synchronized (lock)
        {
            if (cachedGroups == null)
            {
                DataList groups = new DataList();
                // The local list first holds the raw entities and is reassigned at the end of the
                // block to the result.
                list = EntityDatabase.getInstance().getAllEntities(31);
                for (int i = 0, n = list.size(); i < n; i++)
                {
                    groups.add((ActionGroup) list.get(i));
                }
                cachedGroups = groups;
            }
            list = new DataList(cachedGroups);
        }
        return list;
    }


    /**
     * Collects g and all its descendants depth-first, with each child's subtree placed before its
     * parent. For example, group 1 with children 2 and 3, where 2 has child 4, gives [4, 2, 3, 1].
     * The result ends with the passed-in g object itself.
     */
    public static DataList getGroupTree(ActionGroup g)
    {
        DataList list = new DataList();
        int id = g.getActionId();

        DataList others = getRelatedGroups(id);
        for (int i = 0; i < others.size(); i++)
        {
            ActionGroup o = (ActionGroup) others.get(i);
            // Skips the group itself, and any other entry with the same action id, because
            // getRelatedGroups returns it along with the children.
            if (o.getActionId() != id)
            {
                list.addAll(getGroupTree(o));
            }
        }

        list.add(g);
        return list;
    }


    /**
     * Returns the group whose action id equals groupId together with its direct children (parent
     * equal to groupId), in cache order. The cache list is rebuilt through loadGroups on each
     * call.
     */
    private static DataList getRelatedGroups(int groupId)
    {
        DataList allGroups = loadGroups();
        DataList related = new DataList();

        for (int i = 0, n = allGroups.size(); i < n; i++)
        {
            ActionGroup g = (ActionGroup) allGroups.get(i);
            int id = g.getActionId();
            int parent = g.getParentId();

            if ((id == groupId) || (parent == groupId))
            {
                related.add(g);
            }
        }

        return related;
    }


    /**
     * Linear scan that returns the first cached group with this action id, or null when none
     * matches.
     */
    public static ActionGroup findByActionId(int id)
    {
        DataList allGroups = loadGroups();

        for (int i = 0, n = allGroups.size(); i < n; i++)
        {
            ActionGroup g = (ActionGroup) allGroups.get(i);
            int gID = g.getActionId();
            if (gID == id)
            {
                return g;
            }
        }

        return null;
    }

    @Override
    public String getTableName()
    {
        return ActionGroupHierarchyTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return ActionGroupHierarchyTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return ActionGroupHierarchyTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return ActionGroupHierarchyTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return ActionGroupHierarchyTable.buildIndex().getIndexColumns();
    }

    /**
     * Entity number of this record type; it is the same number loadGroups passes to
     * getAllEntities.
     */
    @Override
    public int getCount()
    {
        return 31;
    }

    @Override
    public DataList getColumns()
    {
        return ActionGroupHierarchyTable.buildIndex().getColumns();
    }

    /**
     * Keys are the column names, and the int fields are autoboxed into Integer values.
     */
    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("Parent", parent);
        map.put("ActionGroupHierarchy", actionGroupHierarchy);
        map.put("ActionId", actionId);
        map.put("ActionText", actionText);
        map.put("NextGroup", nextGroup);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        return null;
    }

    /**
     * ActionId and ActionGroupHierarchy together name the columns that identify a row.
     */
    @Override
    public StringListHolder getUniqueIdFilter()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("ActionId");
        holder.add("ActionGroupHierarchy");
        return holder;
    }

    /**
     * Reads the five fields in getValues order, with no leading cacheable flag.
     */
    @Override
    public void load(RecordReader row)
    {
        parent = row.readInt();
        actionId = row.readInt();
        actionText = row.readString();
        nextGroup = row.readInt();
        actionGroupHierarchy = row.readString();
    }

    /**
     * Column order here is the one setRecords (after the flag) and load expect.
     */
    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(Integer.valueOf(parent));
        list.add(Integer.valueOf(actionId));
        list.add(actionText);
        list.add(Integer.valueOf(nextGroup));
        list.add(actionGroupHierarchy);
        return list;
    }

    public int getParentId()
    {
        return parent;
    }

    public void setParent(int parent)
    {
        this.parent = parent;
    }

    public int getActionId()
    {
        return actionId;
    }

    public void setActionId(int actionId)
    {
        this.actionId = actionId;
    }

    public String getActionText()
    {
        return actionText;
    }

    public void setActionText(String actionText)
    {
        this.actionText = actionText;
    }

    public int getNextGroup()
    {
        return nextGroup;
    }

    public void setNextGroup(int nextGroup)
    {
        this.nextGroup = nextGroup;
    }

    public String getActionGroupHierarchy()
    {
        return actionGroupHierarchy;
    }

    public void setActionGroupHierarchy(String actionGroupHierarchy)
    {
        this.actionGroupHierarchy = actionGroupHierarchy;
    }

    /**
     * The narrowing cast keeps only the low 16 bits of actionId; for example, 70000 becomes 4464.
     */
    @Override
    public short getVersion()
    {
        return (short) getActionId();
    }
}
