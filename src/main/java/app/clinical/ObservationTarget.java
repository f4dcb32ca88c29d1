package app.clinical;

/**
 * The observation a hospital medication order is dosed by: the observation code, the range of
 * readings it targets and its unit.
 */
public class ObservationTarget
{
	private static final String TAG = "ObservationTarget";

	private String code = "";
	private String description = "";
	private double lowerTarget = -1;
	private double upperTarget = -1;
	private String units = "";

	public ObservationTarget()
	{
	}

	public XmlTag toXml(boolean forSave)
	{
		XmlTag tag = new XmlTag(TAG);
		tag.setAttribute("Code", code);
		tag.setAttribute("Description", description);
		tag.setDoubleAttribute("Lower", lowerTarget);
		tag.setDoubleAttribute("Upper", upperTarget);
		tag.setAttribute("Units", units);
		return tag;
	}

	public void load(XmlTag tag)
	{
		code = tag.getAttributeOr("Code", "");
		description = tag.getAttributeOr("Description", "");
		lowerTarget = tag.getDoubleAttributeOr("Lower", -1);
		upperTarget = tag.getDoubleAttributeOr("Upper", -1);
		units = tag.getAttributeOr("Units", "");
	}

	/**
	 * "Dose by: Blood glucose, target 4 - 7 mmol/L"; a bound of -1 is left out.
	 */
	public String getDisplayText()
	{
		StringBuilder text = new StringBuilder("Dose by: ");
		text.append(HtmlText.escapeHtml(description));
		if (lowerTarget != -1 || upperTarget != -1)
		{
			text.append(", target ");
			if (lowerTarget != -1)
				text.append(HospitalMedication.formatDose(lowerTarget));
			if (lowerTarget != -1 && upperTarget != -1)
				text.append(" - ");
			if (upperTarget != -1)
				text.append(HospitalMedication.formatDose(upperTarget));
			if (!StringUtils.isBlank(units))
				text.append(' ').append(HtmlText.escapeHtml(units));
		}
		return text.toString();
	}

	public String getCode()
	{
		return code;
	}
}
