/*
 * Screen that charts a set of clinical-event readings over a chosen date range. When the platform
 * is not ready it also adds date selectors, a normal-range summary with below, within and above
 * counts, and a button that opens the historical readings. The constructor only stores data,
 * createGraph builds the chart from it, getReadingModel casts it back, and handleCustomButton
 * routes date-selector and button commands to that chart.
 */
package app.clinical;

public class ResultDetailPage extends GraphViewerScreen {
    private DataList<ClinicalEvent> readings = null;
    /**
     * Holds the date range value passed to the constructor, later handed to the chart.
     */
    private long resultId = -1;

    /**
     * The records and range are only stored here; the chart is built from them later in createGraph.
     */
    public ResultDetailPage(DataList<ClinicalEvent> records, long range) {
        super(null);
        readings = records;
        resultId = range;
        setTitleTx2("Progress Details");
    }

    @Override
    public Toggleable createLayout() {
        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);
        Toggleable l = super.createLayout();
        // When the platform is ready only the chart is shown; otherwise the extra controls are
        // stacked around it with a heavier weight.
        if (isPlatformReady()) {
            layout.setWeight(1);
            layout.add(l);
        } else {
            layout.setWeight(2);
            ProgressScreen.addDateSelectors(this, layout);

            layout.add(l);
            addRangeRows(layout, getReadingModel());

            layout.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Show historical readings"),
                    Alignment.END);
        }
        return layout;
    }

    public void addRangeRows(BoxLayout2 layout, GrowthChartWidget chart) {
        // Nothing is added when the chart reports no info to show.
        if (!chart.showInfo()) return;
        float minValue = chart.getMinValue();
        float maxValue = chart.getMaxValue();
        String units = chart.getMeasurement().getUnits();
        // For example min 3.5, max 5.5 and units mmol/L give the text Normal range: 3.5 - 5.5
        // mmol/L.
        TextView normal1 = newLabel(TranslationCalls.translateWithContextAndArgs("Normal range: {0} - {1} {2}", "A diagnosis's normal value range", minValue, maxValue, units), 0);
        normal1.setStyle(TextStyle.CAPTION_SUMMARY);
        layout.add(normal1);
        String criteria = chart.getDefinedBy();
        if (!StringHelper.isNullOrEmpty(criteria)) {
            TextView criteriaLabel = newLabel(criteria, 0);
            criteriaLabel.setStyle(TextStyle.CAPTION_SUMMARY);
            layout.add(criteriaLabel);
        }
        BoxLayout2 r2 = newFlexRow(Orientation.HORIZONTAL);
        layout.add(r2, Alignment.END);

        int below = chart.getBelowCount();
        int within = chart.getWithinCount();
        int above = chart.getAboveCount();
        addRangeColumn(r2, TranslationCalls.translateWithContext("Lower than normal", "A diagnosis's normal value range"), below);
        addRangeColumn(r2, TranslationCalls.translateWithContext("Normal", "A diagnosis's normal value range"), within);
        addRangeColumn(r2, TranslationCalls.translateWithContext("Higher than normal", "A diagnosis's normal value range"), above);

    }

    @Override
    protected ExpandableInfoRow createGraph() {
        GrowthChartWidget iv = new GrowthChartWidget(this);
        iv.bindRecords(readings);
        iv.setDateRange(resultId);
        return iv;
    }

    private void addRangeColumn(BoxLayout2 r2, String howMany, int below) {
        BoxLayout2 column = newFlexRow(Orientation.VERTICAL);
        BoxLayout2 valueBox = newFlexRow(Orientation.VERTICAL);
        valueBox.setTopSpacing(Spacing.STANDARD);
        valueBox.setBottomSpacing(Spacing.STANDARD);
        column.add(valueBox);
        TextView topValue = newLabelTx(String.valueOf(below));
        topValue.setStyle(TextStyle.TITLE);
        topValue.setBold(true);
        valueBox.add(topValue, Alignment.CENTRED);
        TextView caption = newLabel(howMany, 0);
        caption.setStyle(TextStyle.CAPTION_SUMMARY);
        column.add(caption, Alignment.CENTRED);
        // Weight 1 for each of the three columns splits the row into equal thirds.
        r2.add(column, 1);
    }

    @Override
    public boolean handleCustomButton(String cmd) {
        if (ProgressScreen.isDateSelectorAction(cmd)) {
            // The range decoded from the command is applied to the chart already on screen.
            long range = ProgressScreen.getDateSelectorValue(cmd);
            getReadingModel().setDateRange(range);

        } else if (cmd.equals("Show historical readings")) {
            // The readings are clinical events, which are summaries too.
            RecordPageScreen.showItemScreen((SummaryProvider) getReadingModel().getMeasurement());

        } else
            return false;

        // true means handled; unmatched commands fall through with false.
        return true;

    }

    protected GrowthChartWidget getReadingModel() {
        // Calls super.getGraph directly, because calling getGraph here would recurse through the
        // override below.
        return (GrowthChartWidget) super.getGraph();
    }

    public static void show(DataList<ClinicalEvent> records, long range) {
        ScreenNavigator.push(new ResultDetailPage(records, range));
    }


    @Override
    protected ExpandableInfoRow getGraph() {
        // Returns the same graph as the base class, narrowed by the cast in getReadingModel.
        return getReadingModel();
    }
}
