package app.clinical;

/**
 * Utility methods for finding and filtering blood pressure readings by various criteria.
 */
public final class ReadingSelector
{
    private ReadingSelector()
    { }

    /**
     * Finds readings grouped by time, and returns the key and values of the last group meeting the specified criteria.
     *
     * @param readings the blood pressure readings to filter.
     * @param filter   describes the criteria to test.
     * @return a key/value pair describing the time and group values, or null if there's no match.
     */
    public static Pair findLastMatching (DataList readings, ListFilter filter)
    {
        // Readings with the same time end up in one group, keyed by that time.
        KeyValueMap map  = KeyValueMap.groupBy(readings, new ReadingTimeExtractor());
        FuzzyDate   lastKey    = null;
        DataList    lastValues = null;

        DataList keys = map.keyList();
        // Keys sort into ascending time order, so walking backwards visits the latest group first.
        keys.sort();

        for (int i = keys.size() - 1; i >= 0; i--)
        {
            FuzzyDate  key    = (FuzzyDate)keys.get(i);
            DataList   values = (DataList)map.get(key);

            // The first accepted group from the end is the latest match; older groups are never
            // tested.
            if (filter.accepts(values))
            {
                lastKey = key;
                lastValues = values;
                break;
            }
        }

        // No group was accepted, including when there are no readings at all.
        if (lastValues == null) return null;

        return new Pair(lastKey, lastValues);
    }

    /**
     * Finds the first valid (not flagged) reading matching the specified label.
     *
     * @param label    the label to match.
     * @param readings the blood pressure readings to search.
     * @return the first matching non-flagged reading, or null if none found.
     */
    public static BloodPressureMeasurement findUnflagged (String label, DataList readings)
    {
        return findByName(label, readings, true);
    }

    /**
     * Finds the first reading matching the specified label.
     *
     * @param label    the label to match.
     * @param readings the blood pressure readings to search.
     * @return the first matching reading, or null if none found.
     */
    public static BloodPressureMeasurement findIncludingFlagged (String label, DataList readings)
    {
        return findByName(label, readings, false);
    }

    /**
     * Finds the first reading matching the specified label, with optional filtering by flag status.
     *
     * @param label       the label to match.
     * @param readings    the blood pressure readings to search.
     * @param onlyNonFlagged if true only returns readings that are not flagged.
     * @return the first matching reading, or null if none found.
     */
    public static BloodPressureMeasurement findByName (String label, DataList readings, boolean onlyNonFlagged)
    {
        for (int i = 0; i < readings.size(); ++i)
        {
            BloodPressureMeasurement reading = (BloodPressureMeasurement)readings.get(i);
            String                   value   = reading.getLabel();

            // The label argument is the receiver, so a null label throws, while a reading with a
            // null label simply fails to match.
            if (label.equals(value))
            {
                // When flag status is ignored, the first reading with the label is returned.
                if (onlyNonFlagged == false) return reading;
                if (reading.isValid()) return reading;
            }
        }

        return null;
    }

    /**
     * Finds the last match of the two specified labels, if any.
     *
     * @param key1     the first label to match.
     * @param key2     the second label to match.
     * @param readings the blood pressure readings collection.
     * @return a pair of the two values that matched the keys, or null if there isn't a matching pair.
     */
    public static Pair findPair (String key1, String key2, DataList readings)
    {
        BloodPressureMeasurement v1 = null;
        BloodPressureMeasurement v2 = null;

        for (int i = 0; i < readings.size(); ++i)
        {
            BloodPressureMeasurement val   = (BloodPressureMeasurement)readings.get(i);
            // A reading with a null label throws here, because equals is called on it.
            String                   label = val.getLabel();

            // Later readings overwrite earlier ones, so the last reading for each label is kept;
            // if both keys are equal, both hold the same reading.
            if (label.equals(key1)) v1 = val;
            if (label.equals(key2)) v2 = val;
        }

        if (isValidPair(v1, v2)) return new Pair(v1, v2);

        return null;
    }

    /**
     * Indicates whether the two specified readings are both valid.
     *
     * @param v1 the first reading to test.
     * @param v2 the second reading to test.
     * @return true if both readings are non-null, not flagged and taken within a minute of each other.
     */
    private static boolean isValidPair (BloodPressureMeasurement v1, BloodPressureMeasurement v2)
    {
        if (v1 == null) return false;
        if (v2 == null) return false;

        if (!v1.isValid() || !v2.isValid()) return false;

        long diff = FuzzyDate.differenceMillis(v1.getUnit(), v2.getUnit(), 60000L);
        // Only a difference of exactly zero passes this test.
        if (Math.abs(diff) < 1)
        {
            return true;
        }

        Log.info("Found systolic and diastolic blood pressure readings, but they were over a minute apart. Not using them.");
        return false;
    }

    /**
     * Finds keys that match any of the specified list of values (using either the key or value).
     *
     * @param keys       the value to find.
     * @param readings   the blood pressure readings collection.
     * @param foundLabels a variable in which to return the label found, if any.
     * @return a collection of matching values.
     */
    public static DataList filterByKeys (DelimitedSet keys, DataList readings, DataList foundLabels)
    {
        DataList list = new DataList();

        for (int i = 0; i < readings.size(); ++i)
        {
            BloodPressureMeasurement val    = (BloodPressureMeasurement)readings.get(i);
            String                   name   = val.getLabel();
            String                   source = val.getSource();

            // The label is checked first, so a reading whose label matches is never tested or
            // recorded by its source.
            if (keys.contains(name))
            {
                list.add(val);
                // One label is recorded for each reading added, so this list lines up index for
                // index with the result; the caller must supply it non-null.
                foundLabels.add(name);
            }
            else
            {
                // A reading with an empty source can only match by label.
                if (!StringUtils.isEmpty(source))
                {
                    if (keys.contains(source))
                    {
                        list.add(val);
                        foundLabels.add(source);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Returns the blood pressure reading with the most recent time from the specified collection.
     *
     * @param items a collection of items to search.
     * @return the matching value.
     */
    public static BloodPressureMeasurement findLatest (DataList items)
    {
        BloodPressureMeasurement lastItem    = null;
        FuzzyDate                latestTime = null;

        for (int i = 0; i < items.size(); ++i)
        {
            BloodPressureMeasurement val     = (BloodPressureMeasurement)items.get(i);
            FuzzyDate                dateval = val.getUnit();

            // The comparison is strict, so of several readings with the same time the first is
            // kept.
            if (latestTime == null || dateval.isAfter(latestTime))
            {
                lastItem = val;
                latestTime = dateval;
            }
        }

        return lastItem;
    }
}
