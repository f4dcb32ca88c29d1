package app.clinical;

import java.util.Objects;

/**
 * What a scheduled action is for: the template it runs and the value that tells its instances
 * apart. Keys with the same template id and value are equal.
 */
public final class ScheduledActionKey
{
	private final String templateId;
	private final String value;

	public ScheduledActionKey(String templateId, String value)
	{
		this.templateId = templateId;
		this.value = value;
	}

	public String getTemplateId()
	{
		return templateId;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof ScheduledActionKey))
			return false;
		ScheduledActionKey key = (ScheduledActionKey) other;
		return Objects.equals(templateId, key.templateId) && Objects.equals(value, key.value);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(templateId, value);
	}

	@Override
	public String toString()
	{
		return templateId + "/" + value;
	}
}
