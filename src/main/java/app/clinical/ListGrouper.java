package app.clinical;

import java.util.HashMap;

/**
 * plugin which can group on some criteria
 */
public abstract class ListGrouper {

  
  /**
   * group the list by a group key
   * @param aList list to group
   * @return HashMap of group key to group DataList
   */
  public HashMap groupBy(DataList aList) {
    HashMap result = new HashMap();
    int size = aList.size();
    for (int i = 0; i < size; i++) {
      Object object = aList.get(i);
      // Objects with equal keys share a group, so the key must implement equals and hashCode. A
      // null key is a valid HashMap key.
      Object groupKey = groupKey(object);
      DataList group = (DataList)result.get(groupKey);
      if (group == null) {
        group = new DataList();
        result.put(groupKey, group);
      }
      // Each group keeps the input order.
      group.add(object);
    }
    return result;
  }
  
  /** Same as groupBy: for the code grouper the keys are the read codes. */
  public HashMap groupByCode(DataList aList) {
    return groupBy(aList);
  }

  /** Same as groupBy: each key maps to the entries that share it. */
  public HashMap mapEntries(DataList aList) {
    return groupBy(aList);
  }

  /**
   * get the group key unique for the object
   */
  public abstract Object groupKey(Object aObject);
}
