/*
 * Collapses and ranks prescribing warnings produced under two or three rule ids, and supplies sex
 * filters and relevance labels. The apply methods first merge each id's warnings into one per
 * code, then remove codes shadowed by a higher-priority id, editing the given list in place.
 * Merging keeps only warnings at the first relevance after sorting, copies one and carries over
 * details. Filtering, grouping and mapping go through the ID_KEY, CODE_KEY and RELEVANCE_KEY
 * transformers.
 */
package app.clinical;

import java.util.Collection;

public class WarningRules
{
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_FIRST = 1;
    public static final byte FLAG_SECOND = 2;
    public static final byte SEX_ALL = 1;
    public static final byte SEX_MALE = 2;
    public static final byte SEX_FEMALE = 3;
    public static final short RELEVANCE_SPECIFIC = 1;
    public static final short RELEVANCE_RELATED = 2;
    /**
     * describeRelevance labels both 254 and 255 as age and/or sex triggers.
     */
    public static final short RELEVANCE_AGE = 254;
    public static final short RELEVANCE_SEX = 255;
    public static final String CONTRAINDICATION_DISCLAIMER = "SystmOne's contraindication, precaution, and warning checking functionality has been updated to use the SNOMED CT version of the Multilex database instead of the CTv3 (\"Read code\") version.\n\nThe update includes the introduction of \"related\" and \"specific\" triggers for precautions and contraindications, which are identified by the relevant icons against the individual prescribing warnings. These indicate whether the warning that is being displayed is specific to a code on the patient's record, or if it is related to a code on their record. For example, prescribing warnings triggered by \"asthma\" may display if the patient has \"wheezing\" on their record, because \"wheezing\" is related to asthma.\n\nThe CTv3 and SNOMED CT terminologies contain different concepts and hierarchies so there may be differences in the contraindications, precautions, and warnings that are presented, but the final output will be more comprehensive than before.\n\nThe link between recorded CTv3 concepts and the equivalent SNOMED CT concept is provided and maintained by the terminology team at NHS Digital who ensure that accuracy of the linkage.\n\nAll information is provided from the Multilex database on the basis that the healthcare professionals responsible for patient care will retain FULL and SOLE responsibility for deciding what treatment to prescribe or dispense for all patients and, in particular whether the use of any drug or other product is safe, appropriate or effective for any particular patient or in any particular circumstances.";
    public static final long NO_LIMIT = Long.MAX_VALUE;
    public static final long WINDOW_DAYS = 1095L;
    public static final long LOOKBACK_DAYS = 1095L;

    public static void applyTwoCodeRules(final ExtendedList warnings, final int firstId, final int secondId) {
        // Merging first leaves one warning per code for each id, and then second outranks first:
        // if id 10 holds codes A and B and id 20 holds B, the id 10 B warning is dropped.
        replaceWithMerged(warnings, firstId);
        replaceWithMerged(warnings, secondId);
        removeExcluded(warnings, secondId, firstId);
    }

    public static void applyThreeCodeRules(final ExtendedList warnings, final int firstId, final int secondId, final int thirdId) {
        replaceWithMerged(warnings, firstId);
        replaceWithMerged(warnings, secondId);
        replaceWithMerged(warnings, thirdId);
        // A code held by several ids survives only under the highest of second, first, third; for
        // example a code under first and third is kept under first only.
        removeExcluded(warnings, secondId, firstId);
        removeExcluded(warnings, firstId, thirdId);
        removeExcluded(warnings, secondId, thirdId);
    }

