package app.clinical;

/**
 * A patient's repeat template as stored in the record (tag "DrugTemplate").
 */
public class DrugTemplate extends RepeatTemplate
{
	public DrugTemplate()
	{
	}
}
