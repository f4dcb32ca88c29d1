/*
 * Shows a list of growth-chart graphs, one MedicalDrawingPanel per DataList record group. Binding
 * a graph, changing the duration and opening the details page all use maxAgeMillis as the date
 * range.
 */
package app.clinical;

class ProgressGraphList extends ItemList<MedicalDrawingPanel, DataList> {

    /**
     * The default range is one year: 3600000 × 24 × 365 = 31,536,000,000 ms. The l suffixes keep
     * the product in long, because it exceeds the int range.
     */
    private long maxAgeMillis = 3600000l * 24l * 365l;

    public ProgressGraphList(MobileScreen screen, DataList values){
        super(screen, values);
    }

    @Override
    public MedicalDrawingPanel createGraph(MobileScreen screen, int viewType) {
        return new MedicalDrawingPanel(screen);
    }


    @Override
    public void bindGraphData(MedicalDrawingPanel graph, DataList item) {
        GrowthChartWidget widget = graph.getDrawingPanel();
        widget.bindRecords(item);
        widget.setDateRange(maxAgeMillis);
    }

    @Override
    public String getGhostText() {
        return TranslationCalls.translate("There are currently no graphs to display. Add some readings to start tracking your progress.");
    }

    /** Shows the given record groups, one graph each. */
    public void setRecords(DataList records) {
        setItems(records);
    }

    /**
     * Stores the range for graphs bound later and applies it to each graph already laid out.
     */
    public void setDuration(long duration) {
        this.maxAgeMillis = duration;
        DataList children = getLayouts();
        for (int i = 0; i < children.size(); i++) {
            GrowthChartWidget panel = ((MedicalDrawingPanel) children.get(i)).getDrawingPanel();
            panel.setDateRange(duration);
        }
    }

    @Override
    public String getActionLabel(DataList item) {
        return "Go to Progress Details screen";
    }

    /** Tapping a graph opens its progress details. */
    @Override
    public void select(DataList values) {
        ResultDetailPage.show(values, maxAgeMillis);
    }
}
