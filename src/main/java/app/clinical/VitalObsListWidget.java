/*
 * Supplies the items of the vital observations list. Each item is a MedicalDrawingPanel whose
 * chart is configured once in createItem and then, in bindObservations, given one code's readings
 * and a one-hour date range.
 */
package app.clinical;

/**
 * List of vital observation charts, one chart per observation list.
 */
class VitalObsListWidget extends ItemList<MedicalDrawingPanel, DataList> {
  public VitalObsListWidget(MobileScreen screen) {
    super(screen);
  }

  @Override
  public MedicalDrawingPanel createItem(MobileScreen formScreen, int itemNo) {
    MedicalDrawingPanel item = new MedicalDrawingPanel(formScreen);
    GrowthChartWidget chart = item.getDrawingPanel();
    chart.setBoysChart(false);
    chart.setShowPoints(false);
    chart.getContent().setColumnVisible(6, true);
    return item;
  }

  @Override
  public void bindObservations(MedicalDrawingPanel item, DataList elem) {
    MedicalDrawingPanel chartWidget = item;
    GrowthChartWidget chart = chartWidget.getDrawingPanel();
    chart.bindRecords(elem);
    // one hour in milliseconds
    chart.setDateRange(3600000L);
  }

  @Override
  public String getGhostText() {
    return TranslationCalls.translate("There are no vital obsservations recorded in the last hour");
  }
}
