/*
 * Holds one patient reading (a float value, a code, a qualifier code and the time it was
 * performed) and loads the latest readings per code for a patient. fetchObservationList gets the
 * readings from the server or the local database. loadObservationsByPatient groups them by CTV3
 * code, collectObservations keeps the latest in each group, and filterRecent drops those older
 * than a configured age. -Float.MAX_VALUE marks an unknown value throughout: it is the field
 * default and the read default, writeTo omits it, and isValid rejects it.
 */
package app.clinical;

public class VitalObservation extends ItemFilterBase implements BloodPressureMeasurement, TimelineItem
{
    private String patientUniqueId = "";
    private float value = -Float.MAX_VALUE;
    private ReadCode code = null;
    private ReadCode codeQualifier = null;
    private FuzzyDate dtPerformed = FuzzyDate.nullDate();

    public static final Transformer CODE_COMPARATOR = new VitalObservationCodeComparator();
    public static final Transformer DATE_COMPARATOR = new VitalObservationDateComparator();
    public static final FieldComparator DATE_TIME_COMPARATOR = new VitalObservationDateTimeComparator();

    /**
     * Requires code and codeQualifier to be set, since both are dereferenced. The value attribute
     * is left out while it equals the unknown marker.
     */
    @Override
    public void writeTo(XmlTag tag, boolean includeChildren)
    {
        tag.setAttribute("PatientUniqueId", patientUniqueId);
        tag.setFloatAttributeIfChanged("VitalObservationValue", value, -Float.MAX_VALUE);
        tag.setAttribute("VitalObservationCode", code.getCode());
        tag.setDateTimeAttribute("VitalObservationDateTime", dtPerformed);
        tag.setAttribute("VitalObservationCodeQualifier", codeQualifier.getCode());
    }

    /**
     * A missing date reads as FuzzyDate.minValue(), which differs from the field default
     * nullDate().
     */
    @Override
    public void readFrom(XmlTag tag)
    {
        patientUniqueId = tag.getAttributeOr("PatientUniqueId", "");
        value = tag.getFloatAttribute("VitalObservationValue", -Float.MAX_VALUE);
        code = ReadCode.getByCode(tag.getAttributeOr("VitalObservationCode", ""));
        dtPerformed = tag.getDateTimeValueOr("VitalObservationDateTime", FuzzyDate.minValue());
        codeQualifier = ReadCode.getByCode(tag.getAttributeOr("VitalObservationCodeQualifier", ""));
    }

    @Override
    public DataList getStorableFields()
    {
        DataList list = new DataList();
        list.add(patientUniqueId);
        return list;
    }

    @Override
    public ServerTask createSyncTask()
    {
        return null;
    }

    @Override
    public int getTypeId()
    {
        return 84;
    }

    /* Two-way data mapper support */

    @Override
    public XmlTag toData()
    {
        return toTag(false);
    }

    public void applyData(XmlTag data)
    {
        fromData(data);
    }

    @Override
    public String getTagName()
    {
        return "VitalObservation";
    }

    public VitalObservation newObservation()
    {
        return new VitalObservation();
    }

    public static DataList getLatestReadingsForPatient(String patientUniqueId)
    {
        boolean cachedData = false;

        // Always passes localOnly false, so the server is asked unless refreshable observations
        // are switched on.
        DataList readings = collectObservations(loadObservationsByPatient(patientUniqueId, cachedData));
        return filterRecent(readings);
    }

    /**
     * Walks every code in the map and keeps ReadingSelector.findLatest's pick from that code's
     * readings, skipping codes where it returns null. The result holds at most one reading per
     * code.
     */
    private static DataList collectObservations(KeyValueMap readingsByCode)
    {
        DataList result = new DataList();
        DataList codes = readingsByCode.keyList();

        for (int i = 0; i < codes.size(); i++)
        {
            String code = (String) codes.get(i);

            DataList readings = (DataList) readingsByCode.get(code);
            VitalObservation latest = (VitalObservation) ReadingSelector.findLatest(readings);
            if (latest != null)
            {
                result.add(latest);
            }
        }
        return result;
    }

