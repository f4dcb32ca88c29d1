/*
 * Pairs a medication schedule with a calendar date so a scheduled dose can be placed on a
 * timeline. getSortDate merges the date with the schedule's time of day, and DATE_ORDER sorts
 * entries by that merged value. Equality and hashing use the date plus the schedule's unique id,
 * not the schedule object. So two wrappers around distinct schedule objects that share an id and a
 * date count as equal.
 */
package app.clinical;

import java.util.Comparator;

/**
 * Represents a schedule entry and the date the schedule entry starts with that time
 * appended on to it.
 */
public final class DatedEntry implements DoseEvent {
    /**
     * getSortDate dereferences entry, so the entry must be set before the object is sorted or
     * asked for its sort date.
     */
    private MedSchedule entry = null;
    private FuzzyDate date = null;

    //
    // Keys.
    //
    public static final Comparator DATE_ORDER = new DatedEntryComparator();

    //------------------------------------------------------------------------
    // Constructors.
    //------------------------------------------------------------------------

    public DatedEntry(MedSchedule s, FuzzyDate d) {
        entry = s;
        date = d;
    }

    //------------------------------------------------------------------------
    // Getters and setters.
    //------------------------------------------------------------------------

    @Override
    public MedSchedule getEntry() {
        return entry;
    }

    public void setEntry(MedSchedule entry) {
        this.entry = entry;
    }

    public FuzzyDate getDate() {
        return date;
    }

    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    /**
     * Gets the date this entry starts at. The returned date has been built by adding the
     * time from the entry to this entry's date.
     */
    @Override
    public FuzzyDate getSortDate() {
        // The value is rebuilt on each call, so changing the date or entry through a setter
        // changes where the object sorts.
        return FuzzyDate.combine(date, entry.getTime());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        // This hashes the schedule's id rather than the schedule itself, matching sameEntry. A
        // null entry or a null id contributes 0.
        result = prime * result + ((entry == null || entry.getUniqueId() == null) ? 0 : entry.getUniqueId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        
        final DatedEntry other = (DatedEntry) obj;

        // A null date makes any non-identical pair unequal, even when both dates are null.
        if (date == null || !date.equals(other.getDate())) {
            return false;
        }

        return sameEntry(other);
    }

    private boolean sameEntry(DatedEntry other) {
        MedSchedule otherEntry = other.getEntry();

        // This also covers both entries being null, which then count as the same.
        if (entry == otherEntry) {
            return true;
        }
        
        if (entry == null || otherEntry == null) {
            return false;
        }

        final String uniqueId = entry.getUniqueId();
        final String otherId = otherEntry.getUniqueId();
        // A null id never matches, so schedules without an id are equal only when they are the
        // same object.
        return (uniqueId != null && uniqueId.equals(otherId));
    }
}
