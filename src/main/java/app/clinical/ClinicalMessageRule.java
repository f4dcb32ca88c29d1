/*
 * Holds one message row of ConditionClinicalSetLinkTable (entity 16): a clinical set id, an age
 * range, a sex id, a patient condition id, message text and a type. setRecords and getValues share
 * the same seven-column order. This class lists every data column as its unique id and returns no
 * filters, which is the reverse of ClinicalAlertRule.
 */
package app.clinical;

import java.util.HashMap;

public class ClinicalMessageRule extends EntityBase2 implements RecordSource
{
    private int clinicalSetId = -1;
    private float ageMin = -1.0F;
    private float ageMax = -1.0F;
    private int sexId = -1;
    private int patientConditionId = -1;
    private String messageText = null;
    private int type = -1;


    /**
     * Seven data columns follow the optional cacheable flag. For example, with lookup true, index
     * 5 is messageText and index 6 is type.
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
        ageMin = CsvRowReader.getFloat(list, i++);
        ageMax = CsvRowReader.getFloat(list, i++);
        sexId = CsvRowReader.getInt(list, i++);
        patientConditionId = CsvRowReader.getInt(list, i++);
        messageText = (String) list.get(i++);
        type = CsvRowReader.getInt(list, i++);
    }

    /**
     * Returns a new blank rule, not a related record.
     */
    @Override
    public RecordSource getParent()
    {
        return new ClinicalMessageRule();
    }

    @Override
    public String getTableName()
    {
        return ConditionClinicalSetLinkTable.buildIndex().getFileName();
    }

    @Override
    public String getSortExpression()
    {
        return ConditionClinicalSetLinkTable.buildIndex().getFileSetName();
    }

    @Override
    public String getAlias()
    {
        return ConditionClinicalSetLinkTable.buildIndex().getAliasName();
    }

    @Override
    public boolean isSortable()
    {
        return ConditionClinicalSetLinkTable.buildIndex().usesIndexColumns();
    }

    @Override
    public DataList getRecords()
    {
        return ConditionClinicalSetLinkTable.buildIndex().getIndexColumns();
    }

    /**
     * Entity number used for rows of this type.
     */
    @Override
    public int getCount()
    {
        return 16;
    }

    public DataList getColumns()
    {
        return ConditionClinicalSetLinkTable.buildIndex().getColumns();
    }

    /**
     * Leaves out the age range and sex id; only the set, type, condition and text are keyed.
     */
    @Override
    public HashMap getValueMap()
    {
        HashMap map = new HashMap();
        map.put("ClinicalSetId", clinicalSetId);
        map.put("Type", type);
        map.put("PatientConditionId", patientConditionId);
        map.put("MessageText", messageText);
        return map;
    }

    @Override
    public DataList getFilters()
    {
        return null;
    }

    /**
     * All seven data columns are listed, so a row is identified only by its full content.
     */
    @Override
    public StringListHolder getUniqueIdFilter()
    {
        StringListHolder holder = new StringListHolder();
        holder.add("ClinicalSetId");
        holder.add("AgeMin");
        holder.add("AgeMax");
        holder.add("SexId");
        holder.add("PatientConditionId");
        holder.add("MessageText");
        holder.add("Type");
        return holder;
    }

    @Override
    public void load(RecordReader row)
    {
    }

    /**
     * Order must stay the same as the column order setRecords reads.
     */
    @Override
    public DataList getValues()
    {
        DataList list = new DataList();
        list.add(Integer.valueOf(clinicalSetId));
        list.add(Float.valueOf(ageMin));
        list.add(Float.valueOf(ageMax));
        list.add(Integer.valueOf(sexId));
        list.add(Integer.valueOf(patientConditionId));
        list.add(messageText);
        list.add(Integer.valueOf(type));
        return list;
    }
}
