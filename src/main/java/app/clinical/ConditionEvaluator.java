/*
 * Decides whether numeric values or dates meet a rule's comparison. The rule row's end time holds
 * the comparison code, and its indexed values give the reference dates. evaluateAt first looks in
 * a nested cache map kept on the filter. Only on a miss does it compute the result with
 * evaluateFresh and store it, so repeated checks of the same rule over the same window reuse the
 * answer. Float comparisons go to FilterOperators once the operator code is checked.
 */
package app.clinical;

import java.util.Map;

public final class ConditionEvaluator {
    public static boolean matchesValue(long actual, ConsultationRow entry) throws ReportException {
        // The entry's end time is the comparison code and its timestamps 0 and 1 are the bounds.
        // For example, code 4 with bounds 10 and 20 accepts 10 through 20.
        return compareValues(actual, entry.getEndTime(), entry.getTimestamp(0), entry.getTimestamp(1));
    }

    // Comparison codes: 0 equal, 6 less, 8 less or equal, 7 greater, 9 greater or equal, 4 between, 5 outside.
    public static boolean compareValues(long actual, long comparison, long expected1, long expected2) throws ReportException {
        boolean ret;

        if (comparison == 0) {
            ret = actual == expected1;
        } else if (comparison == 6) {
            ret = actual < expected1;
        } else if (comparison == 8) {
            ret = actual <= expected1;
        } else if (comparison == 7) {
            ret = actual > expected1;
        } else if (comparison == 9) {
            ret = actual >= expected1;
        } else if (comparison == 4) {
            // Between is inclusive at both ends, and outside is its exact complement: actual 20
            // with bounds 10 and 20 is between, not outside.
            ret = (actual >= expected1) && (actual <= expected2);
        } else if (comparison == 5) {
            ret = (actual < expected1) || (actual > expected2);
        } else {
            // Unknown codes throw rather than returning false.
            throw new ReportException("Unexpected comparison: [" + comparison + "]");
        }

        return ret;
    }

    public static boolean evaluate(RuleFilter filter, FuzzyDate start, FuzzyDate end) throws ReportException {
        return evaluateAt(filter, start, end, 0);
    }

    public static boolean evaluateAt(RuleFilter filter, FuzzyDate start, FuzzyDate end, int offset) throws ReportException {
        // The cache lookup does not use offset, only the filter and the two dates.
        Boolean result = cachedResult(filter, start, end);

        if (result != null) {
            return result;
        } else {
            boolean b = evaluateFresh(filter, start, end, offset);

            cacheResult(b, filter, start, end);

            return b;
        }
    }

    // Results are cached by rule description, rule key, start position, end position and the flag bits.
    private static Boolean cachedResult(RuleFilter filter, FuzzyDate start, FuzzyDate end) {
        long startMillis = start.position();
        // Flag bits: flagged adds 1 and marked adds 2, so the innermost key runs from 0 to 3, and
        // a filter both flagged and marked uses 3.
        long unknowns = 0;

        if (filter.isFlagged()) {
            unknowns += 1;
        }

        if (filter.isMarked()) {
            unknowns += 2;
        }

        ConsultationRow entry = filter.getRuleDefinition();
        String description = entry.getDescription();
        long endMillis = entry.getEndTime();
        // Packs start time and comparison code into one key: start time 3 with code 7 gives 307.
        long key = (entry.getStartTime() * 100) + endMillis;
        long endMillis2 = end.position();
        // The cache lives on the filter, so its lifetime and sharing follow the filter's. Its
        // levels are keyed by description, rule key, start position, end position and flag bits.
        Map flagCache2 = filter.getSecondaryLookup();
        Map outerMap = (Map) flagCache2.get(description);

        // A miss at any level returns null, which evaluateAt treats as not cached.
        if (outerMap == null) {
            return null;
        } else {
            Map middleMap = (Map) outerMap.get(new Long(key));

            if (middleMap == null) {
                return null;
            } else {
                Map startMap = (Map) middleMap.get(new Long(startMillis));

                if (startMap == null) {
                    return null;
                } else {
                    Map endMap = (Map) startMap.get(new Long(endMillis2));

                    if (endMap == null) {
                        return null;
                    } else {
                        Boolean o = (Boolean) endMap.get(new Long(unknowns));

                        return o;
                    }
                }
            }
        }
    }

