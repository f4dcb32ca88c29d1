/*
 * Holds one alert row of AlertClinicalSetLinkTable (entity 111): a clinical set, precaution and
 * warning ids, an age range, a sex id, text, alert type, display order and an enabled flag. Rows
 * arrive through setRecords and leave through getValues in the same ten-column order. getFilters
 * supplies ClinicalSetId, SexId, AgeMin and AgeMax as one column group, and there are no unique-id
 * columns.
 */
package app.clinical;

import java.util.HashMap;

public class ClinicalAlertRule extends EntityBase2 implements RecordSource
{
    private int clinicalSetId = -1;
    private int precautionId = -1;
    private int warningId = -1;
    /**
     * Age bounds are floats, and both default to -1.0 until a row is read.
     */
    private float ageMin = -1.0F;
    private float ageMax = -1.0F;
    private int sexId = -1;
    private String text = null;
    private int alertType = -1;
    private int displayOrder = -1;
    private boolean enabled = false;


    /**
     * Reads ten data columns after the optional cacheable flag. With lookup true, index 0 is
     * clinicalSetId and index 9 is enabled; with lookup false they move to 1 and 10.
     */
    @Override
    public void setRecords(DataList list, boolean lookup)
    {
        int i = 0;
        if (!lookup)
        {
            setCacheable(CsvRowReader.getBoolean(list, i++));
        }
        clinicalSetId = CsvRowReader.getInt(list, i++);
        precautionId = CsvRowReader.getInt(list, i++);
        warningId = CsvRowReader.getInt(list, i++);
        ageMin = CsvRowReader.getFloat(list, i++);
        ageMax = CsvRowReader.getFloat(list, i++);
        sexId = CsvRowReader.getInt(list, i++);
        text = (String) list.get(i++);
        alertType = CsvRowReader.getInt(list, i++);
        displayOrder = CsvRowReader.getInt(list, i++);
        enabled = CsvRowReader.getBoolean(list, i++);
    }

    /**
     * Returns a new blank rule, not a related record.
     */
    @Override
    public RecordSource getParent()
    {
        return new ClinicalAlertRule();
    }

    @Override
    public String getTableName()
    {
        return AlertClinicalSetLinkTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return AlertClinicalSetLinkTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return AlertClinicalSetLinkTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return AlertClinicalSetLinkTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return AlertClinicalSetLinkTable.buildIndex().getIndexColumns();
    }

    /**
     * Entity number used for rows of this type.
     */
    @Override
    public int getCount()
    {
        return 111;
    }

    public DataList getColumns()
    {
        return AlertClinicalSetLinkTable.buildIndex().getColumns();
    }

    /**
     * Only four of the ten fields go into the map; age, sex, text, display order and enabled are
     * left out.
     */
    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("ClinicalSetId", clinicalSetId);
        map.put("PrecautionId", precautionId);
        map.put("WarningId", warningId);
        map.put("AlertType", alertType);
        return map;
    }

    /**
     * Wraps the single holder of four column names in a one-element DataList.
     */
    @Override
    public DataList getFilters()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("ClinicalSetId");
        holder.add("SexId");
        holder.add("AgeMin");
        holder.add("AgeMax");

        return DataList.singleton(holder);
    }

    /**
     * Returns null; getFilters supplies this class's column names instead.
     */
    @Override
    public StringListHolder getUniqueIdFilter()
    {
        return null;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    /**
     * Order matches setRecords after the flag: ids, ages, sex, text, type, order, enabled.
     */
    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(Integer.valueOf(clinicalSetId));
        list.add(Integer.valueOf(precautionId));
        list.add(Integer.valueOf(warningId));
        list.add(Float.valueOf(ageMin));
        list.add(Float.valueOf(ageMax));
        list.add(Integer.valueOf(sexId));
        list.add(text);
        list.add(Integer.valueOf(alertType));
        list.add(Integer.valueOf(displayOrder));
        list.add(Boolean.valueOf(enabled));
        return list;
    }
}
