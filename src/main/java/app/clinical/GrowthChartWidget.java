package app.clinical;

/**
 * Shows a chart of measurements over time.
 */
public class GrowthChartWidget
    extends ExpandableInfoRow
{
    private TimelineItem measurement = null;
    private float      minValue      = 0.0f;
    private float      maxValue      = 0.0f;
    /**
     * A count of -1 means not yet counted. countByRange resets all three counts to 0 before
     * counting.
     */
    private int        belowCount    = -1;
    private int        withinCount   = -1;
    private int        aboveCount    = -1;
    private String     definedBy     = "";
    private boolean    boysChart     = true;
    private boolean    showPoints    = true;

    public static final int PRIMARY_COLOR = Colour.fromRgb(0, 162, 232);

    /**
     * Creates a new instance.
     * @param screen the screen 
     */
    public GrowthChartWidget(MobileScreen screen)
    {
        // The x axis takes FuzzyDate and the y axis takes Float, matching the (date, value) pairs
        // built by addPoint.
        super(screen, FuzzyDate.class, Float.class);
    }

    /**
     * Shallow copies the widget.
     * @param screen the screen
     * @return the new widget
     */
    public GrowthChartWidget copyFor(MobileScreen screen)
    {
        GrowthChartWidget item = new GrowthChartWidget(screen);
        copyBaseTo(item);

        item.setMeasurement(measurement);
        item.setMinValue(minValue);
        item.setMaxValue(maxValue);
        item.setBelowCount(belowCount);
        item.setWithinCount(withinCount);
        item.setAboveCount(aboveCount);
        item.setDefinedBy(definedBy);
        item.setBoysChart(boysChart);
        item.setShowPoints(showPoints);

        return(item);
    }

    
    /**
     * Sets up the chart.
     * @param screen the screen
     */
    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        ActionableLayout panel = super.createLayout(screen);
        DisplayPanel chart = getContent();

        applyReferenceDate();

        // Only points dated today or later pass this filter; see NotIgnoredFilter.
        chart.setFilter(new NotIgnoredFilter(this));

        return(panel);
    }

    /**
     * Updates the reference date for the chart.
     * @return the reference date
     */
    private FuzzyDate applyReferenceDate()
    {
        FuzzyDate today = null;

        if (boysChart)
        {
            today = FuzzyDate.yesterdayDate();
        }
        else
        {
            today = FuzzyDate.now();
        }

        DisplayPanel chart = getContent();
        chart.setReferenceDate(today);

        return(today);
    }
    /**
     * Populates the widget with measurements.
     * @param measurements the measurements 
     */
    public void bindRecords(DataList measurements)
    {
        // The cast below relies on this leaving only TimelineItem entries. At least one must
        // remain, because refreshDisplay dereferences measurement.
        measurements = measurements.filterType(TimelineItem.class);

        measurement = (TimelineItem)measurements.last();

        // Both calls read measurement, so it must be assigned first.
        refreshDisplay();
        updateChart(measurements);
    }

    /**
     * Refreshes the text of the display.
     */
    public void refreshDisplay()
    {
        ReadCode code = measurement.getReadCodeObject();

        if (code != null)
            setTitle(code.getDescription());
        else
            setTitle(TranslationCalls.translate("<<<Unknown Code>>>"));

        setSummary(TranslationCalls.translateWithArg("Latest reading: {0}", measurement.getValueText()));

        // Set text for current target
        DataList spans = ProgressGraphHelper.buildEventSpans(measurement);
        String target = "";

        // Only the latest span supplies the target text. With no spans, the info text is cleared
        // to an empty string.
        if (!DataList.isNullOrEmpty(spans))
        {
            Pair entry = (Pair)spans.last();
            ClinicalEvent event = (ClinicalEvent)entry.getSecondValue();
            String range = event.getValueText();
            target = TranslationCalls.translateWithArg("Current target: {0}", range);
        }

        setInfoText(target);

        // Set chart series title
        String methodName = measurement.getValidator().getDisplayName();
        DisplayPanel chart = getContent();
        chart.setSeriesName(methodName);

        // Show info button
        String url = measurement.getRefUrl();

        // The info icon appears only when a reference URL exists; openLinkedRecord opens that URL.
        if (!StringUtils.isBlank(url))
            setTitleIcon("info");
        else
            setTitleIcon("");
    }

    /**
     * Shows the linked record.
     */
    @Override
    protected void openLinkedRecord()
    {
        String url = measurement.getRefUrl();
        CacheFacade.getStore().openUrl(url, null, true);
    }

    /**
     * Updates the chart contents.
     * @param measurements the set of measurements
     */
    private void updateChart(DataList measurements)
    {
        DisplayPanel chart = getContent();
        chart.clear();//清空

        DataList points = toMeasurementPoints(measurements);
        chart.addSeries("", points, Colours.CRIMSON.getArgb(), showPoints);

        addReferenceLine(chart, measurements);
        addTargetSeries(measurements, chart);
        // This resets min, max and definedBy before showInfo reads them, so bounds from an earlier
        // bind are never reused.
        updateRangeFromDefinition();

        // With no range, the bands are cleared and the three counts keep their previous values,
        // starting at -1.
        if (showInfo())
        {
            addRangeBand(minValue, maxValue, Colour.ALERT_RED);
            countByRange(points);
        }
        else
            chart.clearRanges();
    }

    /**
     * Set centile series and display guidance text for user.
     * @param chart the chart to update
     * @param measurements the measurements
     */
    private void addReferenceLine(DisplayPanel chart, DataList measurements)
    {
        DataList centiles = CentileSeries.getCentiles(PatientCache.getActivePatient(), measurement);

        // With no matching centiles, the guidance text is cleared and no centile data is set on
        // the chart.
        if (!hasMatchingTarget(centiles, measurements))
        {
            setDetail("");
            return;
        }

        chart.setData(centiles);

        String info = TranslationCalls.translate("The growth chart is different for boys and girls." +
                "\nIt displays additional gestation weeks for preterm infants, and the plotting would factor in gestational correction." +
                "\nDetails can be found at https://www.rcpch.ac.uk/resources/uk-who-growth-charts-0-4-years" +
                "\nIf your baby was born prematurely, you can record this by adding a \"Length of gestation at birth\" reading with a value below 37 weeks." +
                "\nFor example, if your baby is born 4 weeks early, the length of gestation would be 36 weeks.");
        setDetail(info);
    }

    /**
     * Returns whether the centile records match the measurements.
     * @param centiles the centiles
     * @param measurements the measurements
     */
    private boolean hasMatchingTarget(DataList centiles, DataList measurements)
    {
        if (DataList.isNullOrEmpty(centiles))
            return(false);

        if (DataList.isNullOrEmpty(measurements))
            return(false);

        // This returns true only when the first date of the measurements' range is strictly before
        // the end of the first centile series. A measurement on that end date gives false.
        Pair dateRange = FuzzyDate.getRange(DataList.map(measurements, TimelineItem.KEY));

        CentileSeries series = (CentileSeries)centiles.first();
        FuzzyDate seriesEndDate = (FuzzyDate)series.toCodedTerm().getSecondValue();

        FuzzyDate measurementDate = (FuzzyDate)dateRange.getFirstValue();

        return(measurementDate.isBefore(seriesEndDate));
    }

    /**
     * Add target series to display panel.
     * @param measurements the measurements
     * @param chart the panel view
     */
    private void addTargetSeries(DataList measurements, DisplayPanel chart)
    {
        // Target spans come from the first measurement, whereas refreshDisplay uses the last one.
        DataList spans = ProgressGraphHelper.buildEventSpans((TimelineItem)measurements.first());

        if (!DataList.isNullOrEmpty(spans))
            chart.addSeries("target", toChartPoints(spans), Colours.SLATE_BLUE.getArgb(), false);
    }

    /**
     * Update maximum and minimum range.
     */
    private void updateRangeFromDefinition()
    {
        minValue = 0.0f;
        maxValue = 0.0f;
        definedBy = "";

        ReadCode code = measurement.getReadCodeObject();
        String conceptId = (code != null) ? code.getCode() : null;
        Patient patient = PatientCache.getActivePatient();
        // Patient-specific bounds win over the measurement type's warning limits. Warning limits
        // count only when both high and low exist. Otherwise min and max stay 0, which showInfo
        // treats as no range.
        PatientNumericBounds bounds = (conceptId != null) ? patient.getBoundsFor(conceptId) : null;
        CodedItem measurementType = measurement.getValidator();

        // Try to use highest and lowest bounds defined for patient.
        if (bounds != null)
        {
            minValue = bounds.getMin();
            maxValue = bounds.getMax();
            // definedBy is filled only for patient bounds and stays empty otherwise.
            definedBy = TranslationCalls.translateWithArg("Defined by {0}", bounds.getEvent().getLocationName());
        }
        // Use highest and lowest values defined for measurement type.
        else if (measurementType.hasWarningHigh() &&
                measurementType.hasWarningLow())
        {
            minValue = measurementType.getWarningLow();
            maxValue = measurementType.getWarningHigh();
        }
    }

    /**
     * Converts a set of spans to chart points.
     * @param spans the set of spans
     * @return the chart points
     */
    private DataList toChartPoints(DataList spans)
    {
        DataList points = new DataList();

        for (int i = 0; i < spans.size(); i++)
        {
            Pair span = (Pair)spans.get(i);
            addPoint(points, (ClinicalEvent)span.getSecondValue(), (FuzzyDate)span.getFirstValue());
        }

        return(points);
    }

    /**
     * Converts a set of measurements to chart points.
     * @param measurements the measurements
     * @return the chart points
     */
    private DataList toMeasurementPoints(DataList measurements)
    {
        DataList points = new DataList();

        for (int i = 0; i < measurements.size(); i++)
        {
            TimelineItem measurement = (TimelineItem)measurements.get(i);
            addPoint(points, measurement, measurement.getDtEvent());
        }

        return(points);
    }

    /**
     * Adds a measurement point to the points.
     * @param points the points
     * @param measurement the measurement to add
     * @param when the date
     */
    private void addPoint(DataList points, TimelineItem measurement, FuzzyDate when)
    {
        float value = measurement.getSortValue();
        // The float is boxed to Float, and countByRange casts it back from the pair.
        points.add(new Pair(when, value));
    }

    /**
     * Sets the initial and final values.
     * @param delta number of milliseconds to start from stop
     */
    public void setDateRange(long delta)
    {
        DisplayPanel chart = getContent();

        FuzzyDate today = applyReferenceDate();

        // For example, with delta 604800000 (seven days) the x range runs from seven days before
        // the reference date to the reference date. Below, -delta / 2 uses integer division, so an
        // odd delta rounds toward zero.
        FuzzyDate start = FuzzyDate.offset(today, -delta);
        chart.setXRange(start, today);

        start = FuzzyDate.offset(today, -delta / 2);
        chart.setYRange(start, new Float(0));
    }

    /**
     * Adds a range band at the top and bottom.
     * @param min the minimum
     * @param max the maximim
     * @param col the colour
     */
    public void addRangeBand(float min, float max, int col)
    {
        DisplayPanel chart = getContent();
        chart.clearRanges();

        // The two bands shade everything below min and above max, leaving the in-range area
        // unshaded.
        chart.addBand(-Float.MAX_VALUE, min, col);
        chart.addBand(max, Float.MAX_VALUE, col);
    }

    /**
     * Counts values by banded range.
     * @param points the set of points
     */
    public void countByRange(DataList points)
    {
        belowCount = 0;
        withinCount = 0;
        aboveCount = 0;

        for (int i = 0; i < points.size(); i++)
        {
            Pair point = (Pair)points.get(i);
            float value = (Float)point.getSecondValue();

            // Values equal to min or max count as within. For example, with min 2.0 and max 5.0,
            // the values 1.5, 2.0, 5.0 and 6.1 give below 1, within 2, above 1.
            if (value < minValue)
                belowCount++;
            else if (value > maxValue)
                aboveCount++;
            else
                withinCount++;
        }
    }

    /**
     * Returns whether to show range information.
     * @return true if should
     */
    public boolean showInfo()
    {
        // A range counts as present if either bound is non-zero. A range of exactly 0 to 0 is
        // treated as no range.
        if (minValue != 0.0f)
            return(true);
        else if (maxValue != 0.0f)
            return(true);

        return(false);
    }

    /**
     * Returns the measurement.
     * @return the measurement
     */
    public TimelineItem getMeasurement()
    {
        return(measurement);
    }

    /**
     * Sets the measurement to present graph for.
     * @param param
     */
    public void setMeasurement(
            TimelineItem param)
    {
        measurement = param;
    }

    /**
     * Gets the minimum value.
     * @return the minimum
     */
    public float getMinValue()
    {
        return(minValue);
    }

    /**
     * Sets the minimum value.
     * @param param
     */
    public void setMinValue(
            float param)
    {
        minValue = param;
    }

    /**
     * Gets the maximum value.
     * @return the maximum
     */
    public float getMaxValue()
    {
        return(maxValue);
    }

    /**
     * Sets the maximum value.
     * @param param
     */
    public void setMaxValue(
            float param)
    {
        maxValue = param;
    }

    /**
     * Gets the count of values below range.
     * @return the count
     */
    public int getBelowCount()
    {
        return(belowCount);
    }

    /**
     * Sets a count of values below range.
     * @param param
     */
    public void setBelowCount(
            int param)
    {
        this.belowCount = param;
    }

    /**
     * Gets a count of values within range.
     * @return the count
     */
    public int getWithinCount()
    {
        return(withinCount);
    }

    /**
     * Sets a count of values within range.
     * @param param
     */
    public void setWithinCount(
            int param)
    {
        this.withinCount = param;
    }

    /**
     * Gets a count of values above range.
     * @return the count
     */
    public int getAboveCount()
    {
        return(aboveCount);
    }

    /**
     * Sets a count of values above range.
     * @param param
     */
    public void setAboveCount(
            int param)
    {
        this.aboveCount = param;
    }

    /**
     * Gets a full title to describe the range.
     * @return the title
     */
    public String getDefinedBy()
    {
        return(definedBy);
    }

    /**
     * Sets the full title to describe the range.
     * @param param
     */
    public void setDefinedBy(
            String param)
    {
        this.definedBy = param;
    }

    /**
     * Gets a boolean indicating if the chart is for boys.
     * @return the value
     */
    public boolean isBoysChart()
    {
        return(boysChart);
    }

    /**
     * Sets the boolean indicating if the chart is for boys.
     * @param param
     */
    public void setBoysChart(
            boolean param)
    {
        this.boysChart = param;
    }

    /**
     * Gets whether the points should be shown on the background.
     */
    public boolean isShowPoints()
    {
        return showPoints;
    }

    /**
     * Sets whether the points should be shown on the background.
     * @param showPoints
     */
    public void setShowPoints(boolean showPoints)
    {
        this.showPoints = showPoints;
    }

    /**
     * Creates a copy of the widget for a screen.
     * @param screen the screen
     * @return the copy
     */
    @Override
    public ExpandableInfoRow createCopy(MobileScreen screen)
    {
        return(copyFor(screen));
    }

    /** The chart panel itself. */
    public DisplayPanel getView()
    {
        return getContent();
    }

    public DisplayPanel getPlatformWidget()
    {
        return getContent();
    }

    /** Shows or hides the header row (title, info and expand icons) above the chart. */
    public void setLegendVisible(boolean visible)
    {
        setHeaderVisible(visible);
    }

    /** Whether the chart can be tapped open: shows or hides the expand icon. */
    public void setInteractive(boolean interactive)
    {
        setCollapsible(interactive);
    }
}
