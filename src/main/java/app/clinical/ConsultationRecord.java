/*
 * Keyed consultation record with date and date-time values, plus shared static helpers that order
 * or key records by date-time.
 */
package app.clinical;

import java.util.Comparator;

public interface ConsultationRecord extends EntityKeyed {
  /**
   * The same instance as SORT_ORDER; its key comes through getConsultationI, while udkKey reads
   * this record's own getConDateTimeUdk.
   */
  public static Comparator dateTimeComparator = new ConsultationDateTimeKey();
  /** Records in consultation date-time order. */
  public static Comparator SORT_ORDER = dateTimeComparator;
  public static Transformer udkKey = new ConsultationUdkKey();
  public static Transformer udkKeyOrdered = Transformer.compose(
      ConsultationRecord.udkKey, FuzzyDate.SORT_TRANSFORMER);

  public long getKeyTable();

  public long getKeyConsultation();

  public FuzzyDate getConDateUdk();

  public FuzzyDate getConDateTimeUdk();

  public ExpiringRecord getConsultationI();

  public Object getConsultationKeyOrUniqueId();

}