    private static DataList filterRecent(DataList readings)
    {
        int maxAge = ClientProperties.getInt(ConfigKey.MAX_MINUTES_TO_RETRIEVE_VITAL_OBS_FOR_TEMPLATES);

        // A negative setting turns the age filter off and returns the input list itself.
        if (maxAge < 0)
            return readings;

        FuzzyDate startTime = FuzzyDate.ofDate(-(maxAge), 12);

        DataList result = new DataList();

        for (int i = 0; i < readings.size(); i++)
        {
            VitalObservation reading = (VitalObservation) readings.get(i);
            FuzzyDate dtPerformed = reading.getDtPerformed();
            // Readings must fall strictly after the start time, so one taken exactly at it is
            // dropped.
            if (dtPerformed.isAfter(startTime))
            {
                result.add(reading);
            }
        }

        return result;
    }

    public static KeyValueMap loadObservationsByPatient(String patientId, boolean localOnly)
    {
        DataList observations = fetchObservationList(patientId, localOnly);
        // A failed server call gives null, which becomes an empty map, so callers never receive
        // null.
        if (observations == null)
            return new KeyValueMap();
        return KeyValueMap.groupBy(observations, CODE_COMPARATOR);
    }

    public static DataList loadObservationsForCodes(String patientId, DelimitedSet filteredCodes)
    {
        boolean allowCached = false;
        KeyValueMap byCode = loadObservationsByPatient(patientId, allowCached);
        // Drops every code not in filteredCodes before the latest reading of each remaining code
        // is picked.
        byCode.keySet().retainAll(filteredCodes);
        return collectObservations(byCode);
    }

    public static DataList fetchObservationList(String patientId, boolean localOnly)
    {
        // With refreshable observations off and localOnly false, the server is asked and null is
        // returned on any non-success status. Otherwise the local database is searched by patient
        // id and type id 84, the same id getTypeId returns.
        final boolean refreshable = ClientProperties.getBoolean(ConfigKey.UseRefreshableVitalObservations);
        if (!refreshable && !localOnly)
        {
            VitalObservationsRequest attemptNetworkCall = new VitalObservationsRequest(
                patientId);
            ServerCallResult result = ApiRequests.sendRequest(attemptNetworkCall);
            return result.getStatus() == ServerCallResult.STATUS_SUCCESS
                ? ((VitalObservationsReply) result.getPayload()).getVitalObservations()
                : null;
        }
        return EntityDatabase.getInstance().findEntities(84, patientId);
    }

    public static String formatValueRange(VitalObservation systolic, VitalObservation diastolic)
    {
        // Formats both values with formatCompactFloat and joins them with a slash, systolic first.
        float systolicValue = systolic.getValue();
        float diastolicValue = diastolic.getValue();

        String systolicStr = CachedDecimalFormat.formatCompactFloat(false, systolicValue);
        String diastolicStr = CachedDecimalFormat.formatCompactFloat(false, diastolicValue);

        return systolicStr + "/" + diastolicStr;
    }

    public static String describeDeviceObservation(VitalObservation observation, String valueRange)
    {
        String code = observation.getCode().getCode();
        FuzzyDate dtPerformed = observation.getDtPerformed();
        // A null or special performed date is logged at debug level and left out of the message.
        // Otherwise the date appears in the text.
        if (FuzzyDate.isNullOrSpecial(dtPerformed))
        {
            Log.debug(
                "Could not find dtPerformed for VitalObservation with code "
                    + code + " and value " + valueRange);
            return "An observation with value " + valueRange
                + " was recorded via an external device";
        }
        else
        {
            return "An observation with value " + valueRange
                + " was recorded on " + dtPerformed + " via an external device";
        }
    }

    @Override
    public String getPatientUniqueId()
    {
        return patientUniqueId;
    }

    public void setPatientUniqueId(String patientUniqueId)
    {
        this.patientUniqueId = patientUniqueId;
    }

    @Override
    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    public ReadCode getCode()
    {
        return code;
    }

    public void setCode(ReadCode code)
    {
        this.code = code;
    }

    public FuzzyDate getDtPerformed()
    {
        return dtPerformed;
    }

    public void setDtPerformed(FuzzyDate dtPerformed)
    {
        this.dtPerformed = dtPerformed;
    }

    public String getCtv3Code()
    {
        // Returns null when no code is set. getObservationCode, getLabel and getScoringGroupCode
        // all return this value.
        if (code == null)
            return null;
        return code.getCode();
    }

