/*
 * OrgSettings holds an organisation's settings for appointment reasons, medication requests, a
 * standing announcement and a map of servlet messages keyed by label. loadFrom copies them from
 * the "OrgSettings" child of a root tag, and toSettings writes them back under the same attribute
 * names so the two round-trip. The several message getters are one lookup into the map.
 */
package app.clinical;

public class OrgSettings implements PatientApiConstants, ProtocolConstants3 {

	private String permNotificationMessage = "";

	/**
	 * The defaults here are the same ones loadFrom passes when an attribute is missing: 600
	 * characters, reasons and drug notes required (1), and custom requests allowed.
	 */
	private int apptReasonMaxLength = 600;
	
	private int apptReasonRequired = 1;
	
	private int medReqReasonRequired = 1;
	
	private boolean medReqCustom = true;
	
	private int medReqDrugNotesRequired = 1; 

	private KeyValueMap servletMessages = new KeyValueMap();

	public void loadFrom(final XmlTag rootTag) {
		final XmlTag settingsTag = rootTag.getSingleChildByName("OrgSettings");
		// Without an OrgSettings child, every field keeps its current value.
		if (settingsTag != null) {
			permNotificationMessage = settingsTag.getStringAttributeOr("PermNotificationMessage", "");
			apptReasonMaxLength = settingsTag.getIntAttribute("ApptReasonMaxLength", 600);
			apptReasonRequired = settingsTag.getIntAttribute("ApptReasonRequired", 1);
			medReqReasonRequired = settingsTag.getIntAttribute("MedReqReasonRequired", 1);
			medReqCustom = settingsTag.getFlagAttributeOr("MedReqCustom", true);
			// The attribute is "MedReqDrugNotesReq", shorter than the field name. toSettings
			// writes the same short form.
			medReqDrugNotesRequired = settingsTag.getIntAttribute("MedReqDrugNotesReq", 1);
			// Replaces the whole message map with the tag's child map, so messages put before
			// loading are dropped.
			servletMessages = settingsTag.getChildMap("ServletMessages");
		}
	}

	public XmlTag saveTo(final XmlTag rootTag) {
		// Builds a fresh tag and attaches it to rootTag. Calling this twice adds two OrgSettings
		// children.
		final XmlTag settingsTag = toSettings();
		rootTag.addChild(settingsTag);
		return settingsTag;
	}

	public XmlTag toSettings() {
		final XmlTag settingsTag = new XmlTag("OrgSettings");
		settingsTag.setStringAttribute("PermNotificationMessage", permNotificationMessage);
		settingsTag.setIntAttribute("ApptReasonMaxLength", apptReasonMaxLength);
		settingsTag.setIntAttribute("ApptReasonRequired", apptReasonRequired);
		settingsTag.setIntAttribute("MedReqReasonRequired", medReqReasonRequired);
		settingsTag.setYesNoAttribute("MedReqCustom", medReqCustom);
		settingsTag.setIntAttribute("MedReqDrugNotesReq", medReqDrugNotesRequired);
		settingsTag.setChildAttributeMap("ServletMessages", servletMessages);
		return settingsTag;
	}

	public String getPermNotificationMessage() {
		return permNotificationMessage;
	}

	public void setPermNotificationMessage(final String permNotificationMessage) {
		this.permNotificationMessage = permNotificationMessage;
	}

	public void setListSlots(final String listSlots) {
		// Stored under the "ListSlots" message key, so getMessage("ListSlots") returns it.
		servletMessages.put("ListSlots", listSlots);
	}

	public int getApptReasonMaxLength() {
		return apptReasonMaxLength;
	}

	public void setApptReasonMaxLength(final int apptMaxReasonLength) {
		apptReasonMaxLength = apptMaxReasonLength;
	}

	public int getApptReasonRequired() {
		return apptReasonRequired;
	}

	public void setApptReasonRequired(final int apptReasonRequired) {
		this.apptReasonRequired = apptReasonRequired;
	}

	public void setMedication(final String medication) {
		servletMessages.put("Medication", medication);
	}

	public int getMedReqReasonRequired() {
		return medReqReasonRequired;
	}

	public void setMedReqReasonRequired(final int medReqReasonRequired) {
		this.medReqReasonRequired = medReqReasonRequired;
	}

	public boolean isMedReqCustom() {
		return medReqCustom;
	}

	public void setMedReqCustom(final boolean medReqCustom) {
		this.medReqCustom = medReqCustom;
	}

	public int getMedReqDrugNotesRequired() {
		return medReqDrugNotesRequired;
	}

	public void setMedReqDrugNotesRequired(final int medReqDrugNotesRequired) {
		this.medReqDrugNotesRequired = medReqDrugNotesRequired;
	}

	public void setServletMessages(KeyValueMap messages) {
		servletMessages = messages;
	}

	public String getMessage(final String sourceLabel) {
		// A null map is logged and "" is returned. A label missing from the map also gives "".
		if (servletMessages == null) {
			Log.debug("Trying to get message for [" + sourceLabel + "] but hashmap is null.");
			return "";
		}
		return (String) servletMessages.getOrElse(sourceLabel, "");
	}

	public String getText(final String sourceLabel) {
		// getText, getDisplayText and getExtensionValue all do the same map lookup.
		return getMessage(sourceLabel);
	}

	public String getDisplayText(final String sourceLabel) {
		return getMessage(sourceLabel);
	}

	public String getExtensionValue(final String sourceLabel) {
		return getMessage(sourceLabel);
	}

	/** Whether patients may request medication not on their list. */
	public boolean allowsCustomRequests() {
		return isMedReqCustom();
	}

	/** The organisation's standing announcement shown to its patients. */
	public String getAnnouncementText() {
		return getPermNotificationMessage();
	}

}
