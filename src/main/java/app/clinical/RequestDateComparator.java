/*
 * Orders dated items by event date using FuzzyDate.compareTo, so the past-requests list can be
 * sorted. Both arguments must be DatedItem2, and the first must have a non-null date.
 */
package app.clinical;

import java.util.Comparator;

class RequestDateComparator implements Comparator{
  final MedicationRequestsPage page;
  RequestDateComparator(MedicationRequestsPage page) {
    this.page=page;
  }

  @Override
  public int compare(Object ob1, Object ob2) {
    return compareDates((DatedItem2)ob1, (DatedItem2)ob2);
  }

  public int compareDates(DatedItem2 ob1, DatedItem2 ob2){
    FuzzyDate date1=ob1.getDtEvent();
    FuzzyDate date2=ob2.getDtEvent();
    return date1.compareTo(date2);
  }
}
