/*
 * Holds one coded clinical measurement item: its code, an acceptable range with optional warning
 * limits, a name shown through translation, and route and form text. Rows come in two ways.
 * setRecords parses string columns and turns blank bounds into 0 and Float.MAX_VALUE. load reads
 * the ten fields in the order toRow writes them. A static map keyed by code serves findByCode;
 * useCache, fixed at class load from offline mode, decides whether it fills one code per lookup or
 * all at once through refreshCache. Equality and hashing use only the code.
 */
package app.clinical;

import java.util.HashMap;

public final class CodedItem extends EntityBase2
        implements RecordSource, LabelSource
{

    // coded items by code
    private static KeyValueMap cache = new KeyValueMap();

    /**
     * Evaluated once when the class loads, so a later change of offline mode does not switch the
     * strategy used by findByCode and resetCache.
     */
    public static final boolean useCache = Session2.isOfflineMode();

    private String code = "";
    /**
     * -1 marks an unset bound or limit here and in the next three fields; isInRange, getMinimum,
     * getMaximum and isValidLimit test for exactly this value.
     */
    private float lowerBound = -1;
    private float upperBound = -1;
    private float warningLow = -1;
    private float warningHigh = -1;
    private String name = "";
    private String description = "";
    private short sortOrder = 0;
    private String route = "";
    private String form = "";

    @Override
    public int getCount()
    {
        // The same constant 15 is passed to EntityDatabase by findByCode, loadAllRecords and
        // refreshCache.
        return 15;
    }

    @Override
    public DataList getFieldList()
    {
        return CodedItemMetadata.getInstance().getFieldList();
    }

    @Override
    public HashMap toMap()
    {
        // Only the code goes into the map, matching getKeyColumns; bounds and text fields are left
        // out.
        HashMap returnValue = new HashMap();
        returnValue.put("Code", code);
        return returnValue;
    }

    @Override
    public DataList getUniqueKeys() {
        // Returns no unique-key sets; identity rests on the single Code column from getKeyColumns.
        return null;
    }

    @Override
    public StringListHolder getKeyColumns() {
        StringListHolder x = new StringListHolder();
        x.add("Code");
        return x;
    }

    @Override
    public void load(RecordReader rr)
    {
        // Reads the fields in the same order toRow writes them, so changing one order without the
        // other misaligns every later field. Unlike setRecords, no cacheable flag is read and -1
        // bounds are kept as read.
        this.code = rr.readString();
        this.lowerBound = rr.readFloat();
        this.upperBound = rr.readFloat();
        this.warningLow = rr.readFloat();
        this.warningHigh = rr.readFloat();
        this.name = rr.readString();
        this.description = rr.readString();
        this.sortOrder = rr.readShort();
        this.route = rr.readString();
        this.form = rr.readString();
    }

    @Override
    public DataList toRow()
    {
        DataList result = new DataList();
        result.add(this.code);
        result.add(this.lowerBound);
        result.add(this.upperBound);
        result.add(this.warningLow);
        result.add(this.warningHigh);
        result.add(this.name);
        result.add(this.description);
        result.add(this.sortOrder);
        result.add(this.route);
        result.add(this.form);
        return result;
    }

    /**
     * Check if a value is within the range for this coded item;
     * an unset bound (-1) is not checked
     */
    public boolean isInRange(Number number)
    {
        float value = number.floatValue();
        // Example: lowerBound 2 and upperBound -1; 1.5 fails the lower check, while 500 passes
        // because the upper check is skipped. Values equal to a bound count as in range.
        if(this.lowerBound != -1) if(value < this.lowerBound) return false;
        if(this.upperBound != -1) if(value > this.upperBound) return false;
        return true;
    }

    public String getRangeText()
    {
        return MathUtils.formatRange( getLowerBound(), getUpperBound() );
    }

    /** The label shown under this item's chart row: its acceptable range (getRangeText). */
    public String getDateLabel()
    {
        return getRangeText();
    }

    public String getCode()
    {
        return this.code;
    }

    public void setCode(String value)
    {
        this.code = value;
    }

    public float getLowerBound()
    {
        return this.lowerBound;
    }

    public void setLowerBound(float value)
    {
        this.lowerBound = value;
    }

    public float getUpperBound()
    {
        return this.upperBound;
    }

    public void setUpperBound(float value)
    {
        this.upperBound = value;
    }

    public float getWarningLow()
    {
        return this.warningLow;
    }

    public void setWarningLow(float value)
    {
        this.warningLow = value;
    }

    public float getWarningHigh()
    {
        return this.warningHigh;
    }

    public void setWarningHigh(float value)
    {
        this.warningHigh = value;
    }

    public String getDisplayName()
    {
        // Without translations the stored name is returned as is; otherwise it goes to the
        // translator with a fixed context key.
        if(!Language2.isTranslationAvailable())
        {
            return name;
        }
        else
        {
            return TranslationCalls.translateWithContext2(name, "XXNUMBERVALIDATORXX");
        }
    }

    public String getRawName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public short getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(short sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public String getRoute()
    {
        return this.route;
    }

    public void setRoute(String value)
    {
        this.route = value;
    }

    public String getForm()
    {
        return this.form;
    }

    public void setForm(String value)
    {
        this.form = value;
    }

    /**
     * The lowest acceptable value for this coded item, 0 when no lower bound is set
     */
    public float getMinimum()
    {
        // Example: lowerBound -1 gives 0, and lowerBound 3.5 gives 3.5.
        if(this.lowerBound != -1) return this.lowerBound;
        return 0;
    }

    /**
     * Not supported; only logs the call
     */
    public void setMinimum(float value)
    {
        Log.logInvalidMethod();
    }

    /**
     * The highest acceptable value, Float.MAX_VALUE when no upper bound is set
     */
    public float getMaximum()
    {
        if(this.upperBound != -1) return this.upperBound;
        return Float.MAX_VALUE;
    }

    /**
     * Not supported; only logs the call
     */
    public void setMaximum(float value)
    {
        Log.logInvalidMethod();
    }

    public static CodedItem findByCode(String code)
    {
        CodedItem result;
        // Offline mode: while the map is empty, each lookup goes to the database without storing
        // the result. Once refreshCache has filled the map, lookups use only the map, and codes
        // absent from it are not looked up in the database.
        if(useCache)
        {
            result = cache.isEmpty()
                    ? (CodedItem) EntityDatabase.getInstance().findEntity(15, code)
                    : (CodedItem) cache.get(code);
        }
        else
        {
            // Online mode: the map is filled one code at a time, storing each database result
            // under its code so later lookups skip the database.
            result = (CodedItem) cache.get(code);
            if(result == null)
            {
                result = (CodedItem) EntityDatabase.getInstance().findEntity(15, code);
                cache.put(code, result);
            }
        }
        return result;
    }

    public void setRecords(DataList values, boolean skipCacheable)
    {
        int pos = 0;

        //the cacheable flag comes first unless it is skipped
        if (!skipCacheable) {
            setCacheable(CsvRowReader.getBoolean(values, pos++));
        }
        String code = (String) values.get(pos++);
        String x;
        x = (String) values.get(pos++);
        // A blank bound column leaves -1, which the steps below replace.
        float lowerBound = -1;
        if (!StringUtils.isNullOrEmpty(x)) {
            lowerBound = Float.parseFloat(x);
        }
        x = (String) values.get(pos++);
        float upperBound = -1;
        if(!StringUtils.isNullOrEmpty(x)) {
            upperBound = Float.parseFloat(x);
        }
        // Blank bounds become 0 and Float.MAX_VALUE here, so items built by setRecords do not hold
        // -1 bounds, and isInRange then checks both ends. Example: the columns "" and "10" give
        // the range 0 to 10.
        if(lowerBound == -1) {
            lowerBound = 0;
        }
        if(upperBound == -1) {
            upperBound = Float.MAX_VALUE;
        }
        x = (String) values.get(pos++);
        float warningLow = -1;
        if(!StringUtils.isNullOrEmpty(x)) {
            warningLow = Float.parseFloat(x);
        }
        x = (String) values.get(pos++);
        float warningHigh = -1;
        if(!StringUtils.isNullOrEmpty(x)) {
            warningHigh = Float.parseFloat(x);
        }
        String name = (String) values.get(pos++);
        String description = (String) values.get(pos++);
        x = (String) values.get(pos++);
        // A blank sort column gives -1, not the field's default of 0.
        short SortOrder = -1;
        if(!StringUtils.isNullOrEmpty(x)) {
            SortOrder = Short.parseShort(x);
        }
        String route = (String) values.get(pos++);
        String form = "";
        if (values.size() > pos) {
            //form is optional and may be missing from shorter rows
            form = (String) values.get(pos++);
        }

        // Every column is parsed before any setter runs. A NumberFormatException from a bad number
        // therefore leaves all fields unchanged except the cacheable flag set earlier.
        setCode(code);
        setLowerBound(lowerBound);
        setUpperBound(upperBound);
        setWarningLow(warningLow);
        setWarningHigh(warningHigh);
        setName(name);
        setDescription(description);
        setSortOrder(SortOrder);
        setRoute(route);
        setForm(form);

    }



    public RecordSource getParent()
    {
        // Returns a new empty item, not a record related to this one.
        return new CodedItem();
    }

    public String getTableName()
    {
        return CodedItemMetadata.getInstance().getTableName();
    }

    public String getAlias()
    {
        return CodedItemMetadata.getInstance().getAlias();
    }

    public String getSortExpression()
    {
        return CodedItemMetadata.getInstance().getSortExpression();
    }

    public boolean isSortable()
    {
        return CodedItemMetadata.getInstance().isSortable();
    }


    public DataList getRecords()
    {
        return CodedItemMetadata.getInstance().getRecords();
    }



    public static String getDisplayNameByCode(String code)
    {
        CodedItem ci = findByCode(code);
        if(ci != null) return ci.getDisplayName();
        return "";
    }

    public String formatValue(float value)
    {
        // Joins the formatted number and the display name with a space; sortOrder is passed as the
        // first argument of ClinicalEvent.formatNumber.
        return StringUtils.join(ClinicalEvent.formatNumber(Long.valueOf(sortOrder), Float.valueOf(value)), getDisplayName(), " ");
    }

    public static void resetCache()
    {
        // Only the online, per-code cache is discarded; in offline mode the map filled by
        // refreshCache is kept.
        if(!useCache)
        {
            cache = new KeyValueMap();
        }
    }

    public static DataList loadAllRecords()
    {
        return EntityDatabase.getInstance().getAllEntities(15);
    }


    public boolean hasWarningLow()
    {
        return isValidLimit(getWarningLow());
    }

    public boolean hasWarningHigh()
    {
        return isValidLimit(getWarningHigh());
    }

    private static boolean isValidLimit(float limit)
    {
        // Float.MIN_VALUE, Float.MAX_VALUE and -1 all count as no limit, so a warning limit
        // holding any of them is reported as absent.
        if(limit == Float.MIN_VALUE) return false;
        if(limit == Float.MAX_VALUE) return false;
        if(limit == -1) return false;
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof CodedItem)
        {
            CodedItem other = (CodedItem) obj;
            // Equality uses only the code, consistent with hashCode and getKeyColumns; two items
            // with different bounds but the same code are equal.
            return code.equals(other.code);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }

    public static void refreshCache()
    {
        // Does nothing while the map holds entries, so it loads all items only into an empty
        // cache.
        if(!cache.isEmpty()) return;

        DataList allItems = EntityDatabase.getInstance().getAllEntities(15);
        // Built in a separate map and assigned at the end, so the shared field moves straight from
        // the old map to a complete one.
        KeyValueMap tempCache = new KeyValueMap();
        for(int i = 0; i < allItems.size(); i++)
        {
            CodedItem ci = (CodedItem) allItems.get(i);
            tempCache.put(ci.getCode(), ci);
        }
        cache = tempCache;
    }



    @Override
    public String getTitle() {
        // Title and sort key both use the description looked up for the code, so lists sort by the
        // text they show.
        return ReadCode.lookupDescription(this.getCode());
    }

    @Override
    public String getItemIdentifier() {
        return getCode();
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }

    @Override
    public String getSortKey() {
        return ReadCode.lookupDescription(this.getCode());
    }

}
