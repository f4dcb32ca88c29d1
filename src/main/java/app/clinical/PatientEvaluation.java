/*
 * Collects the outcome of evaluating a report for one patient: EvaluationItem entries, a list of
 * matched items, and optional item lists keyed by name. Each entry passes through
 * addEntryInternal, so with entries present stopEarly is true only when every entry is valid. Item
 * lists and maps are built reflectively from itemClass and mapClass, which must be set first.
 * Every setItems applies key filtering and then the handler. captureResult and checkResult compare
 * the stop-early result at two moments and log once if it changed.
 */
package app.clinical;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class PatientEvaluation {
    private Patient keyPatient = null;
    private ConsultationTable report = null;
    private EnteredByRule handler = null;

    /**
     * Mode flags set by the factories; stopEarly is also rewritten by each added entry.
     */
    private boolean stopEarly = false;
    private boolean filtered = false;
    private boolean inverted = false;
    private boolean flagged = false;
    private DataList entries = new DataList();
    private ExtendedList items = null;
    private Map itemsByName = null;
    /**
     * keys starts as an empty set; excluded and allowedKeys stay null until first used.
     */
    private ObjectSet keys = new ObjectSet();
    private Class itemClass = null;
    private Class mapClass = null;
    private ConsultationRecord pivot = null;
    private ObjectSet excluded = null;
    private ObjectSet allowedKeys = null;
    private boolean reversed = false;
    /**
     * originalResult stays null until captureResult runs; reported keeps checkResult from logging
     * twice.
     */
    private Boolean originalResult = null;
    private boolean reported = false;

    private PatientEvaluation(Patient detail, ConsultationTable report) {
        this.keyPatient = detail;
        this.report = report;
    }

    public static PatientEvaluation createDefault(Patient detail, ConsultationTable report) {
        PatientEvaluation ret = new PatientEvaluation(detail, report);

        ret.stopEarly = false;
        ret.filtered = true;

        return ret;
    }

    /**
     * Stop-early mode starts true, unfiltered and inverted; the first added entry then recomputes
     * stopEarly from entry validity.
     */
    public static PatientEvaluation createStopEarly(Patient detail, ConsultationTable report) {
        PatientEvaluation ret = new PatientEvaluation(detail, report);

        ret.stopEarly = true;
        ret.filtered = false;
        ret.inverted = true;

        return ret;
    }

    /**
     * Has no patient or report. Replaying each entry recomputes stopEarly, so entries valid,
     * valid, invalid give false.
     */
    public static PatientEvaluation fromList(DataList entries) {
        PatientEvaluation ret = new PatientEvaluation(null, null);

        if (!DataList.isNullOrEmpty(entries)) {
            for (int i = 0; i < entries.size(); i++) {
                ret.addEntryInternal((EvaluationItem) entries.get(i));
            }
        }

        return ret;
    }

    public static PatientEvaluation createWithCache(Patient detail, ConsultationTable context, JoinedReportRunner source) {
        PatientEvaluation ret = new PatientEvaluation(detail, context);
        // The handler from the runner is applied on every later setItems, and copy passes it on.
        ret.handler = source.getRuleResult(context);

        return ret;
    }

    public void setItemClass(Class itemClass) {
        this.itemClass = itemClass;
    }

    public void setMapClass(Class mapClass) {
        this.mapClass = mapClass;
    }

    public ExtendedList newItemList() {
        try {
            // Any Throwable from reflection is logged and becomes a null return, so itemClass must
            // be set before any method that builds a list.
            return (ExtendedList) ReflectionUtil.newInstance(itemClass);
        } catch (Throwable ex) {
            Log.error(ex);

            return null;
        }
    }

    public ExtendedList newItemListWithCapacity(int length) {
        ExtendedList ret = newItemList();

        ret.ensureCapacity(length);

        return ret;
    }

    private AbstractMap newItemMap() {
        try {
            return (AbstractMap) ReflectionUtil.newInstance(mapClass);
        } catch (Throwable ex) {
            Log.error(ex);

            return null;
        }
    }

    public void addEntryWithItems(ConsultationRow entry, List items) {
        // An entry counts as valid only when its item list is non-null and non-empty.
        boolean valid = (items != null) && !items.isEmpty();

        addEntryInternal(new EvaluationItem(entry, items, valid));
        sortItems();
    }

    public void addEntryFlag(ConsultationRow entry, boolean valid) {
        addEntryInternal(new EvaluationItem(entry, valid));
        sortItems();
    }

    public void addEntry(ConsultationRow entry) {
        addEntryInternal(new EvaluationItem(entry, false));
        sortItems();
    }

    public void addEntryWithCurrentItems(ConsultationRow entry) {
        // Uses whatever list setItems last stored.
        boolean valid = (items != null) && !items.isEmpty();

        addEntryInternal(new EvaluationItem(entry, items, valid));
        sortItems();
    }

    public void addSubQuery(ConsultationGroup item, PatientEvaluation subQuery, boolean valid) {
        // An invalid sub-query on a group whose start millis is 16 replaces the items with a fresh
        // empty list from the sub-query, which also runs key filtering and the handler.
        if (!valid && item.getStartMillis() == 16) {
            setItems(subQuery.newItemList());
        }

        addEntryInternal(new EvaluationItem(item, subQuery, valid));
    }

    public void addItem(ConsultationGroup item) {
        addEntryInternal(new EvaluationItem(item, null, false));
    }

    public void addItemFlag(ConsultationGroup temp, boolean valid) {
        addEntryInternal(new EvaluationItem(temp, valid));
    }

    public void setItems(ExtendedList items) {
        // Order matters: the list is stored first, then narrowed by allowedKeys, then handed to
        // the handler, so the handler sees the filtered items.
        this.items = items;

        if (allowedKeys != null) {
            filterItemsByKeys();
        }

        if (handler != null) {
            handler.applyTo(this, null);
        }
    }

    private void filterItemsByKeys() {
        // Keeps only consultation or clinical records whose consultation's key table is in
        // allowedKeys. Other types and records without a consultation are dropped, and the kept
        // ones are written back with addAllFrom.
        DataList result = new DataList();

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            ExpiringRecord consultation = null;

            if (item instanceof ConsultationRecord) {
                consultation = ((ConsultationRecord) item).getConsultationI();
            } else if (item instanceof ClinicalRecord) {
                consultation = ((ClinicalRecord) item).getConsultationI();
            }

            if (consultation != null) {
                long key = consultation.getKeyTable();

                if (allowedKeys.contains(new Long(key))) {
                    result.add(item);
                }
            }
        }

        items.addAllFrom(result);
    }

    public void putItems(String key, ExtendedList items) {
        // The map is created from mapClass on the first put.
        if (itemsByName == null) {
            itemsByName = newItemMap();
        }

        itemsByName.put(key, items);
    }

    /**
     * Affects only later setItems calls; items already held are not filtered again.
     */
    public void setAllowedKeys(ObjectSet allowedKeys) {
        this.allowedKeys = allowedKeys;
    }

    public void addExcluded(String key) {
        if (excluded == null) {
            excluded = new ObjectSet();
        }

        excluded.add(key);
    }

    public Patient getKeyPatient() {
        return keyPatient;
    }

    public ConsultationTable getReport() {
        return report;
    }

    public boolean isStopEarly() {
        return stopEarly;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean b) {
        flagged = b;
    }

    public ObjectSet getKeys() {
        return keys;
    }

    public void setKeys(ObjectSet newSet) {
        keys = newSet;
    }

    public DataList getEntries() {
        return entries;
    }

    public EnteredByRule getHandler() {
        return handler;
    }

    public ExtendedList getItems() {
        return items;
    }

    public ExtendedList getItemsOrEmpty() {
        ExtendedList ret = getItems();

        if (ret == null) {
            ret = new DataList();
        }

        return ret;
    }

    public Map getItemMap() {
        return itemsByName;
    }

    public ExtendedList getItemsByName(String key) {
        if (itemsByName == null) {
            return null;
        } else {
            return (ExtendedList) itemsByName.get(key);
        }
    }

    public ConsultationRecord getPivot() {
        return pivot;
    }

    public void setPivot(ConsultationRecord pivot) {
        this.pivot = pivot;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean newState) {
        reversed = newState;
    }

    public ConsultationSlot selectItem(boolean latest) {
        return selectFromList(items, latest);
    }

    public static ConsultationSlot selectFromList(ExtendedList items, boolean latest) {
        if ((items == null) || items.isEmpty()) {
            return null;
        } else {
            // Sorts the caller's list in place by consultation time, so its order changes; latest
            // picks the last element, otherwise the first.
            Collections.sort(items, new ConsultationTimeComparator());

            if (latest) {
                return (ConsultationSlot) items.get(items.size() - 1);
            } else {
                return (ConsultationSlot) items.get(0);
            }
        }
    }

    /**
     * Works on local copies, so a missing map or excluded set is stood in for without storing
     * anything on this object.
     */
    public int countCombinations() {
        Map itemMap = itemsByName;
        ObjectSet excluded = this.excluded;

        if (itemMap == null) {
            itemMap = newItemMap();
        }

        if (excluded == null) {
            excluded = new ObjectSet(0);
        }

        if (items != null) {
            return countWithKeys(itemMap, excluded);
        } else {
            return countAll(itemMap);
        }
    }

    // Excluded keys only widen the count; all other keys multiply it.
    private int countWithKeys(Map itemMap, HashSet excluded) {
        // Example: 3 items, list a with 2 and list b with 4, a excluded. The first pass gives
        // max(3, 2) = 3 and the second 3 × 4 = 12. A non-excluded empty list makes the count 0.
        int ret = items.size();
        DataList keys = new DataList(itemMap.keySet());

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);

            if (excluded.contains(key)) {
                ret = Math.max(ret, ((List) itemMap.get(key)).size());
            }
        }

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);

            if (!excluded.contains(key)) {
                ret = ret * ((List) itemMap.get(key)).size();
            }
        }

        return ret;
    }

    /**
     * Multiplies the sizes of the non-empty lists, skipping empty or null ones, and returns 0 when
     * none is non-empty; sizes 2, 0 and 3 give 6.
     */
    private int countAll(Map itemMap) {
        int count = 0;
        DataList keys = new DataList(itemMap.keySet());

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);
            List items = (List) itemMap.get(key);

            if (CollectionUtils.isEmpty((Collection) items)) {
                continue;
            }

            if (count == 0) {
                count = 1;
            }

            count = count * items.size();
        }

        return count;
    }

    public List getResultList() {
        List items = getItems();
        Map itemMap = getItemMap();

        // With no items held, falls back to the first named list, in sorted key order, whose first
        // element is a ConsultationStatus; the loop stops once one is found.
        if (CollectionUtils.isEmpty((Collection) items) && !CollectionUtils.isEmpty(itemMap)) {
            DataList keys = new DataList(itemMap.keySet());

            keys.sort();

            for (int i = 0; (i < keys.size()) && CollectionUtils.isEmpty((Collection) items); i++) {
                String key = keys.getString(i);
                List temp = (List) itemMap.get(key);

                if (!CollectionUtils.isEmpty((Collection) temp) && (temp.get(0) instanceof ConsultationStatus)) {
                    items = temp;
                }
            }
        }

        // Never returns null; the empty list made here is not stored.
        if (items == null) {
            items = new DataList();
        }

        return items;
    }

    public boolean hasItemMap() {
        return !CollectionUtils.isEmpty(itemsByName);
    }

    /** Whether the report matched the patient (the stop-early result). */
    public boolean isMet() {
        return isStopEarly();
    }

    /** The consultation records found, never null. */
    public ExtendedList getEvents() {
        return getItemsOrEmpty();
    }

    /** The items with dates that event-date joins compare. */
    public List getDatedItems() {
        return getResultList();
    }

    /** Whether entities other than consultation records were found (held by name). */
    public boolean hasNonPlaEntries() {
        return hasItemMap();
    }

    /** Keeps the matched entities of one kind under the entity name. */
    public void setEntityItems(String entityName, ExtendedList entityItems) {
        putItems(entityName, entityItems);
    }

    private void addEntryInternal(EvaluationItem entry) {
        // The first entry sets the result true and any invalid entry turns it false for good,
        // since a valid entry never sets it back.
        if (DataList.isNullOrEmpty(entries)) {
            stopEarly = true;
        }

        entries.add(entry);

        if (!entry.isValid()) {
            stopEarly = false;
        }
    }

    private void sortItems() {
        CollectionUtils.trimToSize2(items);
    }

    public void loadItems(CriterionBase criteria) {
        // Loads only once: when items are already set, the criteria are not consulted. setItems
        // then applies key filtering and the handler.
        if (items == null) {
            List values = criteria.getEntries(keyPatient);
            ExtendedList items = newItemListWithCapacity(values.size());

            items.addAll(values);
            setItems(items);
        }
    }

    public void filterItems(CriterionBase criteria, FuzzyDate now) throws ReportException {
        // Needs items set, for example by loadItems. Each item is kept when criteria.evaluate
        // accepts it at now, and the survivors are written back with addAllFrom.
        int length = items.size();
        ExtendedList successful = newItemListWithCapacity(length);

        for (int i = 0; i < length; i++) {
            Object data = items.get(i);

            if (criteria.evaluate(data, now)) {
                successful.add(data);
            }
        }

        items.addAllFrom(successful);
    }

    public PatientEvaluation copy() {
        // Carries over only patient, report, item and map classes, and the handler; entries,
        // items, keys, flags and captured results start fresh.
        PatientEvaluation ret = new PatientEvaluation(keyPatient, report);

        ret.setItemClass(itemClass);
        ret.setMapClass(mapClass);
        ret.handler = handler;

        return ret;
    }

    public boolean canStopEarly() {
        // True when entries exist but at least one was invalid, since only then is stopEarly false
        // with entries present.
        if (!isStopEarly() && hasEntries()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasEntries() {
        return !DataList.isNullOrEmpty(getEntries());
    }

    public void captureResult() {
        // Only the first call records a value.
        if (originalResult == null) {
            boolean actualResult = isStopEarly();

            originalResult = actualResult;
        }
    }

    public void checkResult() {
        // Logs at most once per object, and only after captureResult has run.
        if ((originalResult != null) && !reported) {
            boolean actualResult = isStopEarly();

            if (actualResult != originalResult.booleanValue()) {
                ConsultationTable report = getReport();

                if (report != null) {
                    String reportUniqueId = report.getUniqueId();
                    String reportCode = report.getCode();

                    Log.info("Report " + reportUniqueId + " - '" + reportCode + "' would give different results");
                }

                Patient patient = getKeyPatient();

                if (patient != null) {
                    Log.info("KeyPatient " + patient.getKeyTableUniqueId());
                }

                Log.debug("actualResult != wouldHaveStoppedEarlyResult (" + actualResult + " != " + originalResult + ")");
                reported = true;
            }
        }
    }
}
