package app.clinical;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Functionality for calculating and using named date ranges with a short all-upper label.
 */
public final class DateRanges {

    /**
     * These values are also the positions in rangeOptions, which rangeValue relies on.
     */
    public static final int RANGE_AUTO = 0;
    public static final int RANGE_1W = 1;
    public static final int RANGE_4W = 2;
    public static final int RANGE_6M = 3;
    public static final int RANGE_1Y = 4;

    private static final int POPUP_MARGIN = 40;

    /**
     * Calculate the date range for a given end date.
     *
     * @param endDate
     * @param rangeType of RANGE_xx value.
     * @return RANGE_xx value for the given dates.
     */
    public static int resolveRange(FuzzyDate endDate, int rangeType) {
        // Calculate the date range
        int range = 0;

        // Auto mode compares against today. It picks the shortest range whose start is on or
        // before endDate. Anything older than one year also gets RANGE_1Y.
        FuzzyDate iEndDate = FuzzyDate.today();
        if (rangeType != RANGE_AUTO) {
            range = rangeType;
        }
        else {
            // Work out which range to use for these dates
            if (endDate.isOnOrAfter(
                    rangeDates(iEndDate, RANGE_1W))) {
                range = RANGE_1W;
            }
            else if (endDate.isOnOrAfter(
                    rangeDates(iEndDate, RANGE_4W))) {
                range = RANGE_4W;
            }
            else if (endDate.isOnOrAfter(
                    rangeDates(iEndDate, RANGE_6M))) {
                range = RANGE_6M;
            }
            else if (endDate.isOnOrAfter(
                    rangeDates(iEndDate, RANGE_1Y))) {
                range = RANGE_1Y;
            }
            else {
                // Dates older than a year still use the one-year range.
                range = RANGE_1Y;
            }
        }
        return range;
    }

    /**
     * Find the start date for a given end date and RANGE_xx value
     *
     * @param endDate
     * @param range as a RANGE_xx value
     * @return calculated date
     */
    public static FuzzyDate rangeDates(FuzzyDate endDate, int range) {
        FuzzyDate result = FuzzyDate.copyOf(endDate);
        switch (range) {
        case RANGE_1W:
            result.shift(-1, Calendar.WEEK_OF_MONTH);
            break;
        case RANGE_4W:
            result.shift(-4, Calendar.WEEK_OF_MONTH);
            break;
        case RANGE_6M:
            result.shift(-6, Calendar.MONTH);
            break;
        case RANGE_1Y:
            result.shift(-1, Calendar.YEAR);
            break;
            default:
                Log.debug("Unhandled range " + range);
                // Unknown ranges are logged and treated as one week back.
                result.shift(-1, Calendar.WEEK_OF_MONTH);
                break;
        }
        return result;
    }

    /**
     * Convert a range value to a SimpleDateFormat.
     * @param range
     */
    public static SimpleDateFormat rangeFormat(int range) {
        // Unknown ranges are logged and use the week format.
        switch (range) {
        case RANGE_1W:
            return ProgressGraphHelper.weekDateFormat();
        case RANGE_4W:
            return ProgressGraphHelper.fourWeekDateFormat();
        case RANGE_6M:
            return ProgressGraphHelper.sixMonthDateFormat();
        case RANGE_1Y:
            return ProgressGraphHelper.yearDateFormat();
        default:
            Log.debug("Unhandled range " + range);
        return ProgressGraphHelper.weekDateFormat();
        }
    }

    /**
     * Return the FuzzyDate field to use for range navigation.
     *
     * @param range The RANGE_xx value.
     */
    public static int rangeFieldType(int range) {
        // Unknown ranges are logged and navigate by WEEK_OF_MONTH.
        switch (range) {
        case RANGE_1W:
            return Calendar.WEEK_OF_MONTH;
        case RANGE_4W:
            return Calendar.DAY_OF_MONTH;
        case RANGE_6M:
            return Calendar.DAY_OF_WEEK;
        case RANGE_1Y:
            return Calendar.DAY_OF_MONTH;
            default:
                Log.debug("Unhandled range " + range);
        return Calendar.WEEK_OF_MONTH;
        }
    }

    /**
     * Return pairs of integer values & string labels for use in selectors.
     */
    public static DataList rangeOptions() {
        // The order must match the RANGE values, because rangeValue maps a selection index to an
        // entry by position.
        DataList dl = new DataList();
        dl.add(new ChoiceEntry(new Integer(RANGE_AUTO), TranslationCalls.translate("AUTO")));
        dl.add(new ChoiceEntry(new Integer(RANGE_1W), TranslationCalls.translate("1W")));
        dl.add(new ChoiceEntry(new Integer(RANGE_4W), TranslationCalls.translate("4W")));
        dl.add(new ChoiceEntry(new Integer(RANGE_6M), TranslationCalls.translate("6M")));
        dl.add(new ChoiceEntry(new Integer(RANGE_1Y), TranslationCalls.translate("1Y")));
        return dl;
    }

    /**
     * Lookup the range integer value from a selection index. This should match up with the data list built in rangeOptions()
     *
     * @param selectedId
     */
    public static int rangeValue(int selectedId) {
        // Indices past the last entry give RANGE_AUTO.
        DataList dl = DateRanges.rangeOptions();
        if(selectedId > (dl.size()-1)) {
            Log.debug("No range for index: " + selectedId);
            return RANGE_AUTO;
        }
        ChoiceEntry entry = (ChoiceEntry) dl.get(selectedId);
        return entry.getIntValue();
    }

    /**
     * Calculate an offset which keeps a popup on screen.
     * @param anchorX
     * @param anchorY
     * @param popupWidth
     * @param anchorHeight
     * @param containerWidth
     * @return x & y offset adjustment for the popup relative to the anchor.
     */
    public static Pair popupOffset(float anchorX, float anchorY, float popupWidth, float anchorHeight, float containerWidth) {
        // Example: anchorX 100, popupWidth 300 gives popupX -50, which is clamped to 40, so the x
        // offset is -60. With anchorY 200 and anchorHeight 50, popupY is 110, giving a y offset of
        // -90.
        float popupX = anchorX - (popupWidth/2f);
        float popupY = anchorY- anchorHeight - POPUP_MARGIN;

        // Shift into view horizontally if required
        if(popupX < POPUP_MARGIN) { // overflow backwards
            popupX = POPUP_MARGIN;
        }
        else if( (popupX + popupWidth) > containerWidth - POPUP_MARGIN) { // overflow frontwards
            // This runs only when the left edge is in bounds. A popup too wide for the container
            // keeps its left edge at the margin.
            popupX = (containerWidth - POPUP_MARGIN - popupWidth);
        }
        // Shift down if necessary
        if (popupY < POPUP_MARGIN) { // overflow up
            popupY = POPUP_MARGIN;
        }

        // Add these offsets to the anchor position to place the popup.
        return Pair.of(popupX - anchorX, popupY - anchorY); // Offset adjust relative to anchorX & anchorY.
    }
}
