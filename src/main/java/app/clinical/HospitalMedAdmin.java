package app.clinical;

import java.util.Comparator;

/**
 * An administration recorded against one dose slot of a hospital medication order: when it was
 * due, how much was given (or why none was) and the batch details. The stored kind is
 * HospitalMedicationAdministration.
 */
public abstract class HospitalMedAdmin extends AbstractClinicalEntry
{
	public static final long FULLY_ADMINISTERED = 1L;
	public static final long PARTIALLY_ADMINISTERED = 2L;
	public static final long ADMINISTRATION_IN_PROGRESS = 3L;

	/** The reasons a dose was not given, by code. */
	private static final String[] NOT_ADMINISTERED_REASONS = {
		"Patient refused", "Patient unavailable", "Medication unavailable", "Nil by mouth",
		"Withheld on clinical grounds" };
	private static final long FIRST_REASON_CODE = 4L;

	/** Most recently due first. */
	public static final Comparator SCHEDULE_ORDER = new Comparator()
	{
		@Override
		public int compare(Object a, Object b)
		{
			return compareDates(((HospitalMedAdmin) b).getScheduledDate(), ((HospitalMedAdmin) a).getScheduledDate());
		}
	};

	/** Most recently given first. */
	public static final Comparator ORDER_COMPARATOR = new Comparator()
	{
		@Override
		public int compare(Object a, Object b)
		{
			return compareDates(((HospitalMedAdmin) b).getAdministrationDate(), ((HospitalMedAdmin) a).getAdministrationDate());
		}
	};

	private String scheduleUniqueId = "";
	private String medicationUniqueId = "";
	private FuzzyDate scheduledDate = null;
	private double amountAdministered = 0;
	private long adminType = -1;
	private boolean selfAdmin = false;
	private FuzzyDate expiry = null;
	private String batchNumber = "";

	private static int compareDates(FuzzyDate a, FuzzyDate b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		return Long.compare(a.getMillis(), b.getMillis());
	}

	/**
	 * A new administration of the entry's slot, recorded on event and added to its patient.
	 */
	public static HospitalMedAdmin create(DatedEntry entry, Event event)
	{
		HospitalMedAdmin admin = new HospitalMedicationAdministration();
		admin.initNew();
		admin.setEvent(event);
		MedSchedule slot = entry.getEntry();
		admin.scheduleUniqueId = slot.getUniqueId();
		if (slot.getMedicationRef() != null)
			admin.medicationUniqueId = slot.getMedicationRef().getUniqueId();
		// An as-required slot has no time, so its administration is due on the entry's date.
		admin.scheduledDate = FuzzyDate.isNullOrSpecial(slot.getTime()) ? entry.getDate() : entry.getSortDate();
		if (event.getPatient() != null)
			event.getPatient().getHospitalMedicationAdministrations().add(admin);
		return admin;
	}

	/**
	 * The reasons a dose can be recorded as not given, as code/label choices.
	 */
	public static DataList getAdminTypesAvailable()
	{
		DataList types = new DataList();
		for (int i = 0; i < NOT_ADMINISTERED_REASONS.length; i++)
			types.add(new ChoiceEntry(Long.valueOf(FIRST_REASON_CODE + i), NOT_ADMINISTERED_REASONS[i]));
		return types;
	}

	public static String getAdminTypeText(long adminType)
	{
		if (adminType == FULLY_ADMINISTERED)
			return "Administered";
		if (adminType == PARTIALLY_ADMINISTERED)
			return "Partially administered";
		if (adminType == ADMINISTRATION_IN_PROGRESS)
			return "Administration in progress";
		int index = (int) (adminType - FIRST_REASON_CODE);
		if (index >= 0 && index < NOT_ADMINISTERED_REASONS.length)
			return "Not administered: " + NOT_ADMINISTERED_REASONS[index];
		return "Not administered";
	}

	@Override
	public String getTagName()
	{
		return "HospitalMedAdmin";
	}

