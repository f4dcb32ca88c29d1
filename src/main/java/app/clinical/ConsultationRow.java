/*
 * Row with a start, end, count and description, plus per-position values where each index i has
 * presence, score, index, timestamp, children, value and name.
 */
package app.clinical;

import java.util.List;

public interface ConsultationRow {
  /**
   * Both separators are the same ";" string.
   */
  public static final String FIELD_SEPARATOR = ";";
  public static final String LIST_SEPARATOR = ";";
  public String getUniqueId();

  public long getStartTime();

  public long getEndTime();

  public int getCount();

  public String getDescription();

  public boolean hasValue(int i);

  public float getScore(int i);

  public int getIndex(int i);

  public long getTimestamp(int i);

  public List getChildren(int i);

  public NodeConverter getValueAt(int i);

  public String getNameAt(int i);

  public RuleCodes getDetails();

}