    private static void cacheResult(boolean result, RuleFilter filter, FuzzyDate start, FuzzyDate end) {
        long startMillis = start.position();
        long unknowns = 0;

        if (filter.isFlagged()) {
            unknowns += 1;
        }

        if (filter.isMarked()) {
            unknowns += 2;
        }

        ConsultationRow entry = filter.getRuleDefinition();
        String description = entry.getDescription();
        long endMillis = entry.getEndTime();
        // Built exactly as in cachedResult; the two must stay in step or stored results are never
        // found again.
        long key = (entry.getStartTime() * 100) + endMillis;
        long endMillis2 = end.position();
        Map flagCache2 = filter.getSecondaryLookup();
        Map outerMap = (Map) flagCache2.get(description);

        // Missing levels are created on the way down, so a later cachedResult with the same keys
        // walks the same path.
        if (outerMap == null) {
            outerMap = new KeyValueMap();
            flagCache2.put(description, outerMap);
        }

        Map middleMap = (Map) outerMap.get(new Long(key));

        if (middleMap == null) {
            middleMap = new KeyValueMap();
            outerMap.put(new Long(key), middleMap);
        }

        Map startMap = (Map) middleMap.get(new Long(startMillis));

        if (startMap == null) {
            startMap = new KeyValueMap();
            middleMap.put(new Long(startMillis), startMap);
        }

        Map endMap = (Map) startMap.get(new Long(endMillis2));

        if (endMap == null) {
            endMap = new KeyValueMap();
            startMap.put(new Long(endMillis2), endMap);
        }

        // A later result for the same keys overwrites the earlier one.
        endMap.put(new Long(unknowns), new Boolean(result));
    }

    /**
     * Reads the reference value at offset, and for codes 4 and 5 also the one at offset plus one.
     * It then passes end as the root and start as the base date the references resolve from.
     */
    private static boolean evaluateFresh(RuleFilter filter, FuzzyDate start, FuzzyDate end, int offset) throws ReportException {
        ConsultationRow entry = filter.getRuleDefinition();
        boolean flagged = filter.isFlagged();
        boolean marked = filter.isMarked();
        long comparison = entry.getEndTime();
        NodeConverter o1 = entry.getValueAt(offset);
        NodeConverter o2 = null;

        if ((comparison == 4) || (comparison == 5)) {
            o2 = entry.getValueAt(offset + 1);
        }

        return evaluateComparison(end, start, comparison, o1, o2, flagged, marked, false);
    }

    private static boolean evaluateComparison(FuzzyDate root, FuzzyDate start, long comparison, NodeConverter c1, NodeConverter c2, boolean flagged, boolean marked, boolean contains) throws ReportException {
        // Flagged rules resolve their reference values against the current root.
        if (flagged) {
            start = AppContext.getInstance().getRoot();
        }

        FuzzyDate refTimestamp = null;
        FuzzyDate refTimestamp2 = null;

        // Each converter resolves its date from start, or from the root when flagged; an absent
        // converter leaves its reference null.
        if (c1 != null) {
            refTimestamp = c1.setNode(start);
        }

        if (c2 != null) {
            refTimestamp2 = c2.setNode(start);
        }

        boolean ret;

        // Only codes 0, 4, 5, 6, 7, 8 and 9 are handled here; any other code throws.
        if (comparison == 7) {
            // With contains set, a valid root fails code 7. Marked turns the strict greater-than
            // into greater-or-equal, the same test code 9 uses.
            if (contains && root.isValid()) {
                ret = false;
            } else if (marked) {
                ret = !root.isBefore(refTimestamp);
            } else {
                ret = root.isAfter(refTimestamp);
            }
        } else if (comparison == 6) {
            ret = root.isBefore(refTimestamp);
        } else if (comparison == 8) {
            ret = !root.isAfter(refTimestamp);
        } else if (comparison == 0) {
            ret = root.equals(refTimestamp);
        } else if (comparison == 4) {
            if (!marked) {
                // Unless marked, the upper reference is moved by seek(1) first. The range then
                // includes the lower reference and excludes the moved upper one.
                refTimestamp2.seek(1);
            }

            ret = !root.isBefore(refTimestamp) && root.isBefore(refTimestamp2);
        } else if (comparison == 5) {
            // Complement of code 4 over the same adjusted upper reference.
            if (!marked) {
                refTimestamp2.seek(1);
            }

            ret = root.isBefore(refTimestamp) || !root.isBefore(refTimestamp2);
        } else if (comparison == 9) {
            ret = !root.isBefore(refTimestamp);
        } else {
            throw new ReportException("Unexpected comparison: [" + comparison + "]");
        }

        return ret;
    }

    public static boolean evaluateOperator(int compare, float value1, float value2, ColumnMetadata field) throws ReportException {
        // Scale and maximum length come from the field's metadata and pass through with both
        // values.
        return applyOperator(compare, value1, value2, field.getScale(), field.getMaxLength());
    }

    private static boolean applyOperator(int compare, float value1, float value2, float scale, long maxLength) throws ReportException {
        if (!FilterOperators.isSupportedOperator(compare)) {
            throw new ReportException("Unexpected operator: [" + compare + "]");
        } else {
            return FilterOperators.matchesFloat(compare, value1, value2, scale, maxLength);
        }
    }

    public static boolean evaluateEntry(ConsultationRow entry, FuzzyDate start, FuzzyDate end) throws ReportException {
        // Reads the values at positions 0 and 1 for every code, evaluates with flagged, marked and
        // contains all false, and bypasses the cache.
        long comparison = entry.getEndTime();
        NodeConverter c1 = entry.getValueAt(0);
        NodeConverter c2 = entry.getValueAt(1);

        return evaluateComparison(end, start, comparison, c1, c2, false, false, false);
    }
}
