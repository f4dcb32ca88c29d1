package app.ui.windows.screen.widget;

import app.clinical.LayoutSpec;

/**
 * Panel that stacks the panels added to it in one column, each as wide as the panel, with no gaps.
 */
public class ColumnPanel extends BasePanel {
	public ColumnPanel() {
		super();
		setLayout(new LayoutSpec(0, 0, 0, true, false));
	}
}
