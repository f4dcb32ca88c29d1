package app.clinical;

import java.util.Comparator;

/*
 * Orders hospital admission events by their admission dates
 */
final class HospitalAdmissionEventComparator implements Comparator
{
    public int compare(HospitalAdmissionEvent assessment1,
                        HospitalAdmissionEvent assessment2)
    {
        // Compare by admission date
        FuzzyDate a1Date = assessment1.getDtEvent();
        // Both events need an admission date. A null date on the left throws NullPointerException.
        FuzzyDate a2Date = assessment2.getDtEvent();
        return a1Date.compareTo(a2Date);
    }

    @Override
    public int compare(Object o, Object o1)
    {
        // Arguments that are not HospitalAdmissionEvents throw ClassCastException.
        return compare((HospitalAdmissionEvent) o, (HospitalAdmissionEvent) o1);
    }
}
