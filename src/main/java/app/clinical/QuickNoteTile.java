/*
 * Shows one preset note as a tile whose click passes the note text to the QuickNoteListDialog
 * given in setNote. setNote must run before any click, since both the text and the dialog come
 * from it. Hovering switches the background between mint and white and repaints the whole main
 * window.
 */
package app.clinical;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class QuickNoteTile extends BasePanel implements MouseListener
{
	private String notes = null;
	private QuickNoteListDialog listener = null;

	public QuickNoteTile()
	{
		try
		{
			layoutComponents();
			WidgetUtils.setFontSize((Component) textLabel, 16.0F);
			setBorder(WidgetUtils.defaultBorder());
			setFocusable(true);
			setOpaque(true);
			setBackground(WidgetUtils.WHITE_COLOR);
			addMouseListener(this);
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void layoutComponents()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		textLabel.setHorizontalAlignment(SwingConstants.LEFT);
		textLabel.setVerticalAlignment(SwingConstants.TOP);

		add(textLabel);
	}

	private final ReusableLabel textLabel = new ReusableLabel("Title");

	public void setNote(String note, QuickNoteListDialog listener)
	{
		this.notes = note;
		this.listener = listener;
		textLabel.setText(note);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// The dialog's appendNote also hides the dialog, so one click adds one note and closes the
		// list.
		listener.appendNote(notes);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		setBackground(WidgetUtils.MINT_COLOR);
		MainWindow.getInstance().repaint();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		setBackground(WidgetUtils.WHITE_COLOR);
		MainWindow.getInstance().repaint();
	}
}
