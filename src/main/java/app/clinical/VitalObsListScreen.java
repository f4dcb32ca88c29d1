/*
 * Lists each of the active patient's observation codes that has more than one reading not older
 * than FuzzyDate.ofDate(-1, 10), with one chart per code. Codes are sorted, ignoring case, by the
 * code value of each list's first reading. The list is rebuilt when the screen is shown and on
 * each result from the entity database, which the screen listens to only between onResume and
 * onPause.
 */
package app.clinical;

import java.util.Map;
import java.util.Set;

/**
 * Screen showing charts of the active patient's recent vital observations.
 */
public final class VitalObsListScreen extends SearchableDialog implements ResultListener {

  public VitalObsListScreen() {
    setTitleTx2("Vital Observations");
  }

  @Override
  protected ItemList createItems() {
    return new VitalObsListWidget(this);
  }

  @Override
  public void onShown() {
    super.onShown();
    refreshList();
  }

  private void refreshList() {
    DataList results = buildObservationList();
    ItemList items = getToolbar();
    items.setItems(results);
  }

  private static DataList buildObservationList() {
    boolean requiresMultiple = true;
    KeyValueMap allObs = VitalObservation.loadObservationsByPatient(PatientCache.getActivePatient().getUniqueId(), requiresMultiple);
    if (KeyValueMap.isNullOrEmpty(allObs)) {
      return new DataList();
    }
    DataList results = new DataList();
    FuzzyDate from = FuzzyDate.ofDate(-1, 10);
    for (Map.Entry obs : (Set<Map.Entry>) allObs.entrySet()) {
      String code = (String) obs.getKey();
      DataList values = (DataList) obs.getValue();
      // Walks backwards so that removing an old entry does not shift entries still to be checked;
      // this edits the lists inside the loaded map itself.
      for (int i = values.size() - 1; i >= 0; --i) {
        if (((VitalObservation) values.get(i)).getDtPerformed().isOlderThan(from)) {
          values.remove(i);
        }
      }
      // A code with a single remaining reading is dropped, as is any code without a CodedItem; for
      // example, three readings with two too old leave one, so that code is skipped.
      boolean addDataList = values.size() > 1;
      if (addDataList) {
        if (CodedItem.findByCode(code) == null) {
          addDataList = false;
        }
      }
      if (addDataList) {
        results.add(values);
      }
    }
    results.sortBy(new PatientNameComparator());
    return results;
  }

  @Override
  public void onResume() {
    super.onResume();
    getSearchContent().setVisible(false);
    EntityDatabase.getInstance().addListener(this, 84);
  }

  @Override
  public void onPause() {
    super.onPause();
    EntityDatabase.getInstance().removeListener(this, 84);
  }

  @Override
  public void onResults(DataList list) {
    refreshList();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * Returns whether there are any vital observations to show.
   */
  public static boolean hasObservations() {
    // Builds the whole list on each call just to test whether it is empty.
    DataList observations = buildObservationList();
    return !DataList.isNullOrEmpty(observations);
  }
}
