/*
 * Lays out a chart: a GraphPanel in the centre, a title above it, an x-axis label below it and a
 * rotated y-axis label to its left. Placeholder texts are shown until setLabels replaces the texts
 * and the graph data and then re-lays out the panel.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

import app.clinical.DataList;

@SuppressWarnings("serial")
public final class AxisPlaceholderPanel extends BasePanel {
	
	public AxisPlaceholderPanel () {
		super();
		buildLayout();
	}
	
	private void buildLayout () {
		setLayout(new BorderLayout());
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		add(westPanel, BorderLayout.WEST);
		add(northPanel, BorderLayout.NORTH);
		southPanel.setLayout(new BorderLayout());
		westPanel.setLayout(new BorderLayout());
		northPanel.setLayout(new BorderLayout());
		southPanel.add(xAxisLabel, BorderLayout.CENTER);
		westPanel.add(yAxisLabel, BorderLayout.CENTER);
		northPanel.add(titleLabel, BorderLayout.CENTER);
		xAxisLabel.setText("Placeholder x axis");
		xAxisLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The vertical label gets its own alignment call because it is a VerticalLabel, not a
		// ReusableLabel.
		yAxisLabel.setAlignment(SwingConstants.CENTER);
		titleLabel.setText("Placeholder title");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	private final GraphPanel centerPanel = new GraphPanel();
	private final BasePanel southPanel = new BasePanel();
	private final BasePanel westPanel = new BasePanel();
	private final BasePanel northPanel = new BasePanel();
	private final ReusableLabel xAxisLabel = new ReusableLabel();
	private final VerticalLabel yAxisLabel = new VerticalLabel("Placeholder y axis");
	private final ReusableLabel titleLabel = new ReusableLabel();
	
	public void setLabels (String title, String xAxis, String yAxis, DataList results) {
		titleLabel.setText(title);
		xAxisLabel.setText(xAxis);
		// VerticalLabel uses 120 as the maximum text width, which also becomes its preferred
		// height.
		yAxisLabel.setLabel(yAxis, 120);
		centerPanel.setData(results);
		// The panel is invalidated and validated so that changed label sizes are laid out again
		// before repainting.
		invalidate();
		validate();
		repaint();
	}
}
