package app.clinical;

/**
 * Patient-specific lowest and highest values for a numeric read code, recorded against an event.
 * A bound with an end reason is no longer in use.
 */
public class PatientNumericBounds extends AbstractClinicalEntry
{
	private String readCode = "";
	private float min = 0.0f;
	private float max = 0.0f;
	private String endReason = "";

	@Override
	public void writeFields(XmlTag tag, boolean includeBlankFields)
	{
		tag.setAttribute("ReadCode", readCode);
		tag.setFloatAttribute("Min", min);
		tag.setFloatAttribute("Max", max);
		if (includeBlankFields || !StringUtils.isBlank(endReason))
		{
			tag.setAttribute("EndReason", endReason);
		}
	}

	@Override
	public void readFields(XmlTag tag)
	{
		readCode = tag.getAttributeOrDefault("ReadCode", "");
		min = tag.getFloatAttributeOr("Min", 0.0f);
		max = tag.getFloatAttributeOr("Max", 0.0f);
		endReason = tag.getAttributeOrDefault("EndReason", "");
	}

	@Override
	public String getTagName()
	{
		return "PatientNumericBounds";
	}

	@Override
	public UniqueEntity createEmpty()
	{
		return new PatientNumericBounds();
	}

	@Override
	public String getTypeDescription()
	{
		return "Numeric Range";
	}

	/** The read code's term with the range, then the end reason of a bound no longer in use. */
	@Override
	public DataList getSummaryLines(Patient patient)
	{
		DataList lines = DataList.listOf(new String[] {
			ReadCode.lookupDescription(readCode) + ": " + StringUtils.formatFloat(min) + " to " + StringUtils.formatFloat(max) });
		lines.addNonNull(StringUtils.isBlank(endReason) ? null : "Ended: " + endReason);
		return lines;
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1";
	}

	public String getReadCode()
	{
		return readCode;
	}

	public void setReadCode(String value)
	{
		readCode = value;
	}

	public float getMin()
	{
		return min;
	}

	public void setMin(float value)
	{
		min = value;
	}

	public float getMax()
	{
		return max;
	}

	public void setMax(float value)
	{
		max = value;
	}

	public String getEndReason()
	{
		return endReason;
	}

	public void setEndReason(String value)
	{
		endReason = value;
	}
}
