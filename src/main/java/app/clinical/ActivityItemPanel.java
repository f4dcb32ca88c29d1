/*
 * Shows one EventActivity as a clickable tile: its summary in bold, its "with" text and its
 * duration. ActivityListPanel.refresh creates these tiles. A click opens a new ActivityEditScreen
 * for the tile's activity through the static openEditor. Hovering over the inner panel tints it
 * pale blue. As DeletableContent, the tile shows its delete button only for activities in insert
 * mode. onDelete removes the activity from its patient's list and asks the parent list to rebuild.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class ActivityItemPanel
	extends BasePanel
	implements MouseListener, DeletableContent
{
	/**
	 * The height and the width below are the box that fitText fits the description into: 210 by
	 * 42.
	 */
	private static final int ROW_HEIGHT = 42;
	private static final int ROW_WIDTH = 210;
	private ActivityListPanel parentList = null;
	private EventActivity activity = null;

	public ActivityItemPanel(ActivityListPanel parentList)
	{
		this.parentList = parentList;
		this.buildLayout();

		// Listeners and bold styling are added only at run time, not when a GUI builder
		// instantiates the bean at design time.
		if (!Beans.isDesignTime())
		{
			// Both the tile and its inner panel get this listener. The hover handlers react only
			// to events from innerPanel.
			this.addMouseListener(this);
			this.innerPanel.addMouseListener(this);
			this.styleDescription();
		}
	}

	private void buildLayout()
	{
		this.setLayout(new BorderLayout());

		this.add(innerPanel, BorderLayout.CENTER);
		innerPanel.setLayout(innerLayout);
		innerLayout.setVerticalAlignment(SwingConstants.TOP);
		descriptionLabel.setText("Description");
		descriptionLabel.setBounds(23, 52, 200, 40);
		innerPanel.add(descriptionLabel);
		withLabel.setText("With: ");
		withLabel.setBounds(23, 100, 100, 40);
		innerPanel.add(withLabel);
		minutesLabel.setText("Minutes: ");
		minutesLabel.setBounds(23, 100, 100, 40);
		innerPanel.add(minutesLabel);
	}

	private final ReusableLabel descriptionLabel = new ReusableLabel();

	private final ReusableLabel minutesLabel = new ReusableLabel();

	private final ReusableLabel withLabel = new ReusableLabel();

	private final ColumnWrapLayout innerLayout = new ColumnWrapLayout();

	private final BasePanel innerPanel = new BasePanel();

	public void setActivity(EventActivity activity)
	{
		this.showActivity(activity);
	}

	private void styleDescription()
	{
		WidgetUtils.setFontStyle(descriptionLabel, Font.BOLD);
		WidgetUtils.setFontSize(descriptionLabel, 16.0f);
	}

	@Override
	public void mouseClicked(MouseEvent evt)
	{
		// The hover tint is cleared before the editor screen replaces this one.
		innerPanel.setBackground(Color.WHITE);
		ActivityItemPanel.openEditor(activity);
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
		// Do nothing.
	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
		// Do nothing.
	}

	@Override
	public void mouseEntered(MouseEvent evt)
	{
		// Events from the outer panel are ignored, so only the inner panel changes colour.
		if (evt.getComponent() == innerPanel)
		{
			innerPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
			this.getParent().repaint();
		}
	}

	@Override
	public void mouseExited(MouseEvent evt)
	{
		if (evt.getComponent() == innerPanel)
		{
			innerPanel.setBackground(Color.WHITE);
			this.getParent().repaint();
		}
	}

	/**
	 * This opens the proper editor for the provided Activity.
	 * 
	 * @param activity
	 *            the activity to edit
	 */
	public static void openEditor(EventActivity activity)
	{
		// open the edit screen again
		PatientRecordScreen recordScreen = MainWindow.getPatientRecordScreen();
		// The current screen's class is recorded so the editor can return to it after Save or
		// Cancel.
		Class screenClass = recordScreen.getCurrentScreen().getClass();

		ActivityEditScreen editScreen = new ActivityEditScreen(screenClass);
		editScreen.setEventActivity(activity);
		// A new editor is created on every call; none is reused.
		recordScreen.showScreen(editScreen);
	}

	/**
	 * This shows the Activity in this panel.
	 * 
	 * @param activity
	 *            the activity to show
	 */
	public void showActivity(EventActivity activity)
	{
		this.activity = activity;
		// The activity must not be null. A duration of 30 becomes the text "30 minutes".
		long minutes = activity.getMinutes();
		String minuteStr = minutes + " minutes";
		String desc = activity.getActivitySummary();
		String with = activity.getWithChoiceText();

		this.minutesLabel.setText(minuteStr);
		this.descriptionLabel.fitText(desc, ROW_WIDTH, ROW_HEIGHT);
		this.withLabel.setText(with);
	}

	@Override
	public boolean getDeleteButtonVisible()
	{
		// The delete button is visible only while the activity reports insert mode.
		return this.activity.getInsertMode();
	}

	@Override
	public void onDelete()
	{
		// After the removal, refresh rebuilds every tile from the updated list, which discards
		// this tile.
		this.activity.getPatient().getActivities().remove(this.activity);
		this.parentList.refresh();
		this.parentList.revalidate();
		this.parentList.repaint();
	}
}
