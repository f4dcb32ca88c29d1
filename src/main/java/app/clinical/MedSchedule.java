package app.clinical;

/**
 * One dose slot of a medication schedule: the day of the repeat cycle, the time of day and the
 * dose (or dose range), with the as-required limits on how much and how often it may be given.
 * Slots of a hospital order (HospitalMedicationSchedule) also know their order and its
 * administrations.
 */
public class MedSchedule implements AdministrationSlot
{
	private static final String TAG = "MedSchedule";

	private String uniqueId = null;
	private FuzzyDate time = null;
	private int day = 0;
	private double dose = -1;
	private double doseMax = -1;
	private boolean range = false;
	private double doseLimit = -1;
	private long doseLimitPeriod = -1;
	private long doseLimitInterval = -1;
	private long maxAdmins = -1;

	public MedSchedule()
	{
	}

	/**
	 * Writes one child tag per slot under parent.
	 */
	public static void writeAll(DataList slots, XmlTag parent, boolean forSave)
	{
		if (slots == null)
			return;
		for (int i = 0; i < slots.size(); i++)
		{
			MedSchedule slot = (MedSchedule) slots.get(i);
			XmlTag tag = new XmlTag(TAG);
			slot.save(tag, forSave);
			parent.addChild(tag);
		}
	}

	/**
	 * Reads the slots written by writeAll. With a medication the slots are that hospital order's.
	 */
	public static DataList fromArchive(XmlTag parent, HospitalMedication medication)
	{
		DataList slots = new DataList();
		DataList tags = parent.getChildrenByName(TAG);
		for (int i = 0; i < tags.size(); i++)
		{
			MedSchedule slot = medication == null ? new MedSchedule() : new HospitalMedicationSchedule(medication);
			slot.load((XmlTag) tags.get(i));
			slots.add(slot);
		}
		return slots;
	}

	public void save(XmlTag tag, boolean forSave)
	{
		tag.setAttribute("UniqueId", uniqueId);
		tag.setDateTimeIfNotNull("Time", time);
		tag.setIntAttribute("Day", day);
		tag.setDoubleAttribute("Dose", dose);
		tag.setDoubleAttribute("DoseMax", doseMax);
		tag.setYesIfTrue("Range", range);
		tag.setDoubleAttribute("DoseLimit", doseLimit);
		tag.setLongAttribute("DoseLimitPeriod", doseLimitPeriod);
		tag.setLongAttribute("DoseLimitInterval", doseLimitInterval);
		tag.setLongAttribute("MaxAdmins", maxAdmins);
	}

	public void load(XmlTag tag)
	{
		uniqueId = tag.getAttribute("UniqueId");
		time = tag.getDateTimeRaw("Time");
		day = tag.getIntAttribute("Day", 0);
		dose = tag.getDoubleAttributeOr("Dose", -1);
		doseMax = tag.getDoubleAttributeOr("DoseMax", -1);
		range = tag.getFlagAttribute("Range");
		doseLimit = tag.getDoubleAttributeOr("DoseLimit", -1);
		doseLimitPeriod = tag.getLongAttributeOr("DoseLimitPeriod", -1L);
		doseLimitInterval = tag.getLongAttributeOr("DoseLimitInterval", -1L);
		maxAdmins = tag.getLongAttributeOr("MaxAdmins", -1L);
	}

	@Override
	public String getUniqueId()
	{
		return uniqueId;
	}

	public void setUniqueId(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}

	/** The time of day the dose is due; null or special for an as-required slot. */
	public FuzzyDate getTime()
	{
		return time;
	}

	public void setTime(FuzzyDate time)
	{
		this.time = time;
	}

	/** The day of the repeat cycle, from 0. */
	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	@Override
	public double getDose()
	{
		return dose;
	}

	public void setDose(double dose)
	{
		this.dose = dose;
	}

	/** The upper dose of a dose range. */
	public double getDoseMax()
	{
		return doseMax;
	}


	/** True when the dose is a range from getDose to getDoseMax. */
	public boolean getLocationName()
	{
		return range;
	}


	/** The most that may be given in one limit period, or -1 for no limit. */
	public double getDoseLimit()
	{
		return doseLimit;
	}


