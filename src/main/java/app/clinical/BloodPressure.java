package app.clinical;

/**
 * Template item recording a blood pressure reading of one kind (sitting, standing, ...), with
 * the laterality and body region the template may fix and its hint text.
 */
public class BloodPressure extends CodedComponent
{
	public static final String TYPE_NAME = "BloodPressure";

	private BloodPressureType bpType = BloodPressureType.UNSPECIFIED;
	private String laterality = "";
	private String bodyRegion = "";
	private String hintText = "";
	private boolean showDetailsButton = false;

	@Override
	public void readFields(XmlTag tag)
	{
		super.readFields(tag);
		String type = tag.getAttributeOr("BpType", "");
		bpType = BloodPressureType.UNSPECIFIED;
		for (BloodPressureType value : BloodPressureType.values())
			if (value.name().equals(type))
				bpType = value;
		laterality = tag.getAttributeOr("Laterality", "");
		bodyRegion = tag.getAttributeOr("BodyRegion", "");
		hintText = tag.getAttributeOr("HintText", "");
		showDetailsButton = tag.getFlagAttribute("ShowDetails");
	}

	@Override
	public void writeFields(XmlTag tag)
	{
		super.writeFields(tag);
		tag.setAttribute("BpType", bpType.name());
		tag.setAttribute("Laterality", laterality);
		tag.setAttribute("BodyRegion", bodyRegion);
		tag.setAttribute("HintText", hintText);
		tag.setYesIfTrue("ShowDetails", showDetailsButton);
	}

	@Override
	public String getName()
	{
		return TYPE_NAME;
	}

	/** The hint shown in the empty reading field. */
	public String toRecord()
	{
		return hintText;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public int getTypeCode()
	{
		return -1;
	}

	@Override
	public String getCode()
	{
		return null;
	}

	@Override
	public String getDisplayLabel()
	{
		return bpType.getDescription();
	}

	@Override
	public Component2 createEditor()
	{
		return new BloodPressureComponent(this);
	}

	public BloodPressureType getBpType()
	{
		return bpType;
	}

	/** The read code of the laterality the template fixes, or "". */
	public String getLaterality()
	{
		return laterality;
	}

	/** The read code of the body region the template fixes, or "". */
	public String getBodyRegion()
	{
		return bodyRegion;
	}

	public boolean isShowDetailsButton()
	{
		return showDetailsButton;
	}

	/**
	 * A new empty reading of this kind, carrying the laterality and body region the template fixes.
	 */
	public BloodPressureReading buildDescriptor()
	{
		BloodPressureReading reading = new BloodPressureReading(bpType);
		if (!StringUtils.isBlank(laterality))
			reading.setLaterality(ReadCode.getByCode(laterality));
		if (!StringUtils.isBlank(bodyRegion))
			reading.setBodyRegion(ReadCode.getByCode(bodyRegion));
		return reading;
	}

	/**
	 * Saves the reading on the patient's current event, or on a new event when dtEvent falls on
	 * another day.
	 */
	public void attachTo(Patient patient, FuzzyDate dtEvent, BloodPressureReading reading)
	{
		Event event = patient.getCurrentEvent();
		if (event == null || (dtEvent != null && !dtEvent.sameDayAs(event.getDtEvent())))
			event = Event.createWithDate(patient, event, dtEvent);
		reading.saveReading(patient, event);
	}

	/**
	 * The latest systolic and diastolic observations of this kind in observations, as a pair, or
	 * null unless both are there.
	 */
	public Pair createValidator(DataList observations)
	{
		ReadCode systolicCode = CodeMapping.findSingleCodeMapping(bpType.getSystolicKey(), false);
		ReadCode diastolicCode = CodeMapping.findSingleCodeMapping(bpType.getDiastolicKey(), false);
		if (systolicCode == null || diastolicCode == null || observations == null)
			return null;
		VitalObservation systolic = latest(observations, systolicCode.getCode());
		VitalObservation diastolic = latest(observations, diastolicCode.getCode());
		if (systolic == null || diastolic == null)
			return null;
		return new Pair(systolic, diastolic);
	}

	private static VitalObservation latest(DataList observations, String code)
	{
		VitalObservation found = null;
		for (int i = 0; i < observations.size(); i++)
		{
			VitalObservation observation = (VitalObservation) observations.get(i);
			if (observation.getCode() == null || !code.equals(observation.getCode().getCode()))
				continue;
			if (found == null || (observation.getDtPerformed() != null && found.getDtPerformed() != null
					&& observation.getDtPerformed().isAfter(found.getDtPerformed())))
				found = observation;
		}
		return found;
	}
}
