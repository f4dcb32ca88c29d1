/*
 * Maps the integer type, status and priority codes of an online consultation request to display
 * text through TranslationCalls.translate. Each method switches on its code, and any code it does
 * not list gets the translated "Unknown" instead of an error.
 */
package app.clinical;

/**
 * Translated names of the type, status and priority codes of an online consultation request.
 */
public final class ConsultationLabels
{
	/**
	 * Each group of codes starts at zero and is used as the case labels below, so renumbering one
	 * changes which name a stored code shows.
	 */
	public static final int TYPE_MEDICAL = 0;
	public static final int TYPE_ADMIN = 1;

	public static final int STATUS_STARTED = 0;
	public static final int STATUS_SUBMITTED = 1;
	public static final int STATUS_IN_PROGRESS = 2;
	public static final int STATUS_COMPLETED = 3;

	public static final int PRIORITY_NONE = 0;
	public static final int PRIORITY_ROUTINE = 1;
	public static final int PRIORITY_URGENT = 2;

	private ConsultationLabels()
	{
	}

	public static String getTypeName(int type)
	{
		switch (type)
		{
			case TYPE_MEDICAL:
				return TranslationCalls.translate("Medical");
			case TYPE_ADMIN:
				return TranslationCalls.translate("Admin");
			default:
				return TranslationCalls.translate("Unknown");
		}
	}

	public static String getStatusName(int status)
	{
		switch (status)
		{
			case STATUS_STARTED:
				return TranslationCalls.translate("Started");
			case STATUS_SUBMITTED:
				return TranslationCalls.translate("Submitted");
			case STATUS_IN_PROGRESS:
				return TranslationCalls.translate("In progress");
			case STATUS_COMPLETED:
				return TranslationCalls.translate("Completed");
			default:
				return TranslationCalls.translate("Unknown");
		}
	}

	/**
	 * The priority name; with no priority set, "None" when describeNone is set, else "".
	 */
	public static String getPriorityName(int priority, boolean describeNone)
	{
		switch (priority)
		{
			// Zero is the only priority that can give an empty string; every other case returns
			// translated text.
			case PRIORITY_NONE:
				return describeNone ? TranslationCalls.translate("None") : "";
			case PRIORITY_ROUTINE:
				return TranslationCalls.translate("Routine");
			case PRIORITY_URGENT:
				return TranslationCalls.translate("Urgent");
			default:
				return TranslationCalls.translate("Unknown");
		}
	}
}
