/*
 * Lays out one StatusAlertIcon per StatusAlert in the list as a grid of 15 columns filled row by
 * row. The constructor only stores the list, so rebuild must run before anything shows, and again
 * after the list changes.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import app.clinical.DataList;
import app.clinical.DeletableContent;
import app.clinical.StatusAlert;

public final class GridPanel extends BasePanel implements DeletableContent {

	private static final int COLUMN_COUNT = 15;
	private static final int CELL_PADDING = 20;

	private DataList items = null;
	private BasePanel selectedPanel = null;

	public GridPanel(DataList items) {
		this.items = items;
		layoutGrid();
	}

	private void layoutGrid() {
		this.setLayout(new BorderLayout());
		this.setBorder(WidgetUtils.defaultBorder());
		this.add(grid, BorderLayout.CENTER);
		grid.setLayout(gridLayout);
	}

	private final BasePanel grid = new BasePanel();
	private final GridBagLayout gridLayout = new GridBagLayout();

	public void rebuild() {
		grid.removeAll();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			GridBagConstraints constraints = new GridBagConstraints();
			// E.g. item 17 goes to column 2 of row 1.
			int x = i % COLUMN_COUNT;
			int y = i / COLUMN_COUNT;
			constraints.gridx = x;
			constraints.gridy = y;
			constraints.ipadx = CELL_PADDING;
			constraints.ipady = CELL_PADDING;

			StatusAlert alert = (StatusAlert) items.get(i);
			StatusAlertIcon alertIcon = new StatusAlertIcon(alert);
			grid.add(alertIcon, constraints);
		}
		// Revalidates after the children are replaced so the grid bag lays out the new icons.
		this.validate();
	}

	/** Grid panel can always be deleted */
	@Override
	public boolean getDeleteButtonVisible() {
		return true;
	}

	/** Hide the containing panel */
	@Override
	public void onDelete() {
		// Hides whichever panel setSelectedPanel last stored, not this grid.
		WidgetUtils.hidePanel(selectedPanel);
	}

	public BasePanel getSelectedPanel() {
		return selectedPanel;
	}

	public void setSelectedPanel(BasePanel panel) {
		selectedPanel = panel;
	}
}
