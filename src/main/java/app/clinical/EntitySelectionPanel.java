package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Base of the record screens that list the patient's entries as panels (SelectableWidget) the
 * user may pick from, with the subclass's own content panel below them. Subclasses build the
 * panels and say how many may be picked.
 */
public abstract class EntitySelectionPanel extends BaseScreen {

	/** No limit: any number of panels are picked (the caller checks how many it accepts). */
	public static final int MODE_NONE = 0;
	/** At most one panel is picked; picking another replaces it. */
	public static final int MODE_SINGLE = 1;
	/** Any number of panels are picked. */
	public static final int MODE_MULTIPLE = 2;

	private static final Color SELECTED_COLOR = WidgetUtils.PALE_BLUE_COLOR;

	private final BasePanel rowsPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(rowsPanel, 20, 31);
	private final DataList<SelectableWidget> panels = new DataList<SelectableWidget>();
	private final DataList<SelectableWidget> selected = new DataList<SelectableWidget>();
	private Patient patient = null;
	private BasePanel contentPanel = null;

	public EntitySelectionPanel() {
		setLayout(new BorderLayout(0, 10));
		rowsPanel.setLayout(new ColumnWrapLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	/** Shown when there are no panels. */
	public abstract String getGhostText();

	/** The panels for the patient's entries, in display order. */
	public abstract DataList buildPanels(Patient patient);

	/** Shown below the panels (buttons, details), or null. */
	public abstract BasePanel getContentPanel();

	/** MODE_NONE, MODE_SINGLE or MODE_MULTIPLE. */
	public int getSelectionMode() {
		return MODE_MULTIPLE;
	}

	/** Whether the screen can work on this patient; the panels are built only when it can. */
	public boolean validatePatient(Patient patient) {
		return true;
	}

	/** Called once the patient is set and the panels are built. */
	public void onPatientSet(Patient patient) {
	}

	@Override
	public void loadPatient(Patient patient) {
		this.patient = patient;
		if (!validatePatient(patient)) {
			return;
		}
		if (contentPanel == null) {
			contentPanel = getContentPanel();
			if (contentPanel != null) {
				add(contentPanel, BorderLayout.SOUTH);
			}
		}
		refreshPanels(patient);
		onPatientSet(patient);
	}

	/**
	 * Builds the panels again for the patient (null: the patient already loaded); the selection
	 * is cleared.
	 */
	public void refreshPanels(Patient newPatient) {
		if (newPatient != null) {
			patient = newPatient;
		}
		rowsPanel.unInitAndRemoveAll();
		panels.clear();
		selected.clear();
		rowsPanel.setGhostText(getGhostText());
		DataList built = patient == null ? new DataList() : buildPanels(patient);
		for (int i = 0; i < built.size(); i++) {
			final SelectableWidget panel = (SelectableWidget) built.get(i);
			panels.add(panel);
			panel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					toggleSelection(panel);
				}
			});
			rowsPanel.add(panel);
		}
		revalidate();
		repaint();
	}

	/**
	 * Picks the panel, or unpicks it when it is picked, as the selection mode allows.
	 */
	public void toggleSelection(SelectableWidget panel) {
		int mode = getSelectionMode();
		if (!panel.isPickable()) {
			return;
		}
		if (selected.contains(panel)) {
			selected.remove(panel);
			panel.setBackground(null);
		} else {
			if (mode == MODE_SINGLE) {
				for (int i = 0; i < selected.size(); i++) {
					selected.get(i).setBackground(null);
				}
				selected.clear();
			}
			selected.add(panel);
			panel.setBackground(SELECTED_COLOR);
		}
		repaint();
	}

	/**
	 * The entities of the picked panels, in the order they were picked.
	 */
	public DataList getSelectedEntities() {
		DataList entities = new DataList();
		for (int i = 0; i < selected.size(); i++) {
			entities.add(selected.get(i).getEntity());
		}
		return entities;
	}

	/**
	 * True when every panel accepts its input (a panel that checks it overrides isSelectable).
	 */
	public boolean allPanelsValid() {
		for (int i = 0; i < panels.size(); i++) {
			if (!panels.get(i).isSelectable()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes what each panel holds into the patient record.
	 */
	public void setPatientOnPanels(Patient patient) {
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).applyToPatient(patient);
		}
	}

	/**
	 * Leaves this screen for the record's first screen.
	 */
	public void closeScreen() {
		PatientRecordScreen recordScreen = MainWindow.getVxScreen();
		if (recordScreen != null) {
			recordScreen.openHome();
		}
	}
}
