/*
 * Base for a fitness-data poll, where a subclass supplies loadData. pollNow loads events since the
 * stored last-poll time, records them on the background patient, and finishes that patient in the
 * background. The running flag stops polls from overlapping. It is cleared on every early exit, on
 * any exception, or by the success or failure runnable given to the finish. The timestamp taken
 * before loading is saved as the new last-polled date only through the success runnable. One
 * shared instance is held statically.
 */
package app.clinical;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FitnessPoll {
    private static FitnessPoll instance = null;
    AtomicBoolean running = new AtomicBoolean(false);

    public Pair fetchRecords() {
        FuzzyDate lastPolled = getLastPolled();
        FuzzyDate now = FuzzyDate.now();
        DataList eventList = loadData(lastPolled, now);
        if (eventList == null) {
            return null;
        }

        PrunitChoiceEntry.removeExisting(eventList);

        // The second value is the timestamp taken before loading, which the success runnable later
        // saves.
        return new Pair(eventList, now);
    }

    public abstract DataList loadData(final FuzzyDate lastPolled, final FuzzyDate now);

    public void start() {
        if (!shouldPoll()) {
            return;
        }
        ThreadUtils.runInBackground(new FitnessPollStartRunnable(this));
    }

    final void pollNow() {
        if (!shouldPoll()) {
            return;
        }
        // Atomically claims the running flag; a caller arriving while a poll is in flight logs and
        // returns.
        if (!running.compareAndSet(false, true)) {
            Log.info("Fitness poll already running, skipping");
            return;
        }
        try {
            Pair recordsPair = fetchRecords();
            if (recordsPair == null) {
                running.set(false);
                return;
            }
            DataList records = (DataList) recordsPair.getFirstValue();
            if (CollectionUtils.isEmpty(records)) {
                running.set(false);
                return;
            }
            // Records are written to the patient returned here, which is then finished with save
            // set to true.
            Patient backgroundPatient = PatientCache.moveBackgroundToCurrent();
            PrunitChoiceEntry.recordAll(backgroundPatient, records);
            PatientCache.finishPatientInBackground(backgroundPatient, true,
                    new FitnessPollSuccessRunnable(this, recordsPair),
                    new FitnessPollFailureRunnable(this));
        } catch (Throwable t) {
            // Clears the flag so that one failed poll does not block every later one.
            running.set(false);
            DiagnosticLog.logException(t);
        }
    }

    public boolean shouldPoll() {
        return EntityDatabase.getInstance()
                       .isOpenDatabaseId(2)
                && Session2.getBooleanFlag(24L, false);
    }

    public static FuzzyDate getLastPolled() {
        Preference preference = Session2.getPreference(23L);
        // Fallback used when no preference is stored yet.
        FuzzyDate lastPolled = FuzzyDate.ofOffset(-1, 1);
        if (preference != null) {
            lastPolled = preference.getDate();
        }
        return lastPolled;
    }
    public static void setLastPolled(FuzzyDate lastPolled) {
        Preference preference = Session2.getOrCreatePreference(23L);
        preference.setDate(lastPolled);
        Session2.savePreference(preference);
    }

    public static String getLastPolledText() {
        Preference preference = Session2.getPreference(23L);
        if (preference != null) {
            return preference.getDate().toShortString();
        }
        return TranslationCalls.translate("Never");
    }

    public abstract String getPollName();

    public static FitnessPoll getInstance() {
        return instance;
    }

    public static void setInstance(FitnessPoll instance) {
        FitnessPoll.instance = instance;
    }
}
