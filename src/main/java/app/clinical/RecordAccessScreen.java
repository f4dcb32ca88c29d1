/*
 * Shows one fixed information page about record access. A flag given to the constructor chooses
 * between a page about the national summary record and a page about history records linked from
 * care organisations. createLayout picks the matching HTML string and wraps it in a single alert
 * widget. There is no data loading, refreshing, toolbar or custom button handling. open pushes a
 * new instance configured with the flag.
 */
package app.clinical;

public class RecordAccessScreen extends MobileScreen {

	@Override
	public Toggleable createLayout() {
		BoxLayout2 panel = newFlexRow(Orientation.VERTICAL);
		String s = getHistoryRecordHtmlString();
		// The history page is the default, and the summary page replaces it only when the flag is
		// set.
		if (this.summaryCareOnly) {
			s = getSummaryCareRecordHtmlString();
		}
		panel.add(newAlertTx(s));
		return panel;
	}

	/**
	 * Read by createLayout, so the constructor has to set it first; it does not change afterwards.
	 */
	private boolean summaryCareOnly = false;
	
	public RecordAccessScreen(boolean summaryCareOnly) {
		this.summaryCareOnly = summaryCareOnly;
		setTitleTx2("Record Access");
	}

	@Override
	public boolean handleCustomButton(String actionCommand) {
		return false;
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object data) {
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}
	
	/**
	 * The page explains that GPs upload key health information such as medication and allergies to
	 * a national database. It lists the conditions for seeing the record: registration with a GP
	 * in England, an uploaded record, no earlier dissent, a supported practice system and access
	 * enabled by the practice. It also says to contact the GP if anything in the record is wrong.
	 * The empty paragraphs act as blank lines between sections.
	 */
	public String getSummaryCareRecordHtmlString() {
		return "<HTML>" + 
				"<h3>Information entered by GPs within the NHS in England</h3>" +
				"<p></p>" + 
				"<p>The Summary Care Record contains key health information that has been uploaded by your GP to a national database run by NHS England. " + 
				"All GPs in England upload Summary Care Records regardless of the software system they use, and this is done so that other healthcare professionals, " + 
				"for example hospital staff, can access important information about you such as medication and allergies.</p>" + 
				"<p></p>" + 
				"<p>Criteria for accessing your Summary Care Record:</p>" +
				"<p></p>" + 
				"<p>The Summary Care Record is managed by the NHS in England, so you must be registered with a GP within the NHS in England.</p>" + 
				"<p>A small minority of users may be registered with a GP within the NHS in England which has not uploaded a Summary Care Record for them." + 
				" If you believe you should have a Summary Care Record but cannot see it, please contact your GP.</p>" + 
				"<p>You may have previously dissented to having your Summary Care Record uploaded by your GP. " + 
				"If you wish to now consent to your Summary Care Record being uploaded, please contact your GP.</p>" +
				"<p>Your GP practice must use the SystmOne software platform. If they appear on your list of Organisations this means they use SystmOne software.*</p>" + 
				"<p>Your GP practice must have enabled your access to the Summary Care Record. To ask for access to be enabled please contact your GP.*</p>" + 
				"<p></p>" + 
				"<p>If you believe any of the information shown in your Summary Care Record is incorrect, please contact your GP.</p>" + 
				"<p></p>" + 
				"<p>*These criteria will not be required to access the Summary Care Record in future versions of the app. " + 
				"Meridian Health Systems are working to make the Summary Care Record available to all patients registered with a GP within the NHS in England " + 
				"regardless of the software used by the GP, and without the need for the GP to enable individual access.</p>" +
				"</HTML>";
	}

	/**
	 * The page separates information the user entered in the app's History section from records
	 * held by organisations. It explains that access is requested or removed from an
	 * organisation's Online Service Access options. It describes two access levels: coded entries
	 * only, or full access that also includes free-text clinical notes. It notes that an
	 * organisation may share only entries recorded after a chosen date.
	 */
	public String getHistoryRecordHtmlString() {
		return "<HTML>" + 
				"<p>Airmid is capable of linking to the health records that are held for you by different NHS organisations. The availability of this information depends on how the organisations that care for you manage your record.</p>" +
				"<p></p>" + 
				"<h3>Information entered by you</h3>" + 
				"<p>The History section of the app displays the health record that you have built up using the Airmid app. You can add to your record using the + button.</p>" + 
				"<p></p>" + 
				"<h3>Information entered by organisations using the SystmOne software</h3>" + 
				"<p>As well as information you have entered into the app yourself, the History section may also display some or all of your health record that is held by organisations that have provided care for you in the past. " + 
				"Whether or not this information shows depends on whether the organisations use SystmOne software. SystmOne is a software platform used by many NHS organisations. It is developed by Meridian Health Systems, " + 
				"who are also the creators of this app.</p>" + 
				"<p></p>" + 
				"<p>If an organisation uses SystmOne they will appear in the Organisations section of the app. From here, tap the name of the organisation to view the Online Service Access section. " + 
				"There is an option here called Full Clinical Record. If you do not already have access to your health record you will see an option to Request Access. " + 
				"Tapping Request Access will send a message to the organisation asking them to enable your access to the health record they hold for you. If you have access to your health record from this organisation already you will see an option to Remove Access.</p>" + 				
				"<p></p>" + 
				"<p>When you have access to your health record from one or more organisations, the health record information they hold for you will display in the History section of the app, alongside any information you have entered yourself.</p>" +
				"<p></p>" + 
				"<p>Organisations have a few different options to determine what information is available to you in this section of the app, so your level of access may differ depending on the organisation:</p>" + 
				"<p></p>" + 
				"<p>Coded Record Access - this level of access allows you to see information in your health record that has been recorded by the organisation using a clinical coding terminology such as Read or Snomed. " + 
				"These coding terminologies allow data to be recorded with a structure that can be more easily analysed and transmitted by clinical software solutions. " + 
				"If this level of access is given, the descriptions of the codes that are on your record will be shown.</p>" +
				"<p></p>" + 
				"<p>Full Record Access - this level of access allows you to see all information in your health record recorded using a clinical coding terminology and information that is recorded as text by clinicians e.g. consultation notes.</p>" + 
				"<p></p>" +
				"<p>Note that an organisation may only give you access to information they recorded in your health record after a specific date.</p>" + 
				"</HTML>";
	}

	/**
	 * Pushes a new screen each time; true shows the summary page and false shows the history page.
	 */
	public static void open(boolean summaryCareOnly) {
		ScreenNavigator.push(new RecordAccessScreen(summaryCareOnly));
	}

}
