package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;

/**
 * The record-section grid of the patient record: one EntrySummaryPanel per kind of entry, with
 * its counts; clicking one opens the timeline of those entries.
 */
public class ItemGridScreen extends BaseScreen {

	private static final int COLUMNS = 3;

	private final BasePanel gridPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(gridPanel, 20, 31);

	public ItemGridScreen() {
		setLayout(new BorderLayout());
		gridPanel.setLayout(new GridLayout(0, COLUMNS, 10, 10));
		add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void loadPatient(Patient patient) {
		gridPanel.unInitAndRemoveAll();
		DataList actions = RecordSectionSummary.getAllActions();
		for (int i = 0; i < actions.size(); i++) {
			EntrySummaryPanel cell = new EntrySummaryPanel();
			cell.populate(((Short) actions.get(i)).shortValue(), patient);
			gridPanel.add(cell);
		}
		revalidate();
	}

	@Override
	public String getScreenTitle() {
		return "Patient Record";
	}
}
