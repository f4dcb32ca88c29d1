/*
 * A screen of five labelled buttons that each run one diagnostic action from onText: throwing an
 * uncaught arithmetic exception, decrementing the diagnostic log send count, saving a user error
 * and an info notification, logging the current patient's journal entry count, or comparing blood
 * pressure pairs built with a grouping override off and then on. The constructor creates every
 * widget and initLayout places them once. onText matches the incoming text against the same
 * literals used as button labels, so renaming a button means renaming its branch too.
 */
package app.windows.screen.test;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.ShapePanel;

import app.clinical.BaseFrame;
import app.clinical.BloodPressureEntry;
import app.clinical.BloodPressurePairer;
import app.clinical.ClientProperties;
import app.clinical.ConfigKey;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.Log;
import app.clinical.Notification;
import app.clinical.Patient;
import app.clinical.PatientCache;
import app.clinical.SourceObject;

/**
 * For testing diagnostic logging.
 */
public final class DiagnosticTestScreen extends BaseFrame implements SourceObject {
	
	/**
	 * Placed in the centre of the layout and given no content here.
	 */
	private final ShapePanel contentPanel;
	private final BasePanel buttonPanel;
	private final ScreenButton exceptionButton;
	private final ScreenButton decrementLogButton;
	private final ScreenButton testButton;
	private final ScreenButton jeTestButton;
	private final ScreenButton rmTestButton;
	
	/**
	 * Every final field is assigned before initLayout runs, because initLayout reads all of them.
	 */
	public DiagnosticTestScreen() { 
		super();
		this.contentPanel = new ShapePanel();
		this.buttonPanel = new BasePanel();
		this.exceptionButton = new ScreenButton();
		this.decrementLogButton = new ScreenButton();
		this.testButton = new ScreenButton();
		this.jeTestButton = new ScreenButton();
		this.rmTestButton = new ScreenButton();
		initLayout();
	}

	@Override
	public void onText(final String message) {
		// The literals are distinct, so branch order has no effect; text matching none of them
		// reaches the debug log at the end.
		if (message.equals("Exception")) {
			
			// Deliberately divides by zero so that the uncaught exception
			// handler gets exercised.
			final int value = 1000 / 0;
			// The log call is not reached, because integer division by zero throws
			// ArithmeticException before value is assigned.
			if (value > 1.0)
				DiagnosticLog.logWithHeader("Here");
			
		} else if (message.equals("Decrement Log Count")) {
			DiagnosticLog.decrementSendCount();
			
		} else if (message.equals("Test")) {
			Notification.saveUserError("RM TEST normal error");
			// The notification is typed and given its message before saveEntity stores it, so
			// these setters must come first.
			Notification notification = Notification.createUserNotification();
			notification.setType(1);
			notification.setMessage("RM TEST info");
			EntityDatabase.getInstance().saveEntity(notification);
		
		} else if (message.equals("JE Test")) {
			runJeTest();
		
		} else if (message.equals("RM Test")) {
			
			// Needs a current patient, since its coded entries (the readings paired) are read straight away.
			Patient patient = PatientCache.getCurrentPatient();
			// Read once and passed to both builds, so both pairings work from the same input list.
			DataList carePlans = patient.getReadCodes();
			
			// Running buildPairs once with the override FALSE and once with it TRUE pairs the same
			// data by each grouping method; the TRUE override stays set afterwards.
			ClientProperties.setOverride(ConfigKey.GROUP_BPS_NEW_WAY_USING_PARENT_DIAG, Boolean.FALSE);
			DataList bpsOld = BloodPressurePairer.buildPairs(patient, carePlans);
			
			ClientProperties.setOverride(ConfigKey.GROUP_BPS_NEW_WAY_USING_PARENT_DIAG, Boolean.TRUE);
			DataList bpsNew = BloodPressurePairer.buildPairs(patient, carePlans);
			
			Log.info("bpsOld: " + bpsOld.size());
			Log.info("bpsNew: " + bpsNew.size());
			
			if (bpsOld.size() != bpsNew.size()) {
				Log.debug("sizes differ");
			}
			
			// Compares only up to the shorter list; with 5 old and 3 new pairs, indices 0 to 2 are
			// compared and the two extra old pairs show only in the size mismatch log.
			for (int i = 0; i < Math.min(bpsOld.size(), bpsNew.size()); i++) {
				BloodPressureEntry bpOld = (BloodPressureEntry)bpsOld.get(i);
				BloodPressureEntry bpNew = (BloodPressureEntry)bpsNew.get(i);
				Log.info("bpOld: " + bpOld.getReadingText() + " " + bpOld.getEventDate());
				Log.info("bpNew: " + bpNew.getReadingText() + " " + bpNew.getEventDate());
				// Text and date are checked separately with the same message, so one index can log
				// twice.
				if (!bpOld.getReadingText().equals(bpNew.getReadingText()))
					Log.debug("BPs differ at " + i);
				if (!bpOld.getEventDate().equals(bpNew.getEventDate()))
					Log.debug("BPs differ at " + i);
			}
			
		} else {
			Log.debug("Unhandled button '" + message + "'");
		}
	}
	
	/**
	 * Fetches the current patient's journal entries and logs their count between warning markers;
	 * the getDebugLog result is discarded.
	 */
	private void runJeTest() {
		Log.warn("JE TEST");
		Patient patient = PatientCache.getCurrentPatient();
		patient.getDebugLog();
		DataList journalEntries = patient.getJournalEntries();
		Log.warn("GOT " + journalEntries.size());
	}
	
	@Override
	public void onActivated() {
		
	}
	
	/**
	 * Initialises this screen.
	 */
	private void initLayout() {
				
		setLayout(new BorderLayout());
		
		add(buttonPanel, BorderLayout.NORTH);
		
		// Each label here must equal a literal tested in onText.
		exceptionButton.setText("Exception");
		buttonPanel.add(exceptionButton);
		
		decrementLogButton.setText("Decrement Log Count");
		buttonPanel.add(decrementLogButton);
		
		testButton.setText("Test");
		buttonPanel.add(testButton);
		
		jeTestButton.setText("JE Test");
		buttonPanel.add(jeTestButton);
		
		rmTestButton.setText("RM Test");
		buttonPanel.add(rmTestButton);
		
		add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getTitle() {
		return "Sam's test screen";
	}

}
