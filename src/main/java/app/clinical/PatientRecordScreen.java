package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;

/**
 * The open patient record: the record menu (PatientRecordPanel) on the left and one record screen
 * beside it. Every item of the record menu opens its screen here.
 */
public class PatientRecordScreen extends BaseFrame {

	private final PatientRecordPanel menuPanel = new PatientRecordPanel();
	private final BasePanel contentPanel = new BasePanel();
	private Patient patient = null;
	private RecordScreen currentScreen = null;

	public PatientRecordScreen() {
		setLayout(new BorderLayout(0, 0));
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.setOpaque(false);
		add(menuPanel, BorderLayout.WEST);
		add(contentPanel, BorderLayout.CENTER);
		menuPanel.setHost(this);
	}

	/**
	 * Opens the record of the patient with this id: the record is loaded behind the wait spinner
	 * over source and then shown.
	 */
	public static void showDialog(String patientId, Component source) {
		showDialog(patientId, source, null);
	}

	/**
	 * As showDialog(String, Component); the options ("Reg", "CarePlan", "QuickGlanceView") name
	 * what to open once the record is shown.
	 */
	public static void showDialog(String patientId, Component source, HashMap options) {
		MainWindow.showWaitDialog(source, new PatientRecordLoader(patientId, options));
	}

	/**
	 * Sets the patient, builds the record menu for them and opens the record's first screen.
	 */
	public void setPatient(Patient patient) {
		this.patient = patient;
		menuPanel.buildMenu();
		openHome();
	}

	public Patient getPatient() {
		return patient;
	}

	/**
	 * The record screen shown beside the menu, or null before the first one.
	 */
	public RecordScreen getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Shows the screen for the patient; a Class is made with its no-argument constructor.
	 */
	public void showScreen(Object screen) {
		showScreen(screen, false);
	}

	/**
	 * returning is true when going back to a screen that already holds the patient: it is shown
	 * as it was, without loading the patient again.
	 */
	public void showScreen(Object screen, boolean returning) {
		if (screen instanceof Class) {
			showScreenOfClass((Class) screen);
			return;
		}
		if (!(screen instanceof RecordScreen)) {
			DiagnosticLog.logErrorMessage("Not a record screen: " + screen);
			return;
		}
		RecordScreen recordScreen = (RecordScreen) screen;
		if (currentScreen != null) {
			// The screen being left puts what it holds into the record (recordAudit) unless its
			// checks refuse (canAudit shows why), and then it stays.
			if (patient != null) {
				if (!currentScreen.canAudit(patient)) {
					return;
				}
				currentScreen.recordAudit(patient);
			}
			if (currentScreen instanceof LeaveListener) {
				((LeaveListener) currentScreen).saveOnLeave(patient);
			}
			contentPanel.remove((Component) currentScreen);
			Component oldSouthPanel = ((BorderLayout) contentPanel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			if (oldSouthPanel != null) {
				contentPanel.remove(oldSouthPanel);
			}
		}
		// The screen is in place before it loads the patient: its widgets find their data
		// source among their parents.
		contentPanel.add((Component) recordScreen, BorderLayout.CENTER);
		if (!returning && patient != null) {
			recordScreen.loadPatient(patient);
			// Its bound fields then read the values the screen holds (a review's date and notes).
			recordScreen.releaseAll();
		}
		// The screen's own buttons are made before it is shown (onBeforeShow may enable them).
		menuPanel.setPatientActionButtons(recordScreen);
		recordScreen.onBeforeShow();
		if (recordScreen instanceof JComponent) {
			((JComponent) recordScreen).setBorder(recordScreen.getDefaultBorder());
		}
		BasePanel southPanel = recordScreen.getSouthPanel();
		currentScreen = recordScreen;
		if (southPanel != null) {
			contentPanel.add(southPanel, BorderLayout.SOUTH);
		}
		refreshView();
	}

	/**
	 * Shows a new screen of the class, made with its no-argument constructor.
	 */
	public void showScreenOfClass(Class screenClass) {
		try {
			showScreen(screenClass.getConstructor().newInstance(), false);
		} catch (ReflectiveOperationException e) {
			DiagnosticLog.logException(e);
		}
	}

	public void showScreenOfType(Class screenClass) {
		showScreenOfClass(screenClass);
	}

	/**
	 * The record menu's way in: the class is named in full. The current screen may refuse to be
	 * left.
	 */
	public void showScreenByName(String className) {
		if (!canLeaveScreen()) {
			return;
		}
		try {
			showScreenOfClass(Class.forName(className));
		} catch (ClassNotFoundException e) {
			DiagnosticLog.logException(e);
		}
	}

	public void openScreen(Object screen) {
		showScreen(screen, false);
	}

	public void openRecordScreen(Object screen) {
		showScreen(screen, false);
	}

	public void pushScreen(Object screen) {
		showScreen(screen, false);
	}

	/**
	 * The record's first screen, the patient summary.
	 */
	public void openHome() {
		showScreenOfClass(PatientSummaryPanel.class);
	}

	/**
	 * Loads the patient into the current screen again.
	 */
	public void reloadScreen() {
		if (currentScreen != null && patient != null) {
			currentScreen.loadPatient(patient);
		}
		refreshView();
	}

	public void refreshView() {
		revalidate();
		repaint();
	}

	/**
	 * False when the current screen says the patient may not be left now.
	 */
	public boolean canLeaveScreen() {
		if (currentScreen instanceof LeaveListener) {
			return ((LeaveListener) currentScreen).canLeave(patient);
		}
		return true;
	}

	/**
	 * The screens Save steps through before the record is saved: the details of the event being
	 * recorded, when there is one.
	 */
	public DataList<Class> getPostSaveScreens() {
		DataList<Class> screens = new DataList<Class>();
		if (patient != null && patient.getCurrentEvent() != null) {
			screens.add(EventDetailsPanel.class);
		}
		return screens;
	}

	public void describeState(StringBuffer buffer) {
		StringUtils.appendField(buffer, "Patient", patient == null ? "none" : patient.getUniqueId());
		StringUtils.appendField(buffer, "Record screen", currentScreen == null ? "none" : currentScreen.getClass().getName());
	}

	@Override
	public void onActivated() {
	}

	/**
	 * A record is not rebuilt from the screen history.
	 */
	@Override
	public boolean isBusy() {
		return false;
	}

	/**
	 * A saved record's patient is unlinked (its name cleared) while this screen may still be shown,
	 * and an error logged then describes the screen: it has no name left to show.
	 */
	@Override
	public String getTitle() {
		if (patient == null || patient.isUnlinked()) {
			return "Patient Record";
		}
		return "Patient Record: " + patient.getDisplayName();
	}

	/**
	 * The record is left only through Save or Discard, so there is no Back or Home.
	 */
	@Override
	public DataList getActions() {
		DataList actions = new DataList();
		actions.add(new UtilityAction());
		return actions;
	}

	@Override
	public void unInit() {
		if (currentScreen != null) {
			currentScreen.unInit();
		}
		super.unInit();
	}
}
