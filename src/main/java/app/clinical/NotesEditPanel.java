/*
 * Edits the notes of one NotesHolder in a Swing overlay panel. loadNotes stores the holder, copies
 * its notes into the panel's own notes field and shows its description as the title. The text area
 * is tied to the "Notes" source property, which matches getNotes and setNotes. onText reacts to
 * the two buttons: Save writes the panel's notes back to the holder, refreshes the main screen and
 * hides the panel, while Cancel only hides it. loadNotes must run before Save, because Save writes
 * to the stored holder.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class NotesEditPanel extends BasePanel implements ActionCommandListener, SourceObject
{
	/**
	 * Set by loadNotes, and the target of Save in onText.
	 */
	private NotesHolder component = null;
	private String notes = "";

	public NotesEditPanel()
	{
		// Any failure while building the panel is logged rather than thrown, so the panel is still
		// created even if it is only partly set up.
		try
		{
			layoutComponents();
			// Both buttons use the same Notes icon, tinted with the ok colour for Save and the
			// alert colour for Cancel.
			saveButton.setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\","Notes.png",false,false,IconFactory.okColor,null));
			cancelButton.setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\","Notes.png",false,false,IconFactory.alertColor,null));

			titleLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
			WidgetUtils.setFontSize((Component) titleLabel, 16.0F);
			setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
			headerPanel.setOpaque(false);
			buttonPanel.setOpaque(false);
		}
		catch (Throwable e)
		{
			DiagnosticLog.logException(e);
		}
	}

	/**
	 * The header sits north, with the title in its centre and the buttons to its east. The scroll
	 * pane holding the text area fills the rest.
	 */
	private void layoutComponents()
	{
		setLayout(new BorderLayout(0,10));
		add(headerPanel, BorderLayout.NORTH);

		headerPanel.setLayout(new BorderLayout(10,0));
		headerPanel.add(titleLabel, BorderLayout.CENTER);
		headerPanel.add(buttonPanel, BorderLayout.EAST);
		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,0));
		saveButton.setCaption("Save");
		saveButton.setPreferredSize(new Dimension(90,45));
		buttonPanel.add(saveButton);
		cancelButton.setCaption("Cancel");
		cancelButton.setPreferredSize(new Dimension(90,45));
		buttonPanel.add(cancelButton);

		// Ties the text area to this panel's getNotes and setNotes through the "Notes" property.
		notesArea.setSourceProperty("Notes");
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Field initialisers run before the constructor body, so these widgets already exist when the
	 * constructor calls layoutComponents.
	 */
	private final BasePanel headerPanel = new BasePanel();
	private final ReusableLabel titleLabel = new ReusableLabel();
	private final ActionButton saveButton = new ActionButton();
	private final ActionButton cancelButton = new ActionButton();
	private final BasePanel buttonPanel = new BasePanel();
	private final GhostTextField notesArea = new GhostTextField();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	public void loadNotes(NotesHolder component)
	{
		this.component = component;
		notes = component.getNotes();
		String title = component.getComponentDescription();
		// A blank description falls back to the title "Notes".
		if(StringUtils.isBlank(title))
		{
			title = "Notes";
		}
		titleLabel.setText(title);
		releaseAll();
	}

	@Override
	public void onBeforeShow()
	{
		// Puts focus in the text area when the panel is shown, so the user can start typing at
		// once.
		notesArea.requestFocus();
	}

	//<editor-fold defaultstate="collapsed" desc="Basic get/set functions">
	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	//</editor-fold>

	@Override
	public void onText(String text)
	{
		// Commands arrive as the button captions set in layoutComponents. Any other text is only
		// logged.
		if(text.equals("Save"))
		{
			component.setNotes(notes);
			// Refreshes the main screen so it shows the holder's new notes.
			MainWindow.getVxScreen().refreshView();
			WidgetUtils.hidePanel(this);
		}
		else if(text.equals("Cancel"))
		{
			WidgetUtils.hidePanel(this);
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand "+text);
		}
	}
}
