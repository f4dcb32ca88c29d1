/*
 * Panel with a translucent black background that offers preset notes as clickable tiles under a
 * header and a Cancel button. populate sets the header and adds one QuickNoteTile per note string,
 * each pointing back to this panel. A tile click calls appendNote, which adds the text to the
 * PresetNotesComponent given to populate, refreshes that component and hides this panel. Cancel
 * hides the panel without changing the notes.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class QuickNoteListDialog extends BasePanel implements ActionCommandListener
{
	private PresetNotesComponent notes = null;

	public QuickNoteListDialog()
	{
		try
		{
			layoutComponents();

			cancelButton.setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\","AddFromList.png",false,false,IconFactory.alertColor,null));

			headerLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
			WidgetUtils.setFontSize((Component) headerLabel, 16.0F);
			setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
			// The header, scroll pane and viewport are made non-opaque so the translucent
			// background shows around the note list, which stays opaque.
			headerPanel.setOpaque(false);
			noteList.setOpaque(true);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setOpaque(false);
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	private void layoutComponents()
	{
		setLayout(new BorderLayout(0,10));
		add(headerPanel, BorderLayout.NORTH);

		headerPanel.setLayout(new BorderLayout(10,0));
		headerPanel.add(headerLabel, BorderLayout.CENTER);
		cancelButton.setCaption("Cancel");
		cancelButton.setPreferredSize(new Dimension(90,45));
		headerPanel.add(cancelButton, BorderLayout.EAST);

		add(scrollPane, BorderLayout.CENTER);

		noteList.setLayout(new ColumnWrapLayout());

		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	}

	private final BasePanel headerPanel = new BasePanel();
	private final ReusableLabel headerLabel = new ReusableLabel();
	private final ActionButton cancelButton = new ActionButton();
	private final BasePanel noteList = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(noteList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	public void populate(String headerText, DataList notes, PresetNotesComponent notesComponent)
	{
		// Tiles are added without clearing noteList, so a second call adds to the tiles already
		// there.
		this.notes = notesComponent;
		headerLabel.setText(headerText);
		int index, numNotes = notes.size();
		for(index = 0; index < numNotes; index++)
		{
			String note = (String)notes.get(index);
			QuickNoteTile tile = new QuickNoteTile();
			tile.setNote(note, this);
			noteList.add(tile);
		}
	}

	@Override
	public void onText(String text)
	{
		if(text.equals("Cancel"))
		{
			WidgetUtils.hidePanel(this);
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand "+text);
		}
	}

	public void appendNote(String text)
	{
		String originalNotes = notes.getNotes();
		// A newline separates the new text only when the existing notes hold non-blank text. For
		// example, "BP stable" and "Review" are joined by a newline, while empty notes become just
		// "Review".
		if(!StringUtils.isBlank(originalNotes))
		{
			originalNotes += "\n";
		}
		originalNotes += text;
		notes.setNotes(originalNotes);
		notes.refreshView();
		WidgetUtils.hidePanel(this);
	}
}
