/*
 * Picks axis ticks for a time range. It chooses a step size from the span's length, aligns the
 * start and end times, and places four to six evenly spaced tick times counted back from the
 * aligned end. setRange does all the work and stores stepMillis and tickTimes for the getters.
 * formatTick and toFloatPositions then turn those ticks into labels and chart positions.
 */
package app.clinical;

public class TimeScale {
    private static final float TICK_SCALE = 3.0f;
    private static final long MONTH_MILLIS = 2419200000L;  // 28 days in milliseconds
    private long stepMillis = -1L;
    private long[] tickTimes = null;

    public TimeScale(FuzzyDate start, FuzzyDate end) {
        setRange(start.getTimeMillis(), end.getTimeMillis());
    }

    public long getStepMillis() {
        return stepMillis;
    }

    public long[] getTickTimes() {
        return tickTimes;
    }

    /**
     * Example with an hourly step and 23 steps between the aligned start and end: pickDivisor(24)
     * returns 6 and displaySteps is 23 / 6 + 1 = 4, so six ticks are placed 4 hours apart,
     * counting back from the aligned end.
     */
    public void setRange(long startMillis, long endMillis) {
        stepMillis = chooseStep(startMillis, endMillis);
        long alignedStart = alignStart(startMillis, stepMillis);
        long alignedEnd = alignToTick(endMillis, stepMillis);
        long tickSpan = alignedEnd - alignedStart;
        long tickCount = tickSpan / stepMillis;
        int divisor = pickDivisor(tickCount + 1, stepMillis);
        long displaySteps = tickCount / divisor + 1;
        tickTimes = buildTicks(alignedEnd, divisor, displaySteps * stepMillis, stepMillis);
    }

    /**
     * Compares the span, cast to float, with fixed limits. Spans below 1.08E7 ms get one-minute
     * steps, below 2.592E8 ms hourly steps, below 7.776E9 ms daily steps, and below 9.4608E10 ms
     * MONTH_MILLIS. Longer spans get the largest step.
     */
    private long chooseStep(long startMillis, long endMillis) {
        long spanMillis = endMillis - startMillis;
        if (((float) spanMillis) < 1.08E7f) {
            return 60000L;
        } else if (((float) spanMillis) < 2.592E8f) {
            return 3600000L;
        } else if (((float) spanMillis) < 7.776E9f) {
            return 86400000L;
        } else if (((float) spanMillis) < 9.4608E10f) {
            return MONTH_MILLIS;
        } else {
            return 31536000000L;
        }
    }

    /**
     * Adds one step to the start, then aligns the result to the step's grid.
     */
    private long alignStart(long startMillis, long stepMillis) {
        FuzzyDate date = DateTime2.fromMillis(startMillis);
        date.addMillisChecked(stepMillis, false);
        return alignToTick(date.getTimeMillis(), stepMillis);
    }

    /**
     * Returns ticks in descending time order: index 0 is the aligned end, and each following tick
     * is intervalMillis earlier, aligned again.
     */
    private long[] buildTicks(long endMillis, int count, long intervalMillis, long stepMillis) {
        long[] ticks = new long[count];
        for (int i = 0; i < count; i++) {
            ticks[i] = alignToTick(endMillis - i * intervalMillis, stepMillis);
        }
        return ticks;
    }

    /**
     * Always returns 4, 5 or 6. It tries 6, 5 and then 4 as divisors and otherwise retries with
     * tickCount - 1. For example, 7 fails all three and 6 then yields 6. Small counts such as 3
     * fall through to 0, which 6 divides.
     */
    private int pickDivisor(long tickCount, long stepMillis) {
        for (int d = 6; d >= 4; d--) {
            if (tickCount % d == 0) {
                return d;
            }
        }
        return pickDivisor(tickCount - 1, stepMillis);
    }

    /**
     * Sets fields 14 and 13 to 0 for every step, then resets one more field for each threshold the
     * step exceeds (minute, hour, day, MONTH_MILLIS). Larger steps therefore snap to coarser
     * boundaries.
     */
    private long alignToTick(long timeMillis, long stepMillis) {
        FuzzyDate date = DateTime2.fromMillis(timeMillis);
        date.set(14, 0);
        date.set(13, 0);
        if (stepMillis > 60000L) {
            date.set(12, 0);
        }
        if (stepMillis > 3600000L) {
            date.set(11, 0);
        }
        if (stepMillis > 86400000L) {
            date.set(5, 1);
        }
        if (stepMillis > MONTH_MILLIS) {
            date.set(2, 0);
        }
        return date.getTimeMillis();
    }

    /**
     * Steps of up to an hour are labelled as a time of day. Longer steps set a coarser date type
     * before the short date string is built.
     */
    public static String formatTick(long timeMillis, long stepMillis) {
        FuzzyDate date = DateTime2.fromMillis(timeMillis);
        if (date.isPast()) {
            return "";
        }
        if (stepMillis <= 3600000L) {
            return date.toTimeString();
        } else if (stepMillis <= 86400000L) {
            date.setType((byte) 1);
        } else if (stepMillis <= MONTH_MILLIS) {
            date.setType((byte) 2);
        } else {
            date.setType((byte) 3);
        }
        return date.toShortString();
    }

    /**
     * Uses two slots per tick: each tick's converted time goes in the even slot, and the odd slots
     * keep 0.
     */
    public static float[] toFloatPositions(long[] ticks) {
        int count = ticks.length;
        float[] positions = new float[count * 2];
        for (int i = 0; i < count; i++) {
            positions[i * 2] = FloatConverter.toFloat(DateTime2.fromMillis(ticks[i]));
        }
        return positions;
    }
}
