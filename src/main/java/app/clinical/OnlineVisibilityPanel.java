package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Dialog for showing or hiding a consultation in the online record, with the reason for hiding
 * it. Save applies the choice through Event.updateNoteVisibility.
 */
public class OnlineVisibilityPanel extends BasePanel implements SourceObject, ActionListener {

	private final Event event;

	/** Bound to visibleField through the VisibleOnline property. */
	private boolean visibleOnline = true;

	/** Bound to notesField through the VisibleOnlineNotes property. */
	private String visibleOnlineNotes = "";

	private final DataCheckBox visibleField = new DataCheckBox();
	private final DataTextField notesField = new DataTextField("Reason for hiding this consultation from the online record");
	private final ScreenButton saveButton = new ScreenButton("Save");
	private final ScreenButton cancelButton = new ScreenButton("Cancel");

	public OnlineVisibilityPanel(Event event) {
		this.event = event;
		visibleOnline = event.hasVisibilityMessage();
		try {
			buildLayout();
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void buildLayout() {
		setLayout(new BorderLayout(0, 5));
		visibleField.setText("Visible in the online record");
		visibleField.setSourceObject(this);
		visibleField.setSourceProperty("VisibleOnline");
		add(visibleField, BorderLayout.NORTH);

		notesField.setSourceObject(this);
		notesField.setSourceProperty("VisibleOnlineNotes");
		add(notesField, BorderLayout.CENTER);

		BasePanel buttons = new BasePanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// The button texts are also the commands actionPerformed matches.
		saveButton.setActionCommand("Save");
		saveButton.addActionListener(this);
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		buttons.add(saveButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);

		visibleField.refresh();
		notesField.refresh();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("Save".equals(e.getActionCommand())) {
			// The notes count only when hiding; alwaysClear replaces any earlier hiding status.
			Event.updateNoteVisibility(event, event.getPatient(), visibleOnline, visibleOnline ? "" : visibleOnlineNotes, true);
		}
		WidgetUtils.hidePanel(this);
	}

	public boolean getVisibleOnline() {
		return visibleOnline;
	}

	public void setVisibleOnline(boolean visibleOnline) {
		this.visibleOnline = visibleOnline;
	}

	public String getVisibleOnlineNotes() {
		return visibleOnlineNotes;
	}

	public void setVisibleOnlineNotes(String visibleOnlineNotes) {
		this.visibleOnlineNotes = visibleOnlineNotes;
	}

	/** Shows the dialog for the event's consultation. */
	public static void show(Event event) {
		WidgetUtils.showPanelTitled(new OnlineVisibilityPanel(event), "Online Visibility");
	}
}
