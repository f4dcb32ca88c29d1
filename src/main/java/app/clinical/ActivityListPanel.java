/*
 * Lays out an Event's activities as ActivityItemPanel tiles in a grid three columns wide, with a
 * "Record New Activity" button above. setActivityList stores the Event and rebuilds the grid.
 * Tiles call refresh again after a delete. The button's "NewActivity" command creates an activity
 * for the Event and opens the editor on it; the activity reaches the list only when the editor
 * saves it.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class ActivityListPanel
	extends BasePanel
	implements TextListener
{
	/**
	 * Tiles per grid row; refresh uses it to turn a tile's index into a column and a row.
	 */
	private static final int COLUMNS = 3;
	private Event activityList = null;

	/**
	 * This creates an empty ActivityListPanel.
	 */
	public ActivityListPanel()
	{
		// Any Throwable during layout is logged, so the panel is still constructed.
		try
		{
			this.buildLayout();
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void buildLayout()
	{
		this.setLayout(new BorderLayout(0, 0));
		this.add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout(0, 5));
		mainPanel.add(headerPanel, BorderLayout.NORTH);
		headerPanel.setLayout(new BorderLayout(0, 0));
		headerPanel.add(newButton, BorderLayout.WEST);
		mainPanel.add(gridPanel, BorderLayout.CENTER);

		newButton.setActionCommand("NewActivity");
		GridBagLayout layout = new GridBagLayout();
		// The extra last column and row carry Double.MIN_VALUE weights and take any spare space,
		// so the tiles stay packed at the top-left.
		layout.columnWidths = new int[] { 0, 0, 0, 0 };
		layout.rowHeights = new int[] { 0, 0, 0 };
		layout.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		layout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gridPanel.setLayout(layout);
	}

	private final BasePanel mainPanel = new BasePanel();

	private final BasePanel headerPanel = new BasePanel();

	private final BasePanel gridPanel = new BasePanel();

	private final ScreenButton newButton = new ScreenButton("Record New Activity", false);

	/*
	 * Begin accessors and mutators.
	 */
	public void setActivityList(Event activityList)
	{
		this.activityList = activityList;
		this.refresh();
	}

	/*
	 * End accessors and mutators.
	 */
	/**
	 * This creates and displays the views for all of the activities.
	 */
	public void refresh()
	{
		// Old tiles are cleared first, so repeated refreshes do not add duplicates.
		this.gridPanel.removeAll();
		// activityList must already be set; setActivityList sets it before calling this method.
		DataList activities = this.activityList.getActivities();
		int size = activities.size();

		for (int i = 0; i < size; i += 1)
		{
			EventActivity activity = (EventActivity) activities.get(i);

			ActivityItemPanel innerPanel = new ActivityItemPanel(this);
			innerPanel.setActivity(activity);

			DeletableContentPanel content = new DeletableContentPanel(innerPanel);
			content.updateDeleteVisibility();

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			// Index 4 gives column 4 % 3 = 1 and row 4 / 3 = 1. Index 2 gives column 2 and row 0.
			int column = i % COLUMNS;
			int row = i / COLUMNS;
			constraints.gridx = column;
			constraints.gridy = row;

			// Leaves 5 pixels below and to the right of each tile.
			constraints.insets = new Insets(0, 0, 5, 5);
			this.gridPanel.add(content, constraints);
		}

		// Sizes are equalised only after every tile has been added.
		WidgetUtils.equalizeChildSizes(this.gridPanel);
	}

	@Override
	public void onText(String actionCommand)
	{
		if (actionCommand.equals("NewActivity"))
		{
			// The new activity is not put into the list here; ActivityEditScreen adds it when it
			// is saved without a unique id.
			ActivityItemPanel.openEditor(EventActivity.createForEvent(this.activityList));
		}
		else
			DiagnosticLog.logWithHeader("Unkown action command: " + actionCommand);
	}
}
