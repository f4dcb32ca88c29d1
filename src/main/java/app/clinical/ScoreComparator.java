/*
 * Orders patients by the match counts in a shared score map, highest count first.
 */
package app.clinical;

import java.util.Comparator;
import java.util.HashMap;

class ScoreComparator implements Comparator
{
  final HashMap scores;
  final SearchIndex owner;

  //-------------------------------------------------------------------------

  ScoreComparator(SearchIndex owner, HashMap scores)
  {
    this.owner  = owner;
    this.scores = scores;
  }

  //-------------------------------------------------------------------------

  public int compareByScore(Patient a, Patient b)
  {
    Short av = (Short)this.scores.get(a);
    Short bv = (Short)this.scores.get(b);
    // Negation reverses the natural order: scores 3 and 1 give -1, so 3 sorts first. Both patients
    // must have an entry in the map.
    return -av.compareTo(bv);
  }

  //-------------------------------------------------------------------------

  public int compare(Object o1, Object o2)
  {
    return this.compareByScore((Patient)o1,(Patient)o2);
  }
}
