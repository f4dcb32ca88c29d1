/*
 * Fills a SummaryPanel with two fixed date-value series each time the screen is activated.
 * onActivated builds three lists in step, series, units and labels, where entry n of each
 * describes the same series, and passes them to populateRows. Each point holds the date's time
 * value as x and an integer as y.
 */
package app.windows.screen.test;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;

import app.ui.windows.screen.widget.SummaryPanel;

import app.clinical.BaseFrame;
import app.clinical.DataList;
import app.clinical.FuzzyDate;

public final class GraphTestScreen extends BaseFrame {

	private final SummaryPanel graphWidget;

	public GraphTestScreen() {
		graphWidget = new SummaryPanel();
		initLayout();
	}

	/**
	 * Does the layout.
	 */
	private void initLayout() {
		setLayout(new BorderLayout());
		add(graphWidget, BorderLayout.CENTER);
	}

	@Override
	public void onText(final String message) {

	}

	@Override
	public void onActivated() {

		final DataList chartX1 = new DataList();

		final DataList xyChartData1 = new DataList();
		// Points are added newest first; the order is passed on unchanged.
		addPoint(xyChartData1, FuzzyDate.of(2013, 12, 19), 5);
		addPoint(xyChartData1, FuzzyDate.of(2013, 11, 15), 4);
		addPoint(xyChartData1, FuzzyDate.of(2013, 10, 1), 5);
		addPoint(xyChartData1, FuzzyDate.of(2013, 9, 25), 9);
		addPoint(xyChartData1, FuzzyDate.of(2013, 9, 1), 15);
		addPoint(xyChartData1, FuzzyDate.of(2013, 8, 19), 5);

		chartX1.add(xyChartData1);

		final DataList units1 = new DataList();
		units1.add("Units 1");

		final DataList labels = new DataList();
		labels.add("Y series 1");

		DataList xyChartData2 = new DataList();
		addPoint(xyChartData2, FuzzyDate.of(2013, 7, 1), 5);
		addPoint(xyChartData2, FuzzyDate.of(2013, 5, 25), 9);
		addPoint(xyChartData2, FuzzyDate.of(2013, 1, 1), 15);
		addPoint(xyChartData2, FuzzyDate.of(2012, 12, 19), 5);

		chartX1.add(xyChartData2);

		// Added after the second series so units1 and labels keep index 1 aligned with
		// xyChartData2.
		units1.add("Units 2");

		labels.add("Y series 2");

		// Populate the summary table & graph with data
		graphWidget.populateRows(chartX1, units1, "X axis label", labels);
	}
	
	/**
	 * The long time value is widened to a double for the point's x coordinate.
	 */
	private void addPoint(final DataList thisGraph, final FuzzyDate date, final int value) {
		final long timeValue = date.getTimeValue();
		thisGraph.add(new Point2D.Double(timeValue, value));
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getTitle() {
		return "Graph Test";
	}
}
