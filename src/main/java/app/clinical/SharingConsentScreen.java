/*
 * Edits a patient's two sharing consents, one for sharing out and one for sharing in, on a single
 * scrollable form, and keeps each answer as the text of the chosen option. loadPatient turns the
 * stored numeric codes into that option text with describeConsent, and refreshVisibility then
 * shows only the follow-up questions that the current answers call for. Each change to a radio
 * group reaches onSelect, which recomputes visibility, clears answers whose controls are now
 * hidden and scrolls the newly shown control into view. The Save Consent button goes through
 * onText to validateInput and then saveConsent, which uses lookupConsentValue and
 * resolveConsentValue to turn the text back into codes before writing the in record and then the
 * out record.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Acts as a text listener for its action buttons, a selection listener for its four question
 * groups, and a source object whose string properties the radio groups and reason fields name with
 * setSourceProperty.
 */
public class SharingConsentScreen extends BaseScreen
implements TextListener, SelectionListener, SourceObject
{

	private static final String MENTAL_CAPACITY_LABEL = "Mental capacity";
	private static final String POLICY_LABEL = "Policy";
	private static final String DO_NOT_VIEW_LABEL = "Do not view shared record";
	private static final String VIEW_LABEL = "View shared record";
	private static final String NO_SHARE_RECORD_LABEL = "No - do not share record";
	private static final String YES_SHARE_RECORD_LABEL = "Yes - share record";
	private static final String CONSENT_REFUSED_LABEL = "Consent refused";
	private static final String CONSENT_GIVEN_LABEL = "Consent given";
	private static final String CONSENT_NOT_ASKED_LABEL = "Consent not asked";
	private static final String NO_SHARE_DATA_LABEL = "No - do not share any data recorded here";
	private static final String YES_SHARE_DATA_LABEL = "Yes - share data with other organisations";
	/**
	 * Numeric consent codes shared by both directions: "Yes - share data..." (out) and "Consent
	 * given" (in) both map to 5, and the refusals both map to 6.
	 */
	public final static long CONSENT_YES_VALUE = 5L;
	public final static long CONSENT_NO_VALUE = 6L;
	public final static long NOT_ASKED_VALUE = 4L;
	
	/**
	 * Codes for the answer to the implied-consent question, which is asked only when the main
	 * answer is "Consent not asked" (4).
	 */
	public final static long IMPLIED_YES_VALUE = 7L;
	public final static long IMPLIED_NO_VALUE = 8L;
	
	/**
	 * Codes for the implied-consent type options, Policy and Mental capacity; 3 has no label in
	 * either direction, so describeConsent turns it into an empty string.
	 */
	public final static long POLICY_REASON_VALUE = 1L;
	public final static long MENTAL_CAPACITY_REASON_VALUE = 2L;
	public final static long UNUSED_STATE_VALUE = 3L;

	/**
	 * Set by loadPatient or setPatient; setSectionsVisible, checkShareInRules and saving all read
	 * it, so one of these must run before any selection event arrives.
	 */
	private Patient patientRecord = null;
	private SharingConsent inConsentRecord=null;
	private SharingConsent outConsentRecord = null;
	
	/**
	 * Reverse map from option text to consent code, built lazily on first use by
	 * lookupConsentValue and never rebuilt.
	 */
	private HashMap valueLookup = null;
	
	/**
	 * When true, saving hands the patient to PatientRecordPanel.saveAndShow; otherwise it returns
	 * to the primary screen.
	 */
	private boolean saveOnConfirm = false;
	/**
	 * Replaced by the real Save button each time getPatientActionButtons runs, so saveAndShow gets
	 * the button currently on screen.
	 */
	private ActionButton saveButtonLabel = new ActionButton();
//Sharing Data	
	boolean hasSharingData = false;
	private String sharingInConsentSetting = null;
	private String sharingInImpliedConsent = null;
	private String sharingInImpliedConsentType = null;
	private String sharingInImpliedConsentReason = null;
	private String sharingOutConsentSetting = null;
	private String sharingOutImpliedConsent = null;
	private String sharingOutImpliedConsentType = null;
	private String sharingOutImpliedConsentReason = null;
	
	
    /**
     * Registers this screen on all four radio groups only after buildLayout has placed them; the
     * label and field widgets are created by field initialisers, which run before this body.
     */
    public SharingConsentScreen()
    {
        buildLayout();
        sharingOutConsentGroup.addSelectionListener((SelectionListener) this);
        sharingInConsentGroup.addSelectionListener((SelectionListener) this);
        sharingOutImpliedPanel.addSelectionListener((SelectionListener) this);
        sharingInImpliedPanel.addSelectionListener((SelectionListener) this);
        WidgetUtils.setFontSize(sharingOutLabel, 16F);
        WidgetUtils.setFontSize(sharingInLabel, 16F);   
        WidgetUtils.setFontSize(notEnhancedLabel, 16F);
    }

    /**
     * Same setup as the default constructor, with the flag stored first so that saveConsent later
     * chooses between saveAndShow and the primary screen.
     */
    public SharingConsentScreen(boolean saveOnConfirm)
    {
    	this.saveOnConfirm = saveOnConfirm;
        buildLayout();
        sharingOutConsentGroup.addSelectionListener((SelectionListener) this);
        sharingInConsentGroup.addSelectionListener((SelectionListener) this);
        sharingOutImpliedPanel.addSelectionListener((SelectionListener) this);
        sharingInImpliedPanel.addSelectionListener((SelectionListener) this);
        WidgetUtils.setFontSize(sharingOutLabel, 16F);
        WidgetUtils.setFontSize(sharingInLabel, 16F);   
        WidgetUtils.setFontSize(notEnhancedLabel, 16F);
    }
    
    /**
     * Both sections go into sharingOutPanel, which the scroll pane wraps, so the order of the add
     * calls is the top-to-bottom order on screen. Each group's source property matches one of the
     * string accessors below, and the type panels and reason fields start hidden until
     * refreshVisibility decides.
     */
    private void buildLayout() {
    	
        setLayout(new BorderLayout(0, 0));
        add(sharingInHelper, "Center");
        sharingOutPanel.setLayout(sharingOutPanelLayout);
        sharingOutLabel.setText("Sharing Out");
        sharingOutPanel.add(sharingOutLabel);
        // The question labels are wrapped to a width of 700 so the long questions break across
        // lines.
        sharingOutQuestion.setRawHtml("Does the patient consent to the sharing of data recorded here with any other organisations that may care for the " +
            "patient?");
        sharingOutQuestion.layoutForWidth(700);
        sharingOutPanel.add(sharingOutQuestion);
        sharingOutPanel.add(sharingOutConsentGroup);
        sharingOutConsentGroup.add(sharingOutYesOption);
        sharingOutConsentGroup.add(sharingOutNoOption);
        sharingOutConsentGroup.add(sharingOutNotAskedOption);
        sharingOutConsentGroup.setLayout(sharingOutQuestionLayout);
        // These option texts must match the keys in initValueLookup and the literals in
        // validateInput exactly, because answers are stored and compared as this text.
        sharingOutYesOption.setText("Yes - share data with other organisations");
        sharingOutNoOption.setText("No - do not share any data recorded here");
        sharingOutNotAskedOption.setText("Consent not asked");
        sharingOutConsentGroup.setSourceProperty("SharingOutConsentSetting");
        sharingOutPanel.add(sharingOutImpliedPanel);
        sharingOutPanel.add(sharingOutImpliedTypePanel);
        sharingOutImpliedPanel.setLayout(sharingOutImpliedLayout);
        sharingOutImpliedPanel.add(sharingOutImpliedYesOption);
        sharingOutImpliedPanel.add(sharingOutImpliedNoOption);
        sharingOutImpliedPanel.setSourceProperty("SharingOutImpliedConsent");
        sharingOutImpliedYesOption.setText("Yes - share record");
        sharingOutImpliedNoOption.setText("No - do not share record");
        sharingOutImpliedTypePanel.setSourceProperty("SharingOutImpliedConsentType");
        sharingOutImpliedTypePanel.setVisible(false);
        sharingOutImpliedTypePanel.setLayout(sharingOutImpliedTypeLayout);
        sharingOutImpliedTypePanel.add(sharingOutPolicyOption);
        sharingOutImpliedTypePanel.add(sharingOutMentalCapacityOption);
        sharingOutPolicyOption.setText("Policy");
        sharingOutMentalCapacityOption.setText("Mental capacity");
        sharingOutPanel.add(sharingOutReasonField);
        sharingOutReasonField.setVisible(false);
        sharingOutReasonField.setGhostText("Enter reason for not asking consent");
        sharingOutReasonField.setSourceProperty("SharingOutImpliedConsentReason");
        sharingInLabel.setText("Sharing In");
        sharingOutPanel.add(sharingInLabel);
        sharingInQuestion.setRawHtml("Does the patient consent to the viewing of the data by this organisation that is recorded at other " +
            "care services that may care for the patient where the patient has agreed to make the data sharea" +
            "ble?");
        sharingInQuestion.layoutForWidth(700);
        sharingOutPanel.add(sharingInQuestion);
        sharingOutPanel.add(sharingInConsentGroup);
        sharingInConsentGroup.setSourceProperty("SharingInConsentSetting");
        sharingInConsentGroup.add(sharingInGivenOption);
        sharingInConsentGroup.add(sharingInRefusedOption);
        sharingInConsentGroup.add(sharingInNotAskedOption);
        sharingOutPanel.add(sharingInImpliedPanel);
        sharingOutPanel.add(sharingInImpliedTypePanel);
        sharingInConsentGroup.setLayout(sharingInConsentLayout);
        sharingInGivenOption.setText("Consent given");
        sharingInRefusedOption.setText("Consent refused");
        sharingInNotAskedOption.setText("Consent not asked");
        sharingInImpliedPanel.setLayout(sharingInImpliedLayout);
        sharingInImpliedPanel.add(sharingInImpliedViewOption);
        sharingInImpliedPanel.add(sharingInImpliedNoViewOption);
        sharingInImpliedTypePanel.setVisible(false);
        sharingInImpliedTypePanel.setLayout(sharingInImpliedTypeLayout);
        sharingInImpliedTypePanel.add(sharingInPolicyOption);
        sharingInImpliedTypePanel.add(sharingInMentalCapacityOption);
        sharingInImpliedViewOption.setText("View shared record");
        sharingInImpliedNoViewOption.setText("Do not view shared record");
        sharingInImpliedPanel.setSourceProperty("SharingInImpliedConsent");
        sharingInImpliedTypePanel.setSourceProperty("SharingInImpliedConsentType");
        sharingInPolicyOption.setText("Policy");
        sharingInMentalCapacityOption.setText("Mental capacity");
        sharingOutPanel.add(sharingInReasonField);
        sharingInReasonField.setVisible(false);
        sharingInReasonField.setGhostText("Enter reason for not asking consent");
        sharingInReasonField.setSourceProperty("SharingInImpliedConsentReason");
        // notEnhancedLabel is shown only when the sharing sections are hidden (see
        // setSectionsVisible).
        sharingOutPanel.add(sharingNotEnhancedPanel);
        notEnhancedLabel.setText("This patient is not enhanced sharing enabled.");
        sharingOutPanel.add(notEnhancedLabel);

    }

	@Override
	public String getScreenTitle() {
		return "Sharing";
	}

	@Override
	public void loadPatient(Patient patient) {
		patientRecord = patient;
		hasSharingData = patient.isEnhancedSharing();
		if (hasSharingData) {
			inConsentRecord = patient.getSharingInConsent();
			outConsentRecord = patient.getSharingOutConsent();

			// A missing record resets that direction's answers, so the previous patient's choices
			// are not carried over.
			if (inConsentRecord != null)
			{
				long setting = inConsentRecord.getConsentSetting();
				long impliedConsent = inConsentRecord.getImpliedConsent();
				long impliedType = inConsentRecord.getImpliedConsentType();
				
				sharingInConsentSetting = describeConsent( setting, 12L );
				sharingInImpliedConsent = describeConsent( impliedConsent, 12L );
				sharingInImpliedConsentType = describeConsent( impliedType, 12L );
				sharingInImpliedConsentReason = inConsentRecord.getImpliedConsentReason();
			}
			else
			{
				clearInConsent();
			}

			if (outConsentRecord != null)
			{
				long setting = outConsentRecord.getConsentSetting();
				long impliedConsent = outConsentRecord.getImpliedConsent();
				long impliedType = outConsentRecord.getImpliedConsentType();

				sharingOutConsentSetting = describeConsent(setting, 11L);
				sharingOutImpliedConsent = describeConsent(impliedConsent, 11L);
				sharingOutImpliedConsentType = describeConsent(impliedType, 11L);
				sharingOutImpliedConsentReason = outConsentRecord.getImpliedConsentReason();
			}
			else
			{
				clearOutConsent();
			}
		}
		else
		{
			inConsentRecord = null;
			outConsentRecord = null;
		}

		// Runs whether or not sharing data exists, so the sections or the not-enhanced message
		// match the newly loaded patient.
		refreshVisibility();
	}

	/**
	 * Starts by showing or hiding everything with setSectionsVisible, then narrows the view. For
	 * example, an out setting of "Consent not asked" (4) shows the implied panel, and an implied
	 * answer of "Yes - share record" (7) adds the type panel and reason field. validate() then
	 * lays out the form again after these changes.
	 */
	private void refreshVisibility()
	{
	        setSectionsVisible(hasSharingData);
	        
	        if ( hasSharingData )
	        {
	            boolean outNotAsked = lookupConsentValue( sharingOutConsentSetting ) == NOT_ASKED_VALUE;
	            boolean inNotAsked = lookupConsentValue( sharingInConsentSetting ) == NOT_ASKED_VALUE;
	            sharingOutImpliedPanel.setVisible( outNotAsked );
	            sharingInImpliedPanel.setVisible( inNotAsked );
	            // The extra outNotAsked test hides the type panel and reason when an implied yes
	            // is left over from before the main answer changed away from "Consent not asked".
	            boolean outImpliedYes = lookupConsentValue(sharingOutImpliedConsent) == IMPLIED_YES_VALUE && outNotAsked;
	            sharingOutImpliedTypePanel.setVisible( outImpliedYes );
	            sharingOutReasonField.setVisible( outImpliedYes );
	            boolean inImpliedYes = lookupConsentValue(sharingInImpliedConsent) == IMPLIED_YES_VALUE && inNotAsked;
	            sharingInImpliedTypePanel.setVisible( inImpliedYes );
	            sharingInReasonField.setVisible( inImpliedYes );
	        }
	        validate();
	}
	
	/**
	 * Returns -1 for null, empty or "-1", so unanswered questions never equal a real code. Any
	 * other string must be one of the option texts entered in initValueLookup.
	 */
	private long lookupConsentValue( String string )
	{
		if ( string == null || string.isEmpty() || string.equals("-1"))
			return -1;
		if ( valueLookup == null )
			initValueLookup();
		return ((Long) valueLookup.get(string)).longValue();
	}

    // 11 selects the sharing out labels, 12 the sharing in labels
    private String describeConsent( long consentValue, long consentType )
    {

        String label = "";

    	if ( consentType == 11L )
        	label = outConsentLabel( consentValue );
        else if ( consentType == 12L )
            label = inConsentLabel( consentValue );

        return label;
        
    }

	/**
	 * Wording for the sharing out section. A code with no branch, such as 3, returns "".
	 */
	private String outConsentLabel( long consentValue )
	{
		String label = "";

		if (consentValue == CONSENT_YES_VALUE)
			label = YES_SHARE_DATA_LABEL;
		else if (consentValue == CONSENT_NO_VALUE)
			label = NO_SHARE_DATA_LABEL;
		else if (consentValue == NOT_ASKED_VALUE)
			label = CONSENT_NOT_ASKED_LABEL;
		else if (consentValue == IMPLIED_YES_VALUE)
			label = YES_SHARE_RECORD_LABEL;
		else if (consentValue == IMPLIED_NO_VALUE)
			label = NO_SHARE_RECORD_LABEL;
		else if (consentValue == MENTAL_CAPACITY_REASON_VALUE)
			label = MENTAL_CAPACITY_LABEL;
		else if (consentValue == POLICY_REASON_VALUE)
			label = POLICY_LABEL;
		else if (consentValue == POLICY_REASON_VALUE)
			label = POLICY_LABEL;

		return label;
	}

	/**
	 * Same codes as outConsentLabel but with the sharing in wording, for example 7 gives "View
	 * shared record" instead of "Yes - share record".
	 */
	private String inConsentLabel( long consentValue )
	{
		String label = "";

		if (consentValue == CONSENT_YES_VALUE)
			label = CONSENT_GIVEN_LABEL;
		else if (consentValue == CONSENT_NO_VALUE)
			label = CONSENT_REFUSED_LABEL;
		else if (consentValue == NOT_ASKED_VALUE)
			label = CONSENT_NOT_ASKED_LABEL;
		else if (consentValue == IMPLIED_YES_VALUE)
			label = VIEW_LABEL;
		else if (consentValue == IMPLIED_NO_VALUE)
			label = DO_NOT_VIEW_LABEL;
		else if (consentValue == MENTAL_CAPACITY_REASON_VALUE)
			label = MENTAL_CAPACITY_LABEL;
		else if (consentValue == POLICY_REASON_VALUE)
			label = POLICY_LABEL;

		return label;

	}
    /**
     * Several option texts map to the same code, and "Consent not asked", "Policy" and "Mental
     * capacity" are used by both sections. The raw map stores autoboxed Long values, which is what
     * the cast in lookupConsentValue expects.
     */
    private void initValueLookup()
    {
        valueLookup = new HashMap();
        valueLookup.put("Yes - share data with other organisations", CONSENT_YES_VALUE);
        valueLookup.put("No - do not share any data recorded here", CONSENT_NO_VALUE);
        valueLookup.put("Consent not asked", NOT_ASKED_VALUE);
        valueLookup.put("Consent given", CONSENT_YES_VALUE);
        valueLookup.put("Consent refused", CONSENT_NO_VALUE);
        valueLookup.put("Yes - share record", IMPLIED_YES_VALUE);
        valueLookup.put("No - do not share record", IMPLIED_NO_VALUE);
        valueLookup.put("View shared record", IMPLIED_YES_VALUE);
        valueLookup.put("Do not view shared record", IMPLIED_NO_VALUE);
        valueLookup.put("Mental capacity", MENTAL_CAPACITY_REASON_VALUE);
        valueLookup.put("Policy", POLICY_REASON_VALUE);
    }

    /**
     * Every section control follows the flag, and notEnhancedLabel does the opposite.
     * refreshVisibility then hides the follow-up controls again as needed.
     */
    private void setSectionsVisible(boolean visible)
    {
        sharingOutLabel.setVisible( visible);
        sharingOutQuestion.setVisible( visible );
        sharingOutConsentGroup.setVisible( visible );
        sharingOutImpliedPanel.setVisible( visible );
        sharingOutImpliedTypePanel.setVisible( visible );
        sharingOutReasonField.setVisible( visible );
        sharingInLabel.setVisible( visible );
        sharingInQuestion.setVisible( visible );
        sharingInConsentGroup.setVisible( visible );
        sharingInImpliedPanel.setVisible( visible );
        sharingInImpliedTypePanel.setVisible( visible );
        sharingInReasonField.setVisible( visible );
        sharingNotEnhancedPanel.setVisible( visible );
        notEnhancedLabel.setVisible(!visible);

        	// For a new-sharing patient without enhanced sharing, the default message is replaced
        	// with one that explains the limitation.
        	if (patientRecord.isNewSharing() && !visible) {
        		notEnhancedLabel.setRawHtml("This functionality is not available to new sharing patients. <BR>" +
        				"If this is an enhanced sharing patient, re-retrieve the patient online");
        	}
    }
    
    /**
     * Despite its name, this sets no values. When the group that just changed has revealed a
     * follow-up control, it scrolls that control into view. For example, choosing "Consent not
     * asked" in the sharing in group scrolls to the in implied panel.
     */
    private void applyDefaultSelections(DataConnect dc)
    {
        if (dc.equals(sharingOutConsentGroup)) {
            if (lookupConsentValue(sharingOutConsentSetting) == NOT_ASKED_VALUE) {
                sharingInHelper.ensureVisible(sharingOutImpliedPanel);
            }
 
        } else if (dc.equals(sharingInConsentGroup)) {
            if (lookupConsentValue(sharingInConsentSetting) == NOT_ASKED_VALUE) {
                sharingInHelper.ensureVisible(sharingInImpliedPanel);
            }
 
        } else if (dc.equals(sharingOutImpliedPanel)) {
            if (lookupConsentValue(sharingOutImpliedConsent) == IMPLIED_YES_VALUE) {
                sharingInHelper.ensureVisible(sharingOutReasonField);
            }
        } else if (dc.equals(sharingInImpliedPanel)) {
            if (lookupConsentValue(sharingInImpliedConsent) == IMPLIED_YES_VALUE) {
                sharingInHelper.ensureVisible(sharingInReasonField);
            }
        }
    }
    
    /**
     * The command strings "Save Consent" and "Cancel Consent" given to addButton are the texts
     * that onText compares against, so they must stay identical. Both icons are the same image,
     * tinted with the ok and alert colours.
     */
    @Override
    public DataList getPatientActionButtons() {
    	DataList buttons = new DataList();
        Icon saveIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "Sharing.png", IconFactory.okColor);
        Icon cancelIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "Sharing.png", IconFactory.alertColor);
        
        saveButtonLabel = addButton("<HTML>Save<BR>Consent</HTML>", "Save Consent", saveIcon, buttons);
        addButton("<HTML>Cancel<BR>Consent</HTML>", "Cancel Consent", cancelIcon, buttons);

        return buttons;
    }


	@Override
	public void onText(String text) {
    	if (text.equals("Save Consent")) {
    		if (validateInput()) {
    		  saveConsent();
    		}
    	} else if (text.equals("Cancel Consent")) {
        	this.openPrimaryScreen();
        }
	}

	/**
	 * Checks run in a fixed order, and the first failure shows its message and stops. First both
	 * main answers must exist, then each "Consent not asked" needs an implied answer, then each
	 * implied yes needs a type and a reason, and last come the share-in rules.
	 */
	private boolean validateInput() {
		if (sharingOutConsentSetting == null) {
			WidgetUtils.showMessage("You must choose a sharing out consent.");
			return false;
		}
		
		if (sharingInConsentSetting == null) {
			WidgetUtils.showMessage("You must choose a sharing in consent.");
			return false;
		}
		
		if (sharingOutConsentSetting.equals("Consent not asked")) {
			if (StringUtils.isEmpty(sharingOutImpliedConsent)) {
				WidgetUtils.showMessage("You must choose an implied sharing out consent.");
				return false;
			}
		}
		
		if (sharingInConsentSetting.equals("Consent not asked")) {
			if (StringUtils.isEmpty(sharingInImpliedConsent)) {
				WidgetUtils.showMessage("You must choose an implied sharing in consent.");
				return false;
			}
		}
		
		// An implied yes is refused outright in the environment that Session2.isChinaEnvironment
		// reports, before the type and reason are checked.
		if (sharingOutImpliedConsent != null && sharingOutImpliedConsent.equals("Yes - share record")) {
			if (Session2.isChinaEnvironment()) {
				DiagnosticLog.logErrorMessage("Trying to save an implied consent in China, which does not allow it");
				WidgetUtils.showMessage("You cannot record implied consents.");
				return false;
			}
		    if (StringUtils.isEmpty(sharingOutImpliedConsentType)) {
				WidgetUtils.showMessage("You must choose an implied sharing out type.");
				return false;
			}
			if (StringUtils.isEmpty(sharingOutImpliedConsentReason)) {
				WidgetUtils.showMessage("You must enter an implied sharing out reason.");
				return false;
			}
		}
		
		if (sharingInImpliedConsent != null && sharingInImpliedConsent.equals("View shared record")) {
			if (Session2.isChinaEnvironment()) {
				DiagnosticLog.logErrorMessage("Trying to save an implied consent in China, which does not allow it");
				WidgetUtils.showMessage("You cannot record implied consents.");
				return false;
			}
		    if (StringUtils.isEmpty(sharingInImpliedConsentType)) {
				WidgetUtils.showMessage("You must choose an implied sharing in type.");
				return false;
			}
			if (StringUtils.isEmpty(sharingInImpliedConsentReason)) {
				WidgetUtils.showMessage("You must enter an implied sharing in reason.");
				return false;
			}
			
        }
		
		if ( ! checkShareInRules() )
			return false;
		
		return true;
	}
	
	/**
	 * Passes when the patient has no share-in rule. A rule without a result blocks every save. A
	 * refusal, or an implied "Do not view shared record", is blocked only when the in consent has
	 * changed and the rule gives a non-blank message, which then shows for 5000 ms.
	 */
	private boolean checkShareInRules() {
		ShareInRule shareInRule = patientRecord.getShareInRule();
		if (!(shareInRule != null))
		{
			return true;
		}

		if ( shareInRule.getShareInRuleResult() == null )
		{
			Log.debug( "Trying to record sharing consent with null ShareInRuleResult. ShareInRule ID: " + shareInRule.getUniqueId() );
			WidgetUtils.showMessage("You cannot save the consent of this patient in Mobile Working because they are enabled for the Share In Rules functionality.");
			return false;			
		}
		
		boolean patientLocalOnly = sharingInImpliedConsent != null && sharingInImpliedConsent.equals("Do not view shared record");
		if (sharingInConsentSetting.equals("Consent refused") || patientLocalOnly)
		{
			if ( consentChanged() )
			{
				String message = shareInRule.getConsentMessage(patientRecord );
				if ( ! StringUtils.isBlank( message, false ) )
				{
					WidgetUtils.showMessageTimed( message, 5000 );
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Compares only the sharing in consent (direction 12) and treats a patient with no stored
	 * record as changed. For example, with 6 stored and "Consent refused" chosen with no implied
	 * answer, resolveConsentValue(6, -1) gives 6, so the consent is unchanged and the rule message
	 * is skipped.
	 */
	private boolean consentChanged() {
		SharingConsent existing = patientRecord.getConsentRecord( 12L );
		if ( existing == null )
		{
			return true;
		}
		else
		{
			long setting = resolveConsentValue( lookupConsentValue( sharingInConsentSetting ), lookupConsentValue( sharingInImpliedConsent ) );
			return existing.getSetting().longValue() != setting;
		}
	}

	/**
	 * Writes the in record before the out record, each with its final code from
	 * resolveConsentValue. For example, "Consent not asked" with "Yes - share record" saves 7
	 * rather than 4.
	 */
	private void saveConsent() {
	    saveConsentRecord( 12L, 	resolveConsentValue( lookupConsentValue( sharingInConsentSetting ),  lookupConsentValue( sharingInImpliedConsent ) ), sharingInImpliedConsentType, sharingInImpliedConsentReason );
	    saveConsentRecord(11L,
	            resolveConsentValue(lookupConsentValue(sharingOutConsentSetting),  lookupConsentValue(sharingOutImpliedConsent)),
	            sharingOutImpliedConsentType, sharingOutImpliedConsentReason);
		if (saveOnConfirm) {
			PatientRecordPanel.saveAndShow( patientRecord, saveButtonLabel );
		}  else {
			openPrimaryScreen();
		}
	}

	/**
	 * Despite the parameter names, this serves both directions. The type text becomes its code
	 * (Policy 1, Mental capacity 2), or -1 when no type is chosen, before
	 * SharingConsent.saveConsent stores it along with the reason.
	 */
	private void saveConsentRecord(long inconsentCode, long resolveConsentValue, String sharingInImpliedConsentType2, String sharingInImpliedConsentReason2) {
		long consentType = lookupConsentValue( sharingInImpliedConsentType2);
		SharingConsent.saveConsent( patientRecord, inconsentCode, resolveConsentValue, consentType, sharingInImpliedConsentReason2 );
	     
	}

	// the implied value wins when one was chosen
	private long resolveConsentValue( long x, long y )
	{
		return y != -1L ? y : x;
	}
	
	/**
	 * Resets the reason to an empty string rather than null, which matches how clearHiddenValues
	 * resets it.
	 */
	private void clearOutConsent()
	{
		sharingOutConsentSetting = null;
		sharingOutImpliedConsent = null;
		sharingOutImpliedConsentType = null;
		sharingOutImpliedConsentReason = "";
	}
	
	private void clearInConsent()
	{
		sharingInConsentSetting = null;
		sharingInImpliedConsent = null;
		sharingInImpliedConsentType = null;
		sharingInImpliedConsentReason = "";
	}
	
	/**
	 * The public accessors below are the properties named in the setSourceProperty calls, and
	 * validation and saving read their values.
	 */
	public String getSharingInConsentSetting() {
		return sharingInConsentSetting;
	}

	public void setSharingInConsentSetting(String sharingInConsentSetting) {
		this.sharingInConsentSetting = sharingInConsentSetting;
	}

	public String getSharingInImpliedConsent() {
		return sharingInImpliedConsent;
	}

	public void setSharingInImpliedConsent(String sharingInImpliedConsent) {
		this.sharingInImpliedConsent = sharingInImpliedConsent;
	}

	public String getSharingInImpliedConsentType() {
		return sharingInImpliedConsentType;
	}

	public void setSharingInImpliedConsentType(String sharingInImpliedConsentType) {
		this.sharingInImpliedConsentType = sharingInImpliedConsentType;
	}

	public String getSharingInImpliedConsentReason() {
		return sharingInImpliedConsentReason;
	}

	public void setSharingInImpliedConsentReason(
			String sharingInImpliedConsentReason) {
		this.sharingInImpliedConsentReason = sharingInImpliedConsentReason;
	}

	public String getSharingOutConsentSetting() {
		return sharingOutConsentSetting;
	}

	public void setSharingOutConsentSetting(String sharingOutConsentSetting) {
		this.sharingOutConsentSetting = sharingOutConsentSetting;
	}

	public String getSharingOutImpliedConsent() {
		return sharingOutImpliedConsent;
	}

	public void setSharingOutImpliedConsent(String sharingOutImpliedConsent) {
		this.sharingOutImpliedConsent = sharingOutImpliedConsent;
	}

	public String getSharingOutImpliedConsentType() {
		return sharingOutImpliedConsentType;
	}

	public void setSharingOutImpliedConsentType(String sharingOutImpliedConsentType) {
		this.sharingOutImpliedConsentType = sharingOutImpliedConsentType;
	}

	public String getSharingOutImpliedConsentReason() {
		return sharingOutImpliedConsentReason;
	}

	public void setSharingOutImpliedConsentReason(
			String sharingOutImpliedConsentReason) {
		this.sharingOutImpliedConsentReason = sharingOutImpliedConsentReason;
	}

	public Patient getPatient() {
		return patientRecord;
	}

	public void setPatient(Patient patient) {
		this.patientRecord = patient;
	}

	@Override
	public void onSelect(DataConnect dc) {
		if (dc.equals(sharingOutConsentGroup) || dc.equals(sharingInConsentGroup) || dc.equals(sharingOutImpliedPanel) || dc.equals(sharingInImpliedPanel)) {
			refreshVisibility();
			clearHiddenValues();
			applyDefaultSelections(dc);
		}
	}

	/**
	 * Clears answers behind hidden controls so that a stale implied answer, type or reason is
	 * neither validated nor saved. For example, changing the out setting from "Consent not asked"
	 * to a yes hides the out implied panel and sets sharingOutImpliedConsent to null.
	 */
	private void clearHiddenValues() {
		if(!sharingOutImpliedPanel.isVisible()){
			sharingOutImpliedConsent = null;
		}
		if(!sharingOutImpliedTypePanel.isVisible()){
			sharingOutImpliedConsentType = null;
			sharingOutImpliedConsentReason = "";
		}
		if(!sharingInImpliedPanel.isVisible()){
			sharingInImpliedConsent = null;
		}
		if(!sharingInImpliedTypePanel.isVisible()){
			sharingInImpliedConsentType = null;
			sharingInImpliedConsentReason = "";
		}
		releaseAll();
	}
	
	
		

	/**
	 * Holds both the sharing out and sharing in sections. It is declared before sharingInHelper so
	 * that it already exists when the scroll pane is built around it.
	 */
	private final BasePanel sharingOutPanel = new BasePanel();
	private final RadioGroupPanel sharingInImpliedPanel = new RadioGroupPanel();
	private final RadioGroupPanel sharingOutImpliedPanel = new RadioGroupPanel();
	/**
	 * Each group has its own column layout instance, assigned in buildLayout.
	 */
	private final ColumnWrapLayout sharingOutPanelLayout = new ColumnWrapLayout(0, true, false);
	private final ColumnWrapLayout sharingOutQuestionLayout = new ColumnWrapLayout(0, true, false);
	private final ColumnWrapLayout sharingInConsentLayout = new ColumnWrapLayout(0, true, false);
	private final ColumnWrapLayout sharingOutImpliedLayout = new ColumnWrapLayout(0, true, false);
	private final ColumnWrapLayout sharingInImpliedLayout = new ColumnWrapLayout(0, true, false);
	private final ColumnWrapLayout sharingOutImpliedTypeLayout = new ColumnWrapLayout(0, true, false);
	private final ColumnWrapLayout sharingInImpliedTypeLayout = new ColumnWrapLayout(0, true, false);
	private final ReusableLabel sharingOutLabel = new ReusableLabel();
	private final ReusableLabel sharingOutQuestion = new ReusableLabel();
	private final TextRadioButton sharingOutYesOption = new TextRadioButton();
	private final TextRadioButton sharingOutNoOption = new TextRadioButton();
	private final TextRadioButton sharingOutNotAskedOption = new TextRadioButton();
	private final ReusableLabel sharingInLabel = new ReusableLabel();
	private final ReusableLabel sharingInQuestion = new ReusableLabel();
	private final TextRadioButton sharingInGivenOption = new TextRadioButton();
	private final TextRadioButton sharingInRefusedOption = new TextRadioButton();
	private final TextRadioButton sharingInNotAskedOption = new TextRadioButton();
	/**
	 * The scroll pane is the screen's centre component and the target of ensureVisible in
	 * applyDefaultSelections.
	 */
	private final AnimatedScrollPane sharingInHelper = new AnimatedScrollPane(sharingOutPanel,22,30);
	private final RadioGroupPanel sharingOutConsentGroup = new RadioGroupPanel();
	private final TextRadioButton sharingOutImpliedYesOption = new TextRadioButton();
	private final TextRadioButton sharingOutImpliedNoOption = new TextRadioButton();
	private final TextRadioButton sharingInImpliedViewOption = new TextRadioButton();
	private final TextRadioButton sharingInImpliedNoViewOption = new TextRadioButton();
	private final TextRadioButton sharingOutPolicyOption = new TextRadioButton();
	private final TextRadioButton sharingOutMentalCapacityOption = new TextRadioButton();
	private final TextRadioButton sharingInPolicyOption = new TextRadioButton();
	/**
	 * Only this option receives its text in the constructor; buildLayout sets the same text again,
	 * as it does for the others.
	 */
	private final TextRadioButton sharingInMentalCapacityOption = new TextRadioButton("Mental capacity");
	private final RadioGroupPanel sharingOutImpliedTypePanel = new RadioGroupPanel();
	private final RadioGroupPanel sharingInImpliedTypePanel = new RadioGroupPanel();
	private final RadioGroupPanel sharingInConsentGroup = new RadioGroupPanel();
	private final GhostTextField sharingOutReasonField = new GhostTextField();
	private final GhostTextField sharingInReasonField = new GhostTextField();
	/**
	 * Added to the form and shown with the sections, but given no content here.
	 */
	private final BasePanel sharingNotEnhancedPanel = new BasePanel();
	private final ReusableLabel notEnhancedLabel = new ReusableLabel();

}
