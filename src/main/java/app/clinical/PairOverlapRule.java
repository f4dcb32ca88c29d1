package app.clinical;

import java.util.List;

/**
 * Ongoing item filter class.
 * 
 * Passes when any item's period includes the current date.
 */
public class PairOverlapRule
  extends ValueRule
{
  //---- ManagedEntryFilter ----
  
  /**
   * ReportFilter - test the ongoing time series item.
   */
  public void apply(
      final Patient details,
      final FuzzyDate context,
      final PatientEvaluation evaluation)
  {
    final List itemSetA = AppContext.getSource().findItems(details, evaluation, getOwner());
    final int itemACount = itemSetA.size();
    // Walks backwards so that removing item i leaves the unvisited indices unchanged.
    for (int i = itemACount - 1; i >= 0; --i) {
      
      final SortableRecord record = (SortableRecord) itemSetA.get(i);
      final FuzzyDate fromDate = record.getLowerBound();
      final FuzzyDate toDate = record.getSortKey();
      final FuzzyDate now = FuzzyDate.now();
      /*
       * For an ongoing test after "today" to be possible, the start date must be today or before,
       * the stop date must be unknown, today or after. Thus:
       * 
       * today < start -> N/A
       * today > stop -> N/A
       */
      final FuzzyDate fromDateTimestamp = fromDate.getBounds();
      final FuzzyDate toDateTimestamp = toDate.getBounds();
      // Items starting after now or ending before now are dropped, and a boundary equal to now is
      // kept.
      if (fromDateTimestamp.isAfter(now) ||
          toDateTimestamp.isBefore(now)) {
        itemSetA.remove(i);
      }
    }
    // The rule passes when any item remains.
    final boolean ongoing = DataList.sizeSafe(itemSetA) > 0;
    evaluation.addEntryFlag(getRuleDefinition(), ongoing);
  }
}
