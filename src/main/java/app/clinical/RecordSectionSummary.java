/*
 * Builds the counts shown for one section of a patient record. For an action id it counts the
 * patient's events in total and within 7, 14 and 28 day windows, and stores each count as
 * translated text. computeCounts must run before the text getters, which return null until then.
 * It also sets the action that getActionTitle and getActionDescription read. getActionLabel maps
 * ids 0 to 13 to translated section names, and getAllActions lists those ids in a fixed order.
 */
package app.clinical;

public final class RecordSectionSummary {
    /**
     * Is -1 until computeCounts sets it. getActionLabel logs -1 as unexpected and returns null for
     * it.
     */
    private short action = -1;
    private String totalText = null;
    private String last28DaysText = null;
    private String last14DaysText = null;
    private String last7DaysText = null;

    public void computeCounts(short actionId, Patient patient) {
        // The action is stored first, so the title and description always follow the most recent
        // computeCounts call.
        action = actionId;

        DataList actionEvents = patient.getEventsByAction(actionId);
        // The three cutoffs are built once per call, before the loop, so every event is compared
        // against the same instants.
        FuzzyDate cutoff7Days = FuzzyDate.ofDate(-7, 5);
        FuzzyDate cutoff14Days = FuzzyDate.ofDate(-14, 5);
        FuzzyDate cutoff28Days = FuzzyDate.ofDate(-28, 5);
        int total = 0;
        int count7Days = 0;
        int count14Days = 0;
        int count28Days = 0;
        final int size = actionEvents.size();

        for (int index = 0; index < size; index++) {
            // Each event is cast to SummaryProvider, and an entry of any other type would throw
            // ClassCastException.
            SummaryProvider prov = (SummaryProvider)actionEvents.get(index);
            FuzzyDate dt = prov.getDtEvent();

            total++;

            // The three checks are independent, so one event can raise several counts. With nested
            // cutoffs, an event 10 days old adds to the 14 and 28 day counts only.
            if (dt.isOnOrAfter(cutoff7Days)) {
                count7Days++;
            }
            if (dt.isOnOrAfter(cutoff14Days)) {
                count14Days++;
            }
            if (dt.isOnOrAfter(cutoff28Days)) {
                count28Days++;
            }
        }

        // Translators: Context is count of events in patient record.
        totalText = TranslationCalls.translateWithContextAndLong2("Total: {0}",
                                                            "count of events in patient record",
                                                            total);
        // The counts are passed as numbers to the translation calls, one call per window, all with
        // the same context.
        last28DaysText = TranslationCalls.translateWithContextAndLong2("Last 28 days: {0}",
                                                                 "count of events in patient record",
                                                                 count28Days);
        last14DaysText = TranslationCalls.translateWithContextAndLong2("Last 14 days: {0}",
                                                                 "count of events in patient record",
                                                                 count14Days);
        last7DaysText = TranslationCalls.translateWithContextAndLong2("Last 7 days: {0}",
                                                                "count of events in patient record",
                                                                count7Days);
    }

    public String getActionTitle() {
        // Returns the string that SummaryImages gives for the action, not a translated label.
        return SummaryImages.getImageForAction(action);
    }

    public String getActionDescription() {
        String text = getActionLabel(action);

        return text;
    }

    public static String getActionLabel(short actionId) {
        String actionDescription = null;

        if (actionId == 0) {
            actionDescription = TranslationCalls.translate("Journal");
        } else if (actionId == 1) {
            actionDescription = TranslationCalls.translate("Coded Entries");
        } else if (actionId == 2) {
            actionDescription = TranslationCalls.translate("Allergies and Sensitivities");
        } else if (actionId == 3) {
            actionDescription = TranslationCalls.translate("Medication");
        } else if (actionId == 4) {
            actionDescription = TranslationCalls.translate("Reminders");
        } else if (actionId == 5) {
            actionDescription = TranslationCalls.translate("Repeat Templates");
        } else if (actionId == 6) {
            actionDescription = TranslationCalls.translate("Tasks");
        } else if (actionId == 7) {
            actionDescription = TranslationCalls.translate("Problem Substances");
        } else if (actionId == 8) {
            actionDescription = TranslationCalls.translate("Communications");
        } else if (actionId == 9) {
            actionDescription = TranslationCalls.translate("Relationships");
        } else if (actionId == 10) {
            actionDescription = TranslationCalls.translate("Care Plans");
        } else if (actionId == 11) {
            actionDescription = TranslationCalls.translate("Appointments and Visits");
            // Action 11 gets the longer name only when Session2 allows patient access.
            if (Session2.isPatientAccessAllowed()) {
                actionDescription = TranslationCalls.translate("Appointments, Visits and Day Care Attendances");
            }
        } else if (actionId == 12) {
            actionDescription = TranslationCalls.translate("Vaccinations");
        } else if (actionId == 13) {
            actionDescription = TranslationCalls.translate("Attachments");
        } else {
            // Any id outside 0 to 13, including the initial -1, is logged and leaves the result
            // null.
            DiagnosticLog.logErrorMessage("Unexpected action " + actionId);
        }

        return actionDescription;
    }

    public short getAction() {
        return action;
    }

    public String getTotalText() {
        return totalText;
    }

    public String getLast28DaysText() {
        return last28DaysText;
    }

    public String getLast14DaysText() {
        return last14DaysText;
    }

    public String getLast7DaysText() {
        return last7DaysText;
    }

    public static DataList getAllActions() {
        DataList result = new DataList();

        result.add(Short.valueOf((short) 0));
        result.add(Short.valueOf((short) 1));
        result.add(Short.valueOf((short) 2));
        result.add(Short.valueOf((short) 3));
        // 5 comes before 4, and 11 comes before 7, so the list is not in numeric order. Each id
        // from 0 to 13 appears exactly once.
        result.add(Short.valueOf((short) 5));
        result.add(Short.valueOf((short) 4));
        result.add(Short.valueOf((short) 6));
        result.add(Short.valueOf((short) 11));
        result.add(Short.valueOf((short) 7));
        result.add(Short.valueOf((short) 8));
        result.add(Short.valueOf((short) 9));
        result.add(Short.valueOf((short) 10));
        result.add(Short.valueOf((short) 12));
        result.add(Short.valueOf((short) 13));

        return result;
    }
}
