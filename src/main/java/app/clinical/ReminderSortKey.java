package app.clinical;

/**
 * The sort key class for reminders.
 */
final class ReminderSortKey extends FieldComparator
{
    /**
     * Returns the sort key value for a clinical data item.
     */
    public String sortKey(Reminder form)
    {
        //Build sort key
        FuzzyDate dtEvent = form.getDtEvent();
        long severity = form.getSeverity();
        String sortKey = "";

        // Severity 1 sorts first as "A", then 0 as "B", then 2 as "C". Any other severity gets no
        // letter, and its key starts with "_", which sorts after the letters in plain string
        // order.
        if (severity == Reminder.severityLevelOne)
        {
            sortKey += "A";
        }
        else if (severity == Reminder.severityLevelZero)
        {
            sortKey += "B";
        }
        else if (severity == Reminder.severityLevelTwo)
        {
            sortKey += "C";
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected severity " + severity);
        }
        // Within one severity, keys order by the event date text. dtEvent must not be null.
        sortKey += "_" + dtEvent.toSlashDateTime();
        return sortKey;
    }

    //Returns the sort key for the given reminder.
    @Override
    public Comparable getSortKey(Object form)
    {
        return sortKey((Reminder) form);
    }
}