	public long getDoseLimitPeriod()
	{
		return doseLimitPeriod;
	}

	public String getDoseLimitPeriodText()
	{
		return DurationFormatter.formatDuration(doseLimitPeriod);
	}

	/** The least time between two administrations in milliseconds, or -1 for none. */
	public long getDoseLimitInterval()
	{
		return doseLimitInterval;
	}


	/** How many times an as-required slot may be given, or -1 (or 0) for no maximum. */
	public long getMaxAdmins()
	{
		return maxAdmins;
	}


	/** The hospital order of the slot; a primary care dose schedule has none. */
	@Override
	public HospitalMedication getMedicationRef()
	{
		return null;
	}

	public void clearMedication()
	{
	}

	@Override
	public ObservationTarget getDoseByMeasurement()
	{
		HospitalMedication medication = getMedicationRef();
		return medication == null ? null : medication.getObservationTarget();
	}

	/**
	 * The administrations recorded against this slot (HospitalMedAdmin), in the patient's order.
	 */
	public DataList getEvents()
	{
		DataList events = new DataList();
		HospitalMedication medication = getMedicationRef();
		if (medication == null || medication.getEvent() == null || medication.getPatient() == null || uniqueId == null)
			return events;
		DataList all = medication.getPatient().getHospitalMedicationAdministrations();
		for (int i = 0; i < all.size(); i++)
		{
			HospitalMedAdmin admin = (HospitalMedAdmin) all.get(i);
			if (uniqueId.equals(admin.getScheduleUniqueId()))
				events.add(admin);
		}
		return events;
	}

	/**
	 * True when an administration of this slot was scheduled on the day of date.
	 */
	public boolean hasEventOn(FuzzyDate date)
	{
		DataList events = getEvents();
		for (int i = 0; i < events.size(); i++)
		{
			FuzzyDate scheduled = ((HospitalMedAdmin) events.get(i)).getScheduledDate();
			if (scheduled != null && scheduled.isSameDay(date))
				return true;
		}
		return false;
	}

	/**
	 * The given administrations closer to at than the minimum interval, either side of it.
	 */
	public DataList getEventsWithinInterval(FuzzyDate at)
	{
		DataList within = new DataList();
		if (doseLimitInterval < 0 || at == null)
			return within;
		DataList events = getEvents();
		for (int i = 0; i < events.size(); i++)
		{
			HospitalMedAdmin admin = (HospitalMedAdmin) events.get(i);
			FuzzyDate given = admin.getAdministrationDate();
			if (given != null && !admin.isNotToBeAdministered()
					&& Math.abs(given.getMillis() - at.getMillis()) < doseLimitInterval)
				within.add(admin);
		}
		return within;
	}

	/**
	 * The amount given in the limit period that ends at at.
	 */
	public double getTotalAdministered(FuzzyDate at)
	{
		double total = 0;
		DataList events = getEvents();
		long end = at.getMillis();
		for (int i = 0; i < events.size(); i++)
		{
			HospitalMedAdmin admin = (HospitalMedAdmin) events.get(i);
			FuzzyDate given = admin.getAdministrationDate();
			if (given == null)
				continue;
			long when = given.getMillis();
			if (when <= end && (doseLimitPeriod < 0 || when > end - doseLimitPeriod))
				total += admin.getAmountAdministered();
		}
		return total;
	}

	/**
	 * Appends the dose, as "2" or "1 - 2", followed by the order's unit when there is one.
	 */
	public void appendDoseText(StringBuilder text)
	{
		text.append(HospitalMedication.formatDose(dose));
		if (range && doseMax > dose)
			text.append(" - ").append(HospitalMedication.formatDose(doseMax));
		HospitalMedication medication = getMedicationRef();
		if (medication != null && !StringUtils.isBlank(medication.getUom()))
			text.append(' ').append(medication.getUom());
	}

	/**
	 * The dose text, with the time when the slot has one.
	 */
	public String getDoseAndTimeText()
	{
		StringBuilder text = new StringBuilder();
		appendDoseText(text);
		if (!FuzzyDate.isNullOrSpecial(time))
			text.append(" @ ").append(FuzzyDate.formatTime(time));
		return text.toString();
	}
}
