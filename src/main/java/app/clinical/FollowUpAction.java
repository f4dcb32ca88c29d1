/*
 * Fixed set of follow-up actions, each with its own single-bit flag, a translated label and a log
 * code. Selections are stored as lists of flags. toFlags turns chosen actions into flags, and
 * filterActions turns stored flags back into actions in defaultActions order rather than stored
 * order. The private constructor leaves the ten constants as the only instances.
 */
package app.clinical;

public final class FollowUpAction implements RecordKinds {
	/**
	 * Flags are successive powers of two from 256 to 131072, so each action occupies a separate
	 * bit.
	 */
	public static final FollowUpAction SEE_DOCTOR = create(256L, TranslationCalls.translate("Make an appointment to see doctor"), "FaSeeDoctor");
	public static final FollowUpAction SEE_NURSE = create(512L, TranslationCalls.translate("Make an appointment to see nurse"), "FaSeeNurse");
	public static final FollowUpAction SPEAK_DOCTOR = create(1024L, TranslationCalls.translate("Need to speak to doctor"), "FaSpeakDoctor");
	public static final FollowUpAction REPEAT_TEST = create(2048L, TranslationCalls.translate("Need to repeat test"), "FaRepeatTest");
	public static final FollowUpAction REQUEST_NOTES = create(4096L, TranslationCalls.translate("Request Notes"), "FaRequestNotes");
	public static final FollowUpAction PICK_UP_SCRIPT = create(8192L, TranslationCalls.translate("Patient To Pick Up Script"), "FaPickUpScript");
	public static final FollowUpAction PHONE_PATIENT = create(16384L, TranslationCalls.translate("Communicate Patient"), "FaPhonePatient");
	public static final FollowUpAction NO_ACTION = create(32768L, TranslationCalls.translate("No Further Action"), "FaNoAction");
	public static final FollowUpAction SPEAK_NURSE = create(65536L, TranslationCalls.translate("Need to speak to nurse"), "FaSpeakNurse");
	public static final FollowUpAction OTHER = create(131072L, TranslationCalls.translate("Other", "Follow-up action of 'other'"), "FaOther");
	
	private long flag = -1;
	private String label = "";
	private String logCode = "";
	
	private FollowUpAction(long flag, String label, String logCode) {
		this.flag = flag;
		this.label = label;
		this.logCode = logCode;
	}
	
	private static FollowUpAction create(long flag, String label, String logCode) {
		return new FollowUpAction(flag, label, logCode);
	}
	
	/**
	 * A new list is built on every call, so changes one caller makes to it do not reach others.
	 * This order is also the order filterActions returns.
	 */
	public static DataList defaultActions() {
		DataList defaultActions = new DataList();
		
		// No Further Action comes first
		defaultActions.add(NO_ACTION);
		defaultActions.add(SEE_DOCTOR);
		defaultActions.add(SEE_NURSE);
		defaultActions.add(SPEAK_DOCTOR);
		defaultActions.add(REPEAT_TEST);
		defaultActions.add(REQUEST_NOTES);
		defaultActions.add(PICK_UP_SCRIPT);
		defaultActions.add(PHONE_PATIENT);
		defaultActions.add(SPEAK_NURSE);
		defaultActions.add(OTHER);
		
		return defaultActions;
	}

	public long getFlag() {
		return flag;
	}

	public String getLabel() {
		return label;
	}
	
	public String getLogCode() {
		return logCode;
	}
	
	public static DataList filterActions(DataList flags) {
		DataList filteredActions = new DataList();
		FlagSet fs = new FlagSet(flags);
		DataList defaultActions = defaultActions();
		
		// Walks defaultActions rather than the input, so unknown flags are dropped and duplicates
		// collapse. For example, flags [2048, 256, 999] give SEE_DOCTOR then REPEAT_TEST.
		for (int i=0; i<defaultActions.size(); i++) {
			FollowUpAction action = (FollowUpAction) defaultActions.get(i);
			filteredActions.addIf(action, fs.containsLong(action.getFlag()));
		}
		
		return filteredActions;
	}

	public static DataList toFlags(DataList actions) {
		DataList flags = new DataList();
		
		// Keeps input order and duplicates. An element that is not a FollowUpAction fails the cast
		// with ClassCastException.
		for (int i=0; i<actions.size(); i++) {
			FollowUpAction action = (FollowUpAction) actions.get(i);
			flags.addLong(action.getFlag());
		}
		
		return flags;
	}
	
}
