package app.clinical;

/**
 * A protocol that asks for data entry when one of its triggers matches the patient.
 */
public class DataEntryRule
{
	private final Template template;

	public DataEntryRule(Template template)
	{
		this.template = template;
	}

	public Template getTemplate()
	{
		return template;
	}

	/**
	 * @return the protocol's triggers, in template order
	 */
	public DataList getTriggers()
	{
		DataList triggers = new DataList();
		DataList contents = template.getContents();
		for (int i = 0; i < DataList.sizeSafe(contents); i++)
		{
			Object component = contents.get(i);
			if (component instanceof PatientFilter)
			{
				triggers.add(component);
			}
		}
		return triggers;
	}

	public boolean hasTrigger()
	{
		return !getTriggers().isEmpty();
	}

	/**
	 * @return whether any trigger matches the patient
	 */
	public boolean appliesTo(Patient patient)
	{
		DataList triggers = getTriggers();
		for (int i = 0; i < triggers.size(); i++)
		{
			if (((PatientFilter) triggers.get(i)).matchesPatient(patient))
			{
				return true;
			}
		}
		return false;
	}
}
