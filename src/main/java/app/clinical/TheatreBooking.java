/*
 * Entity for a theatre booking that stores its unit, patient, operation date, procedure text and
 * three flags in one XML tag. writeRecord and fromData pass the same default for each id and the
 * procedure text. The booking is referenced by its operation date and procedure text, and counts
 * as completed once that date is before now.
 */
package app.clinical;

/*
 * A theatre booking for a patient.
 */
public final class TheatreBooking
extends UniqueEntity
implements Referenceable {

	private String  unitUid;
	private String  patientUid;
	private FuzzyDate operationDate;
	private String  mainProcedureDesc;
	private boolean isCancelled;
	private boolean isDeleted;
	private boolean isRequest;

	public TheatreBooking() {
		this.unitUid = "";
		this.patientUid = "";
		// New bookings start dated now and with empty ids, whereas reading a tag without the id
		// attributes gives the default string instead.
		this.operationDate = FuzzyDate.now();
		this.mainProcedureDesc = "";
		this.isCancelled = false;
		this.isDeleted = false;
		this.isRequest = false;
	}

	static public TheatreBooking fromStorage(XmlTag xml) {
		TheatreBooking instance = new TheatreBooking();
		instance.fromData(xml);
		return instance;
	}

	@Override
	public void writeRecord(XmlTag xml, boolean complete) {
		// The third argument of each call is the same default that fromData falls back to; the
		// three flags are written with setYesNoAttribute on every call.
		xml.setAttributeIfChanged("UnitUid", unitUid, "ffffffffffffffff");
		xml.setAttributeIfChanged("PatientUid", patientUid, "ffffffffffffffff");
		xml.setDateTimeIfNotNull("OperationDate", operationDate);
		xml.setAttributeIfChanged("MainProcedureDesc", mainProcedureDesc, "");
		xml.setYesNoAttribute("IsCancelled", isCancelled);
		xml.setYesNoAttribute("IsDeleted", isDeleted);
		xml.setYesNoAttribute("IsRequest", isRequest);
	}

	@Override
	public void fromData(XmlTag xml) {
		unitUid = xml.getAttributeOr("UnitUid", "ffffffffffffffff");
		patientUid = xml.getAttributeOr("PatientUid", "ffffffffffffffff");
		// A missing date reads as null, unlike the constructor's now; isCompleted and
		// setDateTimeIfNotNull both allow for that.
		operationDate = xml.getDateTimeValueOr("OperationDate", (FuzzyDate) null);
		mainProcedureDesc = xml.getAttributeOr("MainProcedureDesc", "");
		isCancelled = xml.getFlagAttributeOr("IsCancelled", false);
		isDeleted = xml.getFlagAttributeOr("IsDeleted", false);
		isRequest = xml.getFlagAttributeOr("IsRequest", false);
	}

	@Override
	public String getTagName() {
		return "TheatreBooking";
	}

	/**
	 * Used by newInstance, so each new instance starts with the constructor defaults.
	 */
	public TheatreBooking createBooking() {
		return new TheatreBooking();
	}

	/**
	 * The unique id of the unit this booking is for.
	 */
	public String getUnitUid() {
		return unitUid;
	}
	public void setUnitUid(String unitUid) {
		this.unitUid = unitUid;
	}

	public String getPatientUid() {
		return patientUid;
	}
	public void setPatientUid(String patientUid) {
		this.patientUid = patientUid;
	}

	public FuzzyDate getOperationDate() {
		return operationDate;
	}
	public void setOperationDate(FuzzyDate operationDate) {
		this.operationDate = operationDate;
	}

	/**
	 * Free text description of the main procedure.
	 */
	public String getMainProcedureDesc() {
		return mainProcedureDesc;
	}
	public void setMainProcedureDesc(String mainProcedureDesc) {
		this.mainProcedureDesc = mainProcedureDesc;
	}

	public boolean getCancelled() {
		return isCancelled;
	}
	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	public boolean getDeleted() {
		return isDeleted;
	}
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean getRequest() {
		return isRequest;
	}
	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

	/** The date the booking is referenced by: its operation date. */
	@Override
	public FuzzyDate getReference() {
		return getDateValue();
	}

	/** The key the booking is referenced by: its main procedure. */
	@Override
	public String getKey() {
		return getMainProcedureDesc();
	}

	public boolean isCancelled() {
		return getCancelled();
	}

	/** A booking is completed once its operation date has passed. */
	public boolean isCompleted() {
		// False when no date is set; otherwise compares against the current time on each call, so
		// the result can change as time passes.
		return operationDate != null && operationDate.isBefore(FuzzyDate.now());
	}

	@Override
	public UniqueEntity newInstance() {
		return createBooking();
	}

	public FuzzyDate getDateValue() {
		return getOperationDate();
	}

	/**
	 * Reads a booking from a node of the patient tree, as fromStorage does.
	 */
	public static TheatreBooking fromXml(XmlNode node) {
		// The node must be an XmlTag, or the cast throws ClassCastException.
		return fromStorage((XmlTag) node);
	}

}