	@Override
	public void writeTo(XmlTag tag, boolean forSave)
	{
		tag.setAttribute("ScheduleUid", scheduleUniqueId);
		tag.setAttribute("MedicationUid", medicationUniqueId);
		tag.setDateTimeIfNotNull("ScheduledDate", scheduledDate);
		tag.setDoubleAttribute("Amount", amountAdministered);
		tag.setLongAttribute("AdminType", adminType);
		tag.setYesIfTrue("SelfAdmin", selfAdmin);
		tag.setDateTimeIfNotNull("Expiry", expiry);
		tag.setAttribute("BatchNumber", batchNumber);
	}

	@Override
	public void readFrom(XmlTag tag)
	{
		scheduleUniqueId = tag.getAttributeOr("ScheduleUid", "");
		medicationUniqueId = tag.getAttributeOr("MedicationUid", "");
		scheduledDate = tag.getDateTimeRaw("ScheduledDate");
		amountAdministered = tag.getDoubleAttributeOr("Amount", 0);
		adminType = tag.getLongAttributeOr("AdminType", -1L);
		selfAdmin = tag.getFlagAttribute("SelfAdmin");
		expiry = tag.getDateTimeRaw("Expiry");
		batchNumber = tag.getAttributeOr("BatchNumber", "");
	}

	/** True when the dose was recorded as not given. */
	public boolean isNotToBeAdministered()
	{
		return adminType >= FIRST_REASON_CODE;
	}

	/** When the dose was given: the date of the event it was recorded on. */
	public FuzzyDate getAdministrationDate()
	{
		return getEvent() == null ? scheduledDate : getDtEvent();
	}

	/**
	 * "Administered 2 on 01/02/2024 10:00 (due 01/02/2024 10:00)".
	 */
	public String getAdministrationText()
	{
		StringBuilder text = new StringBuilder(getAdminTypeText(adminType));
		if (!isNotToBeAdministered())
			text.append(' ').append(HospitalMedication.formatDose(amountAdministered));
		FuzzyDate given = getAdministrationDate();
		if (given != null)
			text.append(" on ").append(FuzzyDate.formatDateTime(given));
		if (scheduledDate != null)
			text.append(" (due ").append(FuzzyDate.formatDateTime(scheduledDate)).append(')');
		return text.toString();
	}

	@Override
	public String getTypeDescription()
	{
		return "Medication Administration";
	}

	/**
	 * The medication given (its order's name, when the patient holds the order), then what was
	 * given and when (getAdministrationText).
	 */
	@Override
	public DataList getSummaryLines(Patient patient)
	{
		HospitalMedication order = patient == null ? null
			: (HospitalMedication) UniqueEntity.findByUniqueId(medicationUniqueId, patient.getHospitalMedications());
		return DataList.listOf(new String[] { order == null ? getTypeDescription() : order.getDisplayName(), getAdministrationText() });
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1;%1";
	}

	public void setNotes(String notes, Event event)
	{
		addNoteIfNotBlank(notes, event);
	}

	public String getScheduleUniqueId()
	{
		return scheduleUniqueId;
	}

	public String getMedicationUniqueId()
	{
		return medicationUniqueId;
	}

	public FuzzyDate getScheduledDate()
	{
		return scheduledDate;
	}

	public void setScheduledDate(FuzzyDate scheduledDate)
	{
		this.scheduledDate = scheduledDate;
	}

	public double getAmountAdministered()
	{
		return amountAdministered;
	}

	public void setAmountAdministered(double amountAdministered)
	{
		this.amountAdministered = amountAdministered;
	}

	public long getAdminType()
	{
		return adminType;
	}

	public void setAdminType(long adminType)
	{
		this.adminType = adminType;
	}

	public boolean isSelfAdmin()
	{
		return selfAdmin;
	}

	public void setSelfAdmin(boolean selfAdmin)
	{
		this.selfAdmin = selfAdmin;
	}

	public FuzzyDate getExpiry()
	{
		return expiry;
	}

	public void setExpiry(FuzzyDate expiry)
	{
		this.expiry = expiry;
	}

	public String getBatchNumber()
	{
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber)
	{
		this.batchNumber = batchNumber;
	}
}