    // Drops warnings of the excluded id whose code already appears under the excluding id
    private static void removeExcluded(final ExtendedList warnings, final int excludingId, final int excludedId) {
        // The excluding codes are collected before any removal, and removal goes by object from a
        // separate filtered list, so no entry is skipped while iterating.
        final DataSet excludingCodes = DataSet.mapToSet(DataList.filterEqual(warnings, new Integer(excludingId), PrescribingWarning.ID_KEY), PrescribingWarning.CODE_KEY);
        final DataList excludedWarnings = DataList.filterEqual(warnings, new Integer(excludedId), PrescribingWarning.ID_KEY);
        for (int i = 0, size = excludedWarnings.size(); i < size; ++i) {
            final PrescribingWarning warning = (PrescribingWarning)excludedWarnings.get(i);
            if (excludingCodes.contains(warning.getCode())) {
                warnings.remove(warning);
            }
        }
    }

    // Replaces all warnings of one id with a single merged warning per code
    private static void replaceWithMerged(final ExtendedList warnings, final int ruleId) {
        // Matching warnings are removed and their merged replacements appended at the end, so list
        // order changes; an id with no warnings adds nothing.
        final DataList matching = DataList.filterEqual(warnings, new Integer(ruleId), PrescribingWarning.ID_KEY);
        warnings.removeAll(matching);
        final KeyValueMap groups = KeyValueMap.groupBy(matching, PrescribingWarning.CODE_KEY);
        final DataList codes = DataList.keysOf(groups);
        for (int i = 0, size = codes.size(); i < size; ++i) {
            final String code = (String)codes.get(i);
            final DataList same = (DataList)groups.get(code);
            warnings.add(mergeGroup(same));
        }
    }

    private static PrescribingWarning mergeGroup(final DataList warnings) {
        // Only warnings at the chosen relevance are kept; the first is copied, then each non-null
        // details overwrites the last, so with relevances 2, 1, 1, details x, y, null and 1
        // picked, the merged warning gets details y.
        final short bestRelevance = pickRelevance(warnings);
        final DataList relevant = DataList.filterEqual((Collection)warnings, (Object)new Short(bestRelevance), PrescribingWarning.RELEVANCE_KEY);
        final PrescribingWarning merged = ((PrescribingWarning)relevant.first()).copy();
        for (int i = 0, size = relevant.size(); i < size; ++i) {
            final PrescribingWarning warning = (PrescribingWarning)relevant.get(i);
            final Labelled details = warning.getDetails();
            if (details != null) {
                merged.setDetails(details);
            }
        }
        merged.setSummary("");
        return merged;
    }

    private static short pickRelevance(final DataList warnings) {
        // The relevance kept is the first boxed Short after sorting, so [2, 255, 1] yields 1 when
        // sorted ascending.
        final DataList allRelevances = DataList.mapAll(warnings, PrescribingWarning.RELEVANCE_KEY);
        allRelevances.sort();
        return ((Short)allRelevances.first()).shortValue();
    }

    public static DataList sexFilter(final String patientSex) {
        // Value 1 is always included; "M" adds 2 and "F" adds 3, case-insensitively, and any other
        // value, including an empty string, adds both. A null sex throws NullPointerException.
        final DataList sexFilter = new DataList();
        sexFilter.addByte((byte)1);
        if (patientSex.equalsIgnoreCase("M")) {
            sexFilter.addByte((byte)2);
        }
        else if (patientSex.equalsIgnoreCase("F")) {
            sexFilter.addByte((byte)3);
        }
        else {
            sexFilter.addByte((byte)2);
            sexFilter.addByte((byte)3);
        }
        return sexFilter;
    }

    public static String describeRelevance(final PrescribingWarning warning) {
        final short relevance = warning.getRelevance();
        if (relevance == 1) {
            return TranslationCalls.translate("Triggered by specific patient condition(s)");
        }
        if (relevance == 2) {
            return TranslationCalls.translate("Triggered by related patient condition(s)");
        }
        if (relevance == 254 || relevance == 255) {
            return TranslationCalls.translate("Triggered by patient age and/or sex");
        }
        // Any other relevance is logged and yields an empty string instead of a label.
        Log.debug("Unexpected relevance: [" + relevance + "] for: " + warning);
        return "";
    }
}
