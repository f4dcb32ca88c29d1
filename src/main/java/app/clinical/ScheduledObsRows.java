/*
 * List of scheduled-observation exception rows for the patient who was current when it was built.
 * createRow makes a SummaryScreen for each row. bindRow casts the target to SummaryScreen and the
 * datum to PatientScoringGroupItem, so other types throw ClassCastException. populate then gathers
 * the item narrowed by the patient, its loaded ScoringGroupItem and that group's items matching
 * the item's code, and passes all four to the screen.
 */
package app.clinical;

import java.util.Collection;
import java.util.List;

class ScheduledObsRows extends ItemList<Toggleable, Object> {
  private Patient store = null;

  public ScheduledObsRows(MobileScreen host, DataList entries) {
    super(host, entries);
    // Read only once, so rows bound later use this patient even if the current one changes; a null
    // patient makes buildSortKey throw NullPointerException.
    this.store = PatientCache.getCurrentPatient();
  }

  public SummaryScreen newRow(MobileScreen host, int n) {
    return new SummaryScreen(host);
  }

  public void populate(SummaryScreen target, PatientScoringGroupItem regItem) {
    DataList sale = buildSortKey(regItem);
    ScoringGroupItem obsItem = getRowSource(regItem);
    DataList itemKey = buildFilter(obsItem, regItem);

    target.populate(regItem, sale, obsItem, itemKey);
  }

  @SuppressWarnings("rawtypes")
  private DataList buildFilter(ScoringGroupItem obsItem, PatientScoringGroupItem regItem) {
    // Keeps those getItems2 entries whose NameExtractor value equals the item's code.
    return DataList.filterEqual(obsItem.getItems2(),
        regItem.getCode(), new NameExtractor(this));
  }

  private ScoringGroupItem getRowSource(PatientScoringGroupItem regItem) {
    return regItem.loadScoringGroupItem();
  }

  @SuppressWarnings("rawtypes")
  private DataList buildSortKey(PatientScoringGroupItem regItem) {
    DataList sale = DataList.singleton(regItem);
    sale = store.filterByList(sale);
    return sale;
  }

  /** Shows the given rows (same as setItems). */
  public void setRows(DataList rows) {
    setItems(rows);
  }

  @Override
  public String getGhostText() {
    return TranslationCalls.translate("No scheduled obs exceptions");
  }

  @Override
  @SuppressWarnings("unchecked")
  public void bindRow(Toggleable target, Object datum) {
    populate((SummaryScreen) target,
        (PatientScoringGroupItem) datum);
  }

  @Override
  public Toggleable createRow(MobileScreen host, int n) {
    return newRow(host, n);
  }
}