    public boolean hasMaxValue()
    {
        // Compares with the positive Float.MAX_VALUE, not the -Float.MAX_VALUE unknown marker.
        return value == Float.MAX_VALUE;
    }

    public FuzzyDate getMeasurementDate()
    {
        return dtPerformed;
    }

    public String getQualifierCode()
    {
        if (codeQualifier == null)
            return null;
        return codeQualifier.getCode();
    }

    public boolean isReading()
    {
        return true;
    }

    @Override
    public String getEntityName()
    {
        return TranslationCalls.translate("Latest Readings");
    }

    public boolean isEditable()
    {
        return false;
    }

    public int getDisplayTypeId()
    {
        return 456;
    }

    public boolean isDeletable()
    {
        return false;
    }

    @Override
    public boolean isNewRecord()
    {
        FuzzyDate now = FuzzyDate.now();

        long ageMS = FuzzyDate.millisBetween(dtPerformed, now);
        long dayMS = 1000L * 60 * 60 * 24;

        // Integer division cuts the age to whole days. A reading 23 hours old gives 0 and is new,
        // while one 25 hours old gives 1 and is not.
        long ageDays = ageMS / dayMS;

        return ageDays < 1;
    }

    public String getObservationCode()
    {
        return getCtv3Code();
    }

    @Override
    public ReadCode getReadCodeObject()
    {
        return getCode();
    }

    public float getNumericValue()
    {
        return value;
    }

    @Override
    public String getValueText()
    {
        // With no CodedItem for the code, the raw float is turned into text by concatenation.
        // Otherwise formatValueText gets the value, null display bounds, the definition's display
        // name as ranges, and its sort order as decimal places.
        CodedItem def = getValidator();
        if (def == null)
            return "" + getNumericValue();

        String ranges = def.getDisplayName();
        short decimalPlaces = def.getSortOrder();
        final Float displayMinDp = null;
        final Float displayMaxDp = null;
        return ClinicalEvent.formatValueText(getNumericValue(), displayMinDp, displayMaxDp, ranges, Long.valueOf(decimalPlaces), 4L);
    }

    @Override
    public CodedItem getValidator()
    {
        // Looks up the definition by CTV3 code. getValueText and getItemName both fall back when
        // this returns null.
        String ctv3Code = getObservationCode();
        return CodedItem.findByCode(ctv3Code);
    }

    @Override
    public FuzzyDate getDtEvent()
    {
        return dtPerformed;
    }

    public String getItemName()
    {
        CodedItem def = getValidator();
        if (def == null)
            return "";
        return def.getDisplayName();
    }

    @Override
    public String getNoteText()
    {
        return null;
    }

    @Override
    public UniqueEntity newInstance()
    {
        return newObservation();
    }

    @Override
    public DisplayableMessage createAdapter()
    {
        return createSyncTask();
    }

    /** The code the reading is grouped under, which maps it to a scoring group. */
    public String getScoringGroupCode()
    {
        return getCtv3Code();
    }

    @Override
    public int getOrder()
    {
        return getDisplayTypeId();
    }

    /** Vital observations are kept as refreshable entities only when that setting is on. */
    @Override
    public boolean isFilterActive()
    {
        // fetchObservationList checks this same setting to choose local storage over the server.
        return ClientProperties.getBoolean(ConfigKey.UseRefreshableVitalObservations);
    }

    /** A reading whose value is the unknown value is flagged (not usable). */
    @Override
    public boolean isValid()
    {
        return value != -Float.MAX_VALUE;
    }

    /** The time of the reading. */
    @Override
    public FuzzyDate getUnit()
    {
        return getMeasurementDate();
    }

    /** The reading's code, which readings are matched by. */
    @Override
    public String getLabel()
    {
        return getCtv3Code();
    }

    /** The qualifier code, matched when the code itself doesn't match. */
    @Override
    public String getSource()
    {
        return getQualifierCode();
    }

    @Override
    public String getDescription()
    {
        return getItemName();
    }

    @Override
    public float getSortValue()
    {
        return getNumericValue();
    }

    @Override
    public String getTypeName()
    {
        return getEntityName();
    }

    public String getNotes()
    {
        return StringUtils.nullToEmpty(getNoteText());
    }

    /** "New" for a reading taken within the last day. */
    @Override
    public String getStatusText()
    {
        return isNewRecord() ? TranslationCalls.translate("New") : "";
    }
}
