/*
 * Evaluates one consultation report for one patient in two stages. First, runDefinitionItems
 * applies each definition line of the table through a RuleFilter. Then runJoins evaluates the
 * secondary table of every footer join by calling runReport recursively, caches those results on
 * the patient, and merges them into the parent result by join type and by event-date comparison.
 * Subclasses supply the hooks that decide which line types are handled, which start and end lines
 * are added, and the stopsEarly and keepsResults policy that lets evaluation end early. The static
 * joinCache is the secondary lookup handed to every filter, and it is emptied whenever a result is
 * initialised, nested joined results included.
 */
package app.clinical;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class JoinedReportRunner implements ReportExecutor {
    public static final int MODE_ALL = 0;
    public static final int MODE_ANY = 1;
    public static final int MODE_NONE = 2;
    /**
     * Shared by every runner instance and every nesting level; resetResult clears it, so filters
     * see only what was stored since the latest initialisation.
     */
    private static KeyValueMap joinCache = new KeyValueMap();

    public abstract boolean isSatisfiedBy(ConsultationTable report);

    public abstract boolean isHandledType(Long type);

    public abstract boolean isComparisonType(Long type);

    public abstract boolean needsFallbackLookup(ConsultationDetails def_parameters);

    public abstract ConsultationRow findFallbackItem(ConsultationDetails def_parameters);

    protected abstract void initResult(PatientEvaluation result);

    /**
     * Returning false makes runReport log the failure and return a default result before any
     * definition line or join is evaluated.
     */
    protected abstract boolean checkInstanceSpecific(Patient patient, ConsultationTable table, PatientEvaluation result, EvaluationState state);

    /**
     * The value returned here becomes the previous flag that runReport hands to every filter and
     * to every nested joined report.
     */
    protected abstract boolean evaluateFirst(ConsultationTable ri, boolean flagged);

    /**
     * The value returned here becomes the application flag, passed alongside the previous flag
     * from evaluateFirst.
     */
    protected abstract boolean evaluateSecond(ConsultationTable ri, boolean flagged);

    /**
     * Run after the sorted lines, and only when none of them had start time 1709.
     */
    protected abstract ConsultationRow getStartItem(ConsultationDetails def_parameters);

    /**
     * Run only when no line had start time 1704 and isSequential returns true.
     */
    protected abstract ConsultationRow getEndItem(ConsultationDetails def_parameters);

    protected abstract boolean isSequential();

    /**
     * When true, together with a disabled state and result.canStopEarly, this lets definition and
     * join evaluation end before every line has run.
     */
    protected abstract boolean stopsEarly();

    /**
     * Decides what happens at an early-stop point: when false, evaluation returns at once; when
     * true, it captures the result and goes on, and later compares against the would-have-stopped
     * result.
     */
    protected abstract boolean keepsResults();

    /**
     * Default for lines that RuleFilter.create cannot build or whose start time is neither handled
     * nor a comparison type; subclasses override it to accept such lines instead of failing the
     * whole report.
     */
    protected void handleUnhandledDefinition(Patient patient, ConsultationRow item, List items, PatientEvaluation parent_result, AbstractMap lookup, EvaluationState state, boolean previous, boolean application) throws ReportException {
        throw new ReportException("Unhandled definition: " + item.getStartTime());
    }

    /**
     * Reached only for join types 5 and 6 in checkJoinType; by default the ReportException
     * propagates and runReport turns it into a default result.
     */
    protected boolean handleUnhandledJoin(Patient patient, PatientEvaluation parent_result, int match_count, boolean joinType13_result, ConsultationGroup join, PatientEvaluation result) throws ReportException {
        throw new ReportException("Unhandled join: " + join.getStartMillis());
    }

    protected boolean allowsPartialRun() {
        return false;
    }

    /**
     * Builds the result, runs definition lines, then joins, and finally trims entries. Any
     * Throwable from the two stages becomes a logged default result, so callers always get an
     * evaluation object back from the code shown. The early return after the lines skips the
     * joins, clearCollectedItems and checkResult.
     */
    protected static PatientEvaluation runReport(JoinedReportRunner runner, Patient patient, ConsultationTable table, EvaluationState state, boolean flagged, boolean marked) {
        PatientEvaluation result = PatientEvaluation.createWithCache(patient, table, runner);
        // Clears the shared joinCache as well, so definition filters start without values left by
        // another report's run.
        resetResult(runner, result);
        if (!runner.checkInstanceSpecific(patient, table, result, state)) {
            return reportFailure(patient, table, "failed instance specific checks", null);
        }
        try {
            ConsultationDetails def = table.getLocationName();
            boolean previous = runner.evaluateFirst(table, flagged);
            boolean application = runner.evaluateSecond(table, marked);
            runDefinitionItems(runner, patient, def, state, previous, application, result);
            // The same condition as the per-line check in runDefinitionItems, repeated because
            // that method only returns, and runReport must also avoid running joins.
            if (runner.stopsEarly() && !state.isEnabled() && result.canStopEarly() && !runner.keepsResults()) {
                return result;
            }
            runJoins(runner, patient, def, state, previous, application, result);
        } catch (Throwable t) {
            return reportFailure(patient, table, "caught exception", t);
        }
        clearCollectedItems(result);
        // checkResult is run only in keep-results mode, where captureResult may have been called
        // during the definition loop.
        if (runner.keepsResults()) {
            result.checkResult();
        }
        return result;
    }

    private static void resetResult(JoinedReportRunner runner, PatientEvaluation result) {
        runner.initResult(result);
        clearJoinCache();
    }

    /**
     * Logs the table id, table code, patient id and reason at info level, plus the stack at error
     * level when present, then returns the default result for this patient and table.
     */
    private static PatientEvaluation reportFailure(Patient patient, ConsultationTable table, String reason, Throwable t) {
        String ri_id = table.getUniqueId();
        String ri_code = table.getCode();
        String keyPatient_id = patient.getKeyTableUniqueId();
        Log.info("Error running RsReport " + ri_id + " (" + ri_code + ") for Patient " + keyPatient_id + " - " + reason);
        if (t != null) {
            Log.error(t);
        }
        return PatientEvaluation.createDefault(patient, table);
    }

    /**
     * Lines run in joinOrderComparator order and share one fresh lookup map, so later filters can
     * see what earlier ones put there. Example: lines with start times 1709 and 500 and no 1704 on
     * a sequential runner run both lines, skip getStartItem, then run getEndItem. An early return
     * from the loop skips both the start and end items.
     */
    private static void runDefinitionItems(JoinedReportRunner runner, Patient patient, ConsultationDetails def, EvaluationState state, boolean previous, boolean application, PatientEvaluation result) throws ReportException {
        List items = def.getLines();
        // Sorting defines the evaluation order; filters that depend on lookup entries written by
        // other lines rely on this order.
        Collections.sort(items, joinOrderComparator);
        KeyValueMap lookup = new KeyValueMap();
        boolean started = false;
        boolean finished = false;
        for (int index = 0; index < items.size(); index++) {
            ConsultationRow item = (ConsultationRow) items.get(index);
            runDefinitionItem(patient, item, items, result, lookup, state, previous, application, runner);
            if (item.getStartTime() == 1709L) {
                started = true;
            }
            if (item.getStartTime() == 1704L) {
                finished = true;
            }
            // In keep-results mode evaluation continues past this point, and captureResult records
            // the state at the moment an early stop would have happened.
            if (runner.stopsEarly() && !state.isEnabled() && result.canStopEarly()) {
                if (!runner.keepsResults()) {
                    return;
                }
                result.captureResult();
            }
        }
        if (!started) {
            runDefinitionItem(patient, runner.getStartItem(def), items, result, lookup, state, previous, application, runner);
        }
        if (!finished && runner.isSequential()) {
            runDefinitionItem(patient, runner.getEndItem(def), items, result, lookup, state, previous, application, runner);
        }
    }

    /**
     * A line is filtered only when RuleFilter.create gives a filter and its start time passes
     * isHandledType or isComparisonType; otherwise it goes to handleUnhandledDefinition and
     * nothing is applied.
     */
    public static void runDefinitionItem(Patient patient, ConsultationRow item, List items, PatientEvaluation result, AbstractMap lookup, EvaluationState state, boolean previous, boolean application, JoinedReportRunner runner) throws ReportException {
        RuleFilter filter = RuleFilter.create(item);
        Long result_type = new Long(item.getStartTime());
        boolean handled_result = runner.isHandledType(result_type) || runner.isComparisonType(result_type);
        if (filter == null || !handled_result) {
            runner.handleUnhandledDefinition(patient, item, items, result, lookup, state, previous, application);
            return;
        }
        // Every input the filter reads is set here before apply, including the shared joinCache
        // and the owning state.
        filter.setItems(items);
        filter.setLookup(lookup);
        filter.setSecondaryLookup(joinCache);
        filter.setFlagged(previous);
        filter.setMarked(application);
        filter.setOwner(state);
        filter.apply(patient, state.getCriteria(), result);
    }

    /**
     * Footer joins get their own lookup map, separate from the definition lines' map, keyed by
     * join and holding each joined result for applyJoinResults.
     */
    private static void runJoins(JoinedReportRunner runner, Patient patient, ConsultationDetails def, EvaluationState state, boolean previous, boolean application, PatientEvaluation result) throws ReportException {
        List items = def.getFooters();
        KeyValueMap lookup = new KeyValueMap();
        int match_count = runJoinedReports(runner, patient, items, state, lookup, previous, application, result);
        applyJoinResults(runner, patient, items, result, match_count, lookup);
    }

    /**
     * Evaluates each join's secondary table in list order and returns how many joined results
     * report isStopEarly. Once combineJoinResult marks a failure and the policy allows early
     * stopping, later joins with no cached result get a placeholder instead of running. A join
     * without a secondary table is added to the result as an item and gets no lookup entry.
     */
    private static int runJoinedReports(JoinedReportRunner runner, Patient patient, List items, EvaluationState state, KeyValueMap lookup, boolean previous, boolean application, PatientEvaluation result) throws ReportException {
        int match_count = 0;
        boolean failed_result_before = false;
        boolean failed_result_after = false;
        for (int index = 0; index < items.size(); index++) {
            ConsultationGroup join = (ConsultationGroup) items.get(index);
            ConsultationTable table = join.getSecondary();
            if (table == null) {
                result.addItem(join);
            } else {
                // The key combines the join, state and both flags, so the same join evaluated
                // under other flags gets its own cache entry on the patient.
                CacheKey cache_key = new CacheKey(join, state, previous, application, true);
                PatientEvaluation joined_result = patient.lookupRow(cache_key);
                // The placeholder comes from createStopEarly, is initialised like a fresh result
                // and is never cached, so a later run with the same key still evaluates the
                // report.
                if (joined_result == null && failed_result_before) {
                    joined_result = PatientEvaluation.createStopEarly(patient, table);
                    resetResult(runner, joined_result);
                } else if (joined_result == null) {
                    joined_result = runReport(runner, patient, table, state, previous, application);
                    // Filtered results are not cached. setFlagged records the failure state from
                    // joins before this one; markEventDateResults later treats such joins as
                    // matched.
                    if (joined_result != null && !joined_result.isFiltered()) {
                        patient.putRow(cache_key, joined_result);
                        joined_result.setFlagged(failed_result_after);
                    }
                }
                if (joined_result == null) {
                    String ri_id = table.getUniqueId();
                    String ri_code = table.getCode();
                    throw new ReportException("Failed to run joined RsReport " + ri_id + " (" + ri_code + ")");
                }
                if (joined_result.isStopEarly()) {
                    match_count++;
                }
                lookup.put(join, joined_result);
                boolean stops_early = runner.stopsEarly();
                // failed_result_after always tracks the combined outcome, but it feeds
                // failed_result_before only when stopping early without keeping results, so
                // keep-results mode runs every join.
                failed_result_after = combineJoinResult(stops_early, state.isEnabled(), failed_result_before, join, joined_result.isStopEarly());
                if (stops_early && !runner.keepsResults()) {
                    failed_result_before = failed_result_after;
                }
            }
        }
        return match_count;
    }

    /**
     * Decides whether the join sequence has already failed. The value changes only when stopping
     * early is allowed, the flag is false and there is no earlier failure. Example: type 0 with
     * succeeded false gives true, and type 1 with succeeded true gives true. Any other type keeps
     * the incoming value, and once true it stays true.
     */
    public static boolean combineJoinResult(boolean stops_early, boolean application, boolean failed_result_before, ConsultationGroup join, boolean succeeded) {
        boolean failed_result_after;
        failed_result_after = failed_result_before;
        if (stops_early && !application && !failed_result_before) {
            if (join.getStartMillis() == 0 || join.getStartMillis() == 16 || join.getStartMillis() == 14 || join.getStartMillis() == 15) {
                failed_result_after = !succeeded;
            } else if (join.getStartMillis() == 1) {
                failed_result_after = succeeded;
            } else if (join.getStartMillis() == 2) {
                failed_result_after = succeeded;
            }
        }
        return failed_result_after;
    }

    /**
     * Order matters here: coverage and per-join match flags come from the finished lookup,
     * event-date flags are added as item flags, and entries are copied before any sub-query is
     * attached. This gives markEventDateResults the result as it stood before the joins were
     * applied.
     */
    private static void applyJoinResults(JoinedReportRunner runner, Patient keyPatient, List items, PatientEvaluation result, int match_count, KeyValueMap lookup) throws ReportException {
        boolean is_covered_by_joinType13 = isCoveredByJoinType13(items, result, lookup);
        KeyValueMap lookup_matched = computeJoinFlags(runner, keyPatient, items, result, match_count, lookup, is_covered_by_joinType13);
        KeyValueMap activity_flags = computeEventDateJoins(result, items, lookup);
        DataList keys = activity_flags.keyList();
        for (int index = 0; index < keys.size(); index++) {
            ConsultationGroup join = (ConsultationGroup) keys.get(index);
            Boolean value = (Boolean) activity_flags.get(join);
            if (value != null) {
                result.addItemFlag(join, value.booleanValue());
            }
        }
        DataList result_collection = null;
        // The snapshot exists only when stopping early while keeping results, which is also the
        // only case in which markEventDateResults reads it.
        if (runner.stopsEarly() && runner.keepsResults()) {
            result_collection = new DataList(result.getEntries());
        }
        for (int index = 0; index < items.size(); index++) {
            ConsultationGroup join = (ConsultationGroup) items.get(index);
            result.addSubQuery(join, (PatientEvaluation) lookup.get(join), lookup_matched.getBoolean(join, false));
        }
        markEventDateResults(runner, items, result, lookup, lookup_matched, result_collection);
    }

    /**
     * Rebuilds the result from the pre-join snapshot, treating every flagged joined result as
     * matched, then compares the two isStopEarly outcomes. The rebuilt result is used only for
     * this log and leaves result unchanged.
     */
    private static void markEventDateResults(JoinedReportRunner runner, List items, PatientEvaluation result, KeyValueMap lookup, KeyValueMap lookup_matched, DataList result_collection) {
        if (runner.stopsEarly() && runner.keepsResults() && !items.isEmpty()) {
            PatientEvaluation result_before_filter = PatientEvaluation.fromList(result_collection);
            for (int index = 0; index < items.size(); index++) {
                ConsultationGroup join = (ConsultationGroup) items.get(index);
                PatientEvaluation joined_result = (PatientEvaluation) lookup.get(join);
                boolean flagged = false;
                if (joined_result != null) {
                    flagged = joined_result.isFlagged();
                }
                boolean matched = lookup_matched.getBoolean(join, false);
                if (flagged) {
                    matched = true;
                }
                result_before_filter.addSubQuery(join, joined_result, matched);
            }
            boolean wouldHaveStoppedEarlyResult = result_before_filter.isStopEarly();
            boolean actualResult = result.isStopEarly();
            logResultMismatch(result.getReport(), result.getKeyPatient(), wouldHaveStoppedEarlyResult, actualResult);
        }
    }

    /**
     * Logs only when the two outcomes differ; table and patient lines are each skipped when null,
     * and the comparison itself is logged at debug level.
     */
    public static void logResultMismatch(ConsultationTable ri, Patient keyPatient, boolean wouldHaveStoppedEarlyResult, boolean actualResult) {
        if (wouldHaveStoppedEarlyResult != actualResult) {
            if (ri != null) {
                String ri_id = ri.getUniqueId();
                String ri_code = ri.getCode();
                Log.info("Report " + ri_id + " - '" + ri_code + "' would give different results");
            }
            if (keyPatient != null) {
                Log.info("KeyPatient " + keyPatient.getKeyTableUniqueId());
            }
            Log.debug("actualResult != wouldHaveStoppedEarlyResult (" + actualResult + " != " + wouldHaveStoppedEarlyResult + ")");
        }
    }

    /**
     * Joins with no lookup entry, which are those without a secondary table, are flagged false
     * without calling checkJoinType.
     */
    private static KeyValueMap computeJoinFlags(JoinedReportRunner runner, Patient keyPatient, List items, PatientEvaluation result, int match_count, KeyValueMap lookup, boolean is_covered_by_joinType13) throws ReportException {
        KeyValueMap flags = new KeyValueMap();
        for (int index = 0; index < items.size(); index++) {
            ConsultationGroup join = (ConsultationGroup) items.get(index);
            PatientEvaluation join_result = (PatientEvaluation) lookup.get(join);
            boolean matched = false;
            if (join_result != null) {
                matched = checkJoinType(runner, keyPatient, result, match_count, is_covered_by_joinType13, join, join_result);
            }
            flags.put(join, new Boolean(matched));
        }
        return flags;
    }

    /**
     * Returns per-join flags for joins that have an event-date comparison set, and may replace the
     * items of result on the way. No such join gives an empty map. One join in total is matched
     * reversed against result. Two joins use the consultation-event path, the reversed match or
     * matchBothJoins. Any other count throws.
     */
    private static KeyValueMap computeEventDateJoins(PatientEvaluation result, List items, KeyValueMap lookup) throws ReportException {
        KeyValueMap flags = new KeyValueMap();
        KeyValueMap matched_items = new KeyValueMap();
        KeyValueMap other_items = new KeyValueMap();
        DataList comparison_joins = EventDateJoins.withComparisonSet(items);
        if (CollectionUtils.isEmpty((Collection) comparison_joins)) {
            return flags;
        }
        // With a non-empty comparison set and a single join, that join must be the comparison
        // join.
        if (items.size() == 1) {
            ConsultationGroup join = (ConsultationGroup) items.get(0);
            matchEventDateJoin(result, join, (PatientEvaluation) lookup.get(join), matched_items, other_items, true);
            storeJoinItems(flags, result, join, matched_items, other_items);
        } else {
            if (items.size() != 2) {
                throw new ReportException("Unhandled number of report joins for EventDateComparison: " + items.size()
                        + " Number of joins with EventDateComparisonSet: " + comparison_joins.size());
            }
            if (comparison_joins.size() == 1) {
                // On this path only the event list of result is narrowed; the item-list matching
                // below is skipped.
                if (EventDateJoins.isConsultationComparison(items)) {
                    boolean matched = filterByEventConsultations(result, items, lookup);
                    flags.put(comparison_joins.get(0), new Boolean(matched));
                    return flags;
                }
                ConsultationGroup join = (ConsultationGroup) comparison_joins.get(0);
                matchReversedJoin(join, items, lookup, matched_items, other_items);
                putJoinFlag(flags, join, (ExtendedList) matched_items.get(join), (ExtendedList) other_items.get(join));
            } else if (comparison_joins.size() == 2) {
                matchBothJoins(flags, result, comparison_joins, lookup, matched_items, other_items);
            }
        }
        return flags;
    }

    /**
     * Picks as the comparing join the one whose duration is not -1, checked on the first join
     * only. The window is built around each event of the other join, using this join's offsets and
     * units. Example: with this join's events sorted as e1, e2, e3, if e1 and e2 fall in the
     * window and e3 does not, e2 is kept. A non-matching first event keeps none. Result events
     * whose consultation key is not among the kept events' key tables are removed.
     */
    public static boolean filterByEventConsultations(PatientEvaluation result, List items, KeyValueMap lookup) throws ReportException {
        ConsultationGroup join = (ConsultationGroup) items.get(0);
        ConsultationGroup other_join = (ConsultationGroup) items.get(1);
        if (join.getDuration() == -1L) {
            join = (ConsultationGroup) items.get(1);
            other_join = (ConsultationGroup) items.get(0);
        }
        long from_offset = join.getFromOffset();
        long to_offset = join.getToOffset();
        long comparison = join.getDuration();
        int from_unit = join.getFromUnit();
        int to_unit = join.getToUnit();
        boolean event_date = hasEventComparison(join.getSecondary());
        boolean other_event_date = hasEventComparison(other_join.getSecondary());
        // Throws unless the pair meets the checkConsultationComparison rules, so the matching
        // below runs only for the accepted type and comparison combinations.
        checkConsultationComparison(join, other_join, comparison, lookup);
        ExtendedList events = ((PatientEvaluation) lookup.get(join)).getEvents();
        ExtendedList other_events = ((PatientEvaluation) lookup.get(other_join)).getEvents();
        // Both lists are sorted the same way; descending for type 14, so the prefix scan below
        // finds the closest match from the right end.
        boolean descending = join.getStartMillis() == 14L;
        CollectionUtils.sort(events, ConsultationRecord.SORT_ORDER, descending);
        CollectionUtils.sort(other_events, ConsultationRecord.SORT_ORDER, descending);
        // For each event of the other join, keep the last event of this join that still matches its window
        DataList closest = new DataList();
        int other_count = other_events.size();
        int count = events.size();
        for (int index = 0; index < other_count; index++) {
            ConsultationSlot other_slot = (ConsultationSlot) other_events.get(index);
            long from = offsetTime((EventItem) other_slot, from_offset, from_unit, other_event_date);
            long to = offsetTime((EventItem) other_slot, to_offset, to_unit, other_event_date);
            ConsultationSlot last_match = null;
            for (int inner = 0; inner < count; inner++) {
                ConsultationSlot slot = (ConsultationSlot) events.get(inner);
                // The scan stops at the first miss, so only a leading run of matching events
                // counts, and the last event of that run is kept.
                if (!EventDateComparison.matches(timeOf((EventItem) slot, from_unit, event_date), comparison, from, to)) {
                    break;
                }
                last_match = slot;
            }
            if (last_match != null) {
                closest.append(last_match);
            }
        }
        ValueSet keys = keyTableIdsOf(closest);
        ExtendedList result_events = result.getEvents();
        // Iterating backwards means removing a record does not shift the positions still to be
        // visited.
        for (int index = result_events.size() - 1; index >= 0; index--) {
            ConsultationRecord record = (ConsultationRecord) result_events.get(index);
            if (!keys.contains(record.getConsultationKeyOrUniqueId())) {
                result_events.remove(record);
            }
        }
        return !result_events.isEmpty();
    }

    /**
     * Passes only when neither result hasNonPlaEntries and both joins share type 14 with
     * comparison 9 or 7, or share type 15 with comparison 8 or 6. Every other case throws, with a
     * separate message when either result hasNonPlaEntries.
     */
    private static void checkConsultationComparison(ConsultationGroup join, ConsultationGroup other_join, long comparison, KeyValueMap lookup) throws ReportException {
        PatientEvaluation join_result = (PatientEvaluation) lookup.get(join);
        PatientEvaluation other_result = (PatientEvaluation) lookup.get(other_join);
        if (!join_result.hasNonPlaEntries() && !other_result.hasNonPlaEntries()) {
            long join_type = join.getStartMillis();
            long other_type = other_join.getStartMillis();
            if (join_type == 14L && other_type == 14L && (comparison == 9L || comparison == 7L)
                    || join_type == 15L && other_type == 15L && (comparison == 8L || comparison == 6L)) {
                return;
            }
            throw new ReportException("Unexpected comparison. joinXType: " + join_type + " joinYType: " + other_type + " comparison: " + comparison);
        }
        throw new ReportException("Unexpectedly have non-PLAs when trying to join on event consultations");
    }

    /**
     * Matches the dated items of result against those of the joined result and stores the matching
     * slots and other items under the join. Reversed mode negates both offsets and uses the
     * reversed comparison. For type 1 the stored lists are swapped for the items that did not
     * match.
     */
    private static void matchEventDateJoin(PatientEvaluation result, ConsultationGroup join, PatientEvaluation join_result, KeyValueMap matched_items, KeyValueMap other_items, boolean reversed) throws ReportException {
        long from_offset = join.getFromOffset();
        long to_offset = join.getToOffset();
        long comparison = join.getDuration();
        if (reversed) {
            from_offset = -join.getFromOffset();
            to_offset = -join.getToOffset();
            comparison = EventDateJoins.reversedComparison(join);
        }
        int from_unit = join.getFromUnit();
        int to_unit = join.getToUnit();
        List dated_items = result.getDatedItems();
        List join_dated_items = join_result.getDatedItems();
        ConsultationTable primary = join.getPrimary();
        ConsultationTable secondary = join.getSecondary();
        // The primary table decides which date the items of result use, and the secondary table
        // decides it for the joined items.
        boolean event_date = hasEventComparison(primary);
        boolean join_event_date = hasEventComparison(secondary);
        ExtendedList slots = result.newItemList();
        ExtendedList others = result.newItemList();
        matchEventDates(dated_items, join_dated_items, from_offset, from_unit, to_offset, to_unit, comparison, slots, others, event_date, join_event_date, reversed);
        if (join.getStartMillis() == 1L) {
            keepUnmatched(dated_items, slots, others);
        }
        matched_items.put(join, slots);
        other_items.put(join, others);
    }

    // Replaces the matched items with the items of the list that did not match
    protected static void keepUnmatched(List items, ExtendedList slots, ExtendedList others) {
        // Copies are needed because slots and others are cleared and then refilled below.
        ExtendedList matched_slots = slots.copy();
        ExtendedList matched_others = others.copy();
        slots.clear();
        others.clear();
        for (int index = 0; index < items.size(); index++) {
            EventItem item = (EventItem) items.get(index);
            if (!matched_slots.contains(item) && !matched_others.contains(item)) {
                if (item instanceof ConsultationSlot) {
                    slots.add(item);
                } else {
                    others.add(item);
                }
            }
        }
    }

    /**
     * Used when only one of two joins has the comparison set: the other join's result items are
     * matched against this join's items with negated offsets, and the matches are stored under
     * this join, not the other one.
     */
    private static void matchReversedJoin(ConsultationGroup join, List items, KeyValueMap lookup, KeyValueMap matched_items, KeyValueMap other_items) throws ReportException {
        ConsultationGroup other_join = (ConsultationGroup) items.get(0);
        if (other_join == join) {
            other_join = (ConsultationGroup) items.get(1);
        }
        long from_offset = -join.getFromOffset();
        long to_offset = -join.getToOffset();
        long comparison = EventDateJoins.reversedComparison(join);
        int from_unit = join.getFromUnit();
        int to_unit = join.getToUnit();
        PatientEvaluation other_result = (PatientEvaluation) lookup.get(other_join);
        PatientEvaluation join_result = (PatientEvaluation) lookup.get(join);
        List other_dated_items = other_result.getDatedItems();
        List join_dated_items = join_result.getDatedItems();
        ConsultationTable other_table = other_join.getSecondary();
        ConsultationTable table = join.getSecondary();
        boolean other_event_date = hasEventComparison(other_table);
        boolean event_date = hasEventComparison(table);
        ExtendedList slots = other_result.newItemList();
        ExtendedList others = other_result.newItemList();
        matchEventDates(other_dated_items, join_dated_items, from_offset, from_unit, to_offset, to_unit, comparison, slots, others, other_event_date, event_date, true);
        matched_items.put(join, slots);
        other_items.put(join, others);
    }

    /**
     * The first join's matches are written into result before the second join is matched, and only
     * the second join's flag is recorded, so the first join ends up with no entry in flags.
     */
    private static void matchBothJoins(KeyValueMap flags, PatientEvaluation result, List joins, KeyValueMap lookup, KeyValueMap matched_items, KeyValueMap other_items) throws ReportException {
        ConsultationGroup first = (ConsultationGroup) joins.get(0);
        ConsultationGroup second = (ConsultationGroup) joins.get(1);
        PatientEvaluation first_result = (PatientEvaluation) lookup.get(first);
        PatientEvaluation second_result = (PatientEvaluation) lookup.get(second);
        matchEventDateJoin(result, first, first_result, matched_items, other_items, false);
        applyMatchedItems(result, (ExtendedList) matched_items.get(first), (ExtendedList) other_items.get(first));
        matchEventDateJoin(result, second, second_result, matched_items, other_items, false);
        ExtendedList slots = (ExtendedList) matched_items.get(second);
        ExtendedList others = (ExtendedList) other_items.get(second);
        applyMatchedItems(result, slots, others);
        putJoinFlag(flags, second, slots, others);
    }

    private static void applyMatchedItems(PatientEvaluation result, ExtendedList slots, ExtendedList others) {
        result.setItems(slots);
        // Entity items are set only when there is at least one non-slot match, keyed by the entity
        // name of the first of them.
        if (!CollectionUtils.isEmpty((Collection) others)) {
            result.setEntityItems(((NamedEntity) others.get(0)).getEntityName(), others);
        }
    }

    /**
     * The join counts as matched when either list holds at least one item; both null or empty
     * gives false.
     */
    private static void putJoinFlag(KeyValueMap flags, ConsultationGroup join, ExtendedList slots, ExtendedList others) {
        boolean matched = !CollectionUtils.isEmpty((Collection) slots) || !CollectionUtils.isEmpty((Collection) others);
        flags.put(join, new Boolean(matched));
    }

    private static void storeJoinItems(KeyValueMap flags, PatientEvaluation result, ConsultationGroup join, KeyValueMap matched_items, KeyValueMap other_items) {
        ExtendedList slots = (ExtendedList) matched_items.get(join);
        ExtendedList others = (ExtendedList) other_items.get(join);
        applyMatchedItems(result, slots, others);
        putJoinFlag(flags, join, slots, others);
    }

    /**
     * True only when the first join has type 13 and some join result shares both entity-type keys
     * of ColumnMetadata items and consultation keys with result. Once one join result is found
     * covering, the rest are not checked.
     */
    private static boolean isCoveredByJoinType13(List items, PatientEvaluation result, KeyValueMap lookup) {
        if (CollectionUtils.isEmpty((Collection) items)) {
            return false;
        }
        if (((ConsultationGroup) items.get(0)).getStartMillis() != 13L) {
            return false;
        }
        boolean covered = false;
        for (int index = 0; index < items.size(); index++) {
            if (!covered) {
                PatientEvaluation join_result = (PatientEvaluation) lookup.get((ConsultationGroup) items.get(index));
                covered = join_result != null && sharesKeys(result, join_result, ColumnMetadata.class, entityTypeFilter) && sharesKeys(result, join_result, null, consultationKeyFunction);
            }
        }
        return covered;
    }

    /**
     * An inverted joined result always matches. Types 0, 12, 14 and 15 use the joined result's
     * isStopEarly. Type 1 matches whenever duration is above -1, else when isStopEarly is false.
     * Type 7 compares the count with getEndMillis; for example, one match against a value of 2
     * gives false. The other types delegate to the helpers or subclass hooks below, and an unknown
     * type throws.
     */
    private static boolean checkJoinType(JoinedReportRunner runner, Patient keyPatient, PatientEvaluation result, int match_count, boolean is_covered_by_joinType13, ConsultationGroup join, PatientEvaluation join_result) throws ReportException {
        boolean temp_matched;
        if (join_result.isInverted()) {
            return true;
        }
        boolean matched = false;
        if (join.getStartMillis() == 0 || join.getStartMillis() == 12 || join.getStartMillis() == 14 || join.getStartMillis() == 15) {
            matched = join_result.isStopEarly();
            return matched;
        }
        if (join.getStartMillis() == 1) {
            if (join.getDuration() > -1) {
                temp_matched = true;
            } else {
                temp_matched = !join_result.isStopEarly();
            }
            matched = temp_matched;
            return matched;
        }
        if (join.getStartMillis() == 2) {
            matched = match_count > 0;
        } else if (join.getStartMillis() == 3) {
            matched = filterConsultations(result, join_result, false);
        } else if (join.getStartMillis() == 4) {
            matched = filterConsultations(result, join_result, true);
        } else if (join.getStartMillis() == 5) {
            matched = runner.handleUnhandledJoin(keyPatient, result, match_count, is_covered_by_joinType13, join, join_result);
        } else if (join.getStartMillis() == 6) {
            matched = runner.handleUnhandledJoin(keyPatient, result, match_count, is_covered_by_joinType13, join, join_result);
        } else if (join.getStartMillis() == 7) {
            matched = match_count >= join.getEndMillis();
        } else if (join.getStartMillis() == 8) {
            matched = sharesKeys(result, join_result, RecordExtension.class, keyTableIdFunction);
        } else if (join.getStartMillis() == 9) {
            matched = hasNoConflict(result, join_result);
        } else if (join.getStartMillis() == 10) {
            matched = sharesKeys(result, join_result, null, consultationKeyFunction);
        } else if (join.getStartMillis() == 11) {
            matched = sharesKeys(result, join_result, ColumnMetadata.class, entityTypeFilter);
        } else if (join.getStartMillis() == 13) {
            matched = is_covered_by_joinType13;
        } else if (join.getStartMillis() == 16) {
            matched = addJoinMatches(true, result, join_result, match_count);
        } else if (join.getStartMillis() == 17) {
            matched = addJoinMatches(false, result, join_result, match_count);
        } else {
            throw new ReportException("Unexpected join.getJoinType(): [" + join.getStartMillis() + "]");
        }
        return matched;
    }

    /**
     * Type 16 needs this join result's isStopEarly and type 17 needs any match in the sequence. On
     * success, result items become a new list holding result's items followed by the join's items,
     * and the method returns true.
     */
    private static boolean addJoinMatches(boolean allRequired, PatientEvaluation result, PatientEvaluation join_result, int match_count) {
        boolean temp_matched;
        if (allRequired) {
            temp_matched = join_result.isStopEarly();
        } else {
            temp_matched = match_count > 0;
        }
        if (!temp_matched) {
            return false;
        }
        ExtendedList items = result.newItemList();
        ExtendedList result_items = result.getItems();
        ExtendedList join_result_items = join_result.getItems();
        if (!CollectionUtils.isEmpty((Collection) result_items)) {
            items.addAll(result_items);
        }
        if (!CollectionUtils.isEmpty((Collection) join_result_items)) {
            items.addAll(join_result_items);
        }
        result.setItems(items);
        return true;
    }

    /**
     * A non-matching join empties result items. Otherwise only the item picked by selectItem is
     * kept, and only if addIfKeyTableMatches accepts it.
     */
    private static boolean filterConsultations(PatientEvaluation result, PatientEvaluation join_result, boolean select_last) {
        boolean matched;
        if (!join_result.isStopEarly()) {
            result.setItems(result.newItemList());
            matched = false;
        } else {
            ConsultationSlot selected = join_result.selectItem(select_last);
            ExtendedList items = addIfKeyTableMatches(result, selected);
            result.setItems(items);
            matched = !CollectionUtils.isEmpty((Collection) items);
        }
        return matched;
    }

    /**
     * With no result items the selected item is returned alone. Otherwise it is added once per
     * result item whose key consultation equals its key table, so two matching result items give a
     * list holding it twice, and none gives an empty list.
     */
    private static ExtendedList addIfKeyTableMatches(PatientEvaluation result, ConsultationSlot item) {
        ExtendedList filtered_items = result.newItemList();
        ExtendedList result_items = result.getItems();
        if (result_items == null) {
            filtered_items.add(item);
        } else {
            long keyTable_id = item.getConsultationInfo().getKeyTable();
            int result_item_count = result_items.size();
            for (int index = 0; index < result_item_count; index++) {
                ConsultationSlot result_item = (ConsultationSlot) result_items.get(index);
                if (result_item.getConsultationInfo().getKeyConsultation() == keyTable_id) {
                    filtered_items.add(item);
                }
            }
        }
        return filtered_items;
    }

    /**
     * True when any line of the table's definition has one of the four event-comparison types;
     * this chooses which date getDate reads for the table's items.
     */
    public static boolean hasEventComparison(ConsultationTable table) {
        List items = table.getLocationName().getLines();
        for (int index = 0; index < items.size(); index++) {
            if (isEventComparisonType(((ConsultationRow) items.get(index)).getStartTime())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each item is added at most once, to slots or others, at the first join item whose window
     * matches. Item times use from_unit and the item's own event-date setting, while window bounds
     * use the join item's setting. For comparisons 4 and 5 in reversed mode the bounds are
     * swapped, since negated offsets reverse which bound is earlier.
     */
    private static void matchEventDates(List items, List join_items, long from_offset, int from_unit, long to_offset, int to_unit, long comparison, List slots, List others,
            boolean event_date, boolean join_event_date, boolean reversed) throws ReportException {
        int count = items.size();
        for (int index = 0; index < count; index++) {
            EventItem item = (EventItem) items.get(index);
            long time = timeOf(item, from_unit, event_date);
            int join_count = join_items.size();
            int inner = 0;
            while (inner < join_count) {
                EventItem join_item = (EventItem) join_items.get(inner);
                long from = offsetTime(join_item, from_offset, from_unit, join_event_date);
                long to = offsetTime(join_item, to_offset, to_unit, join_event_date);
                if ((comparison == 4L || comparison == 5L) && reversed) {
                    long swap = to;
                    to = from;
                    from = swap;
                }
                if (!EventDateComparison.matches(time, comparison, from, to)) {
                    inner++;
                    continue;
                }
                if (item instanceof ConsultationSlot) {
                    slots.add(item);
                } else {
                    others.add(item);
                }
                break;
            }
        }
    }

    private static long timeOf(EventItem item, int unit, boolean event_date) {
        return dateOf(item, unit, event_date).toMillis();
    }

    /**
     * The copy keeps truncate from changing the date held by the item itself.
     */
    private static FuzzyDate dateOf(EventItem item, int unit, boolean event_date) {
        FuzzyDate date = item.getDate(event_date).copy();
        if (EventDateJoins.isDateOnly(unit)) {
            date.truncate();
        }
        return date;
    }

    private static long offsetTime(EventItem item, long offset, int unit, boolean event_date) throws ReportException {
        return offsetDate(dateOf(item, unit, event_date), offset, unit).toMillis();
    }

    // Returns a copy of the date shifted by the amount in the unit selected by the mode
    public static FuzzyDate offsetDate(FuzzyDate date, long amount, long mode) throws ReportException {
        FuzzyDate shifted = date.copy();
        if (mode == 0L) {
            shifted.add((int) amount, 2);
        } else if (mode == 1L) {
            shifted.add((int) amount * 7, 5);
        } else if (mode == 2L) {
            shifted.add((int) amount, 5);
        } else if (mode == 3L) {
            shifted.add((int) amount, 10);
        } else {
            if (mode != 4L) {
                throw new ReportException("Unexpected comparisonMode: [" + mode + "]");
            }
            shifted.add((int) amount, 1);
        }
        return shifted;
    }

    /**
     * Filters both item lists by class, with null meaning all items, maps them through the
     * transformer, and intersects the two sets. Example: result keys {4, 7} and join keys {7, 9}
     * leave {7}, giving true. A join result that is not isStopEarly gives false without comparing.
     */
    private static boolean sharesKeys(PatientEvaluation result, PatientEvaluation join_result, Class groupingClass, Transformer transformer) {
        boolean keys_intersect;
        if (!join_result.isStopEarly()) {
            return false;
        }
        List result_keys = keysOfClass(result, groupingClass);
        List join_result_keys = keysOfClass(join_result, groupingClass);
        ValueSet keys = ValueSet.mapped(result_keys, transformer);
        keys.retainAll(ValueSet.mapped(join_result_keys, transformer));
        keys_intersect = keys != null && !keys.isEmpty();
        return keys_intersect;
    }

    private static List keysOfClass(PatientEvaluation result, Class cls) {
        List keys;
        ExtendedList items = result.getItems();
        if (cls == null) {
            keys = items;
        } else {
            keys = CollectionUtils.filterByType(items, cls);
        }
        return keys;
    }

    /**
     * Returns false only when the join result isStopEarly, has items, and every result item's key
     * table appears among the join items' key tables. An empty result list therefore gives false.
     */
    private static boolean hasNoConflict(PatientEvaluation result, PatientEvaluation join_result) {
        if (!join_result.isStopEarly()) {
            return true;
        }
        List result_items = result.getItems();
        ExtendedList join_result_items = join_result.getItems();
        if (CollectionUtils.isEmpty((Collection) join_result_items)) {
            return true;
        }
        ValueSet keyTable_keys = ValueSet.mapped(join_result_items, keyTableIdFunction);
        for (int index = 0; index < result_items.size(); index++) {
            RecordExtension rec = (RecordExtension) result_items.get(index);
            long rec_keyTable = rec.getKeyTable();
            if (!keyTable_keys.contains(new Long(rec_keyTable))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims the entries list of the finished result; runReport calls it only after both stages
     * have completed.
     */
    private static void clearCollectedItems(PatientEvaluation result) {
        CollectionUtils.trimToSize2((List) result.getEntries());
    }

    /**
     * Maps RecordExtension items to key table Longs for type 8 and hasNoConflict.
     */
    private static Transformer keyTableIdFunction = new KeyTableIdFunction();
    /**
     * Maps items to key consultation Longs for type 10 and the type 13 coverage check.
     */
    private static Transformer consultationKeyFunction = new ConsultationKeyFunction();
    /**
     * Applied to ColumnMetadata items for type 11 and the type 13 coverage check.
     */
    private static Transformer entityTypeFilter = new TableNameExtractor();

    private static void clearJoinCache() {
        joinCache.clear();
    }

    public static boolean isEventComparisonType(long type) {
        return type == 1106L || type == 1108L || type == 1107L || type == 1109L;
    }

    /**
     * Returns the filter built from the rule line, cast to EnteredByRule, or null when
     * findRuleItem finds no line.
     */
    public EnteredByRule getRuleResult(ConsultationTable table) {
        ConsultationRow row = findRuleItem(table);
        if (row != null) {
            return (EnteredByRule) RuleFilter.create(row);
        }
        return null;
    }

    /**
     * Takes the first line for which the YearExtractor built with this runner yields 1422. Only
     * when no line matches does the subclass fallback run, if needsFallbackLookup allows it.
     */
    private ConsultationRow findRuleItem(ConsultationTable table) {
        ConsultationDetails def = table.getLocationName();
        List items = def.getLines();
        if (items == null) {
            return null;
        }
        List matched = DataList.filterEqual(items, Integer.valueOf(1422), new YearExtractor(this));
        if (!matched.isEmpty()) {
            return (ConsultationRow) matched.get(0);
        }
        if (needsFallbackLookup(def)) {
            return findFallbackItem(def);
        }
        return null;
    }

    /**
     * A fresh seen-set per call means each table is visited once, even when several joins reach it
     * or the joins form a cycle.
     */
    public static DataList collectCandidates(ConsultationTable top_ri) {
        DataList candidates = new DataList();
        collectCandidatesInto(top_ri, new ValueSet(), candidates);
        return candidates;
    }

    /**
     * Adds pairs for lines without a filter or with a cacheable CachedLookupFilter, then for event
     * joins, and only after that recurses into secondary tables. All of a table's pairs therefore
     * come before those of the tables it joins. A false from add ends the visit.
     */
    private static void collectCandidatesInto(ConsultationTable table, ValueSet seen_tables, DataList candidates) {
        if (!seen_tables.add(table)) {
            return;
        }
        ConsultationDetails def = table.getLocationName();
        List items = def.getLines();
        for (int item_index = 0; item_index < items.size(); item_index++) {
            ConsultationRow item = (ConsultationRow) items.get(item_index);
            RuleFilter filter = RuleFilter.create(item);
            if (filter == null) {
                candidates.add(new Pair(table, item));
            } else if ((filter instanceof CachedLookupFilter) && ((CachedLookupFilter) filter).isCacheable()) {
                candidates.add(new Pair(table, item));
            }
        }
        List joins = def.getFooters();
        for (int join_index = 0; join_index < joins.size(); join_index++) {
            ConsultationGroup join = (ConsultationGroup) joins.get(join_index);
            if (isEventJoin(join)) {
                candidates.add(new Pair(table, join));
            }
        }
        for (int join_index2 = 0; join_index2 < joins.size(); join_index2++) {
            ConsultationGroup join2 = (ConsultationGroup) joins.get(join_index2);
            if (join2.getSecondary() != null) {
                collectCandidatesInto(join2.getSecondary(), seen_tables, candidates);
            }
        }
    }

    /**
     * Join types 5, 6, 14 and 15; the same set decides which joins collectCandidatesInto records.
     */
    public static boolean isEventJoin(ConsultationGroup join) {
        long type = join.getStartMillis();
        return type == 5 || type == 6 || type == 14 || type == 15;
    }

    /**
     * Sets the evaluation order of definition lines in runDefinitionItems.
     */
    private static Comparator joinOrderComparator = new ConsultationRowComparator();

    /**
     * Collects the key-table-or-unique-id of each slot's record; filterByEventConsultations tests
     * result records' consultation keys against this set.
     */
    public static ValueSet keyTableIdsOf(DataList items) {
        ValueSet ids = new ValueSet();
        for (int index = 0; index < items.size(); index++) {
            ConsultationSlot item = (ConsultationSlot) items.get(index);
            ConsultationRecord record = item.getConsultationInfo();
            ids.add(record.getKeyTableOrUniqueId());
        }
        return ids;
    }
}
