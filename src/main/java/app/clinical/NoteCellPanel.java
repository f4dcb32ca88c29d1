/*
 * Shows one piece of text as a framed, HTML-wrapped label laid out for a fixed width, and serves
 * as a single cell in the summary grids.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class NoteCellPanel extends BasePanel
{
	private String         noteText = null;

	// Constructor
	public NoteCellPanel(String noteText)
	{
		// Failures are logged, not thrown, so a bad note still yields a framed cell.
		try
		{
			this.noteText = noteText;
			layoutComponents();
			populateLabel();
		}
		catch(Throwable ex)
		{
			DiagnosticLog.logException(ex);
		}
	}

	// Layout components
	private void layoutComponents()
	{
		setLayout(new BorderLayout(0, 0));
		setBorder(WidgetUtils.framedBorder(5));
		add(label, BorderLayout.CENTER);
	}

	// UI elements
	private final ReusableLabel                label = new ReusableLabel();

	// Populate the label text and size.
	private void populateLabel()
	{
		String  htmlText = HtmlText.textToHtmlWithBreaks(noteText);
		
		label.setText("<HTML>" + htmlText + "</HTML>");
		// The label is laid out for a width of 200, so long notes wrap instead of widening the
		// cell.
		label.layoutForWidth(200);
	}

	// Accessor methods for bean properties

	// PropertyName - NoteText
	public String getNoteText()
	{
		return noteText;
	}
	public void setNoteText(String noteText)
	{
		this.noteText = noteText;
	}
}
