package app.clinical;

/**
 * A prescribing alert or issue block: a numbered type, its text, an optional read code and the
 * record (a sensitivity key or an allergy match) that raised it. Precaution alerts also carry
 * their Multilex ordinal and relevance, and are merged as PrescribingWarnings.
 */
public class Alert implements PrescribingWarning
{
	/** Orders alerts by their text. */
	public static final FieldComparator DISPLAY_ORDER = new PrimaryKeyExtractor();
	/** Orders alerts by type, then ordinal, then text. */
	public static final FieldComparator MARKER = new SecondaryKeyExtractor();

	/** The safety panel groups, in display order, with their titles. */
	private static final int[] SAFETY_TYPES = { 10, 11, 12, 13, 14, 20, 19, 18, 22 };
	private static final String[] SAFETY_TITLES = {
		"Allergies and sensitivities:", "Interactions:", "Existing medication:", "Duplicate therapy:",
		"Patient alerts:", "Contra-indications:", "Warnings:", "Precautions:",
		"Other sensitivities (not checked):" };

	/** Types 15 to 17 are the general warnings not tied to one of the patient's codes. */
	private static final int FIRST_NON_SPECIFIC = 15;
	private static final int LAST_NON_SPECIFIC = 17;

	private int type = 0;
	private String name = "";
	private String code = "";
	private Object source = null;
	private int count = 0;
	private boolean block = false;
	private int ordinal = 0;
	private short relevance = 0;
	private Labelled details = null;
	private String summary = "";

	public Alert()
	{
	}

	public static Alert create(int type, String text)
	{
		Alert alert = new Alert();
		alert.type = type;
		alert.name = text;
		return alert;
	}

	/**
	 * An alert that stops the issue or prescription going ahead.
	 */
	public static Alert createBlock(int type, String text)
	{
		Alert alert = create(type, text);
		alert.block = true;
		return alert;
	}

	public static DataList empty()
	{
		return new DataList();
	}

	public static DataList emptyList()
	{
		return new DataList();
	}

	public static DataList createEmptyList()
	{
		return new DataList();
	}

	/**
	 * The alerts of the given type, in list order.
	 */
	public static DataList filterByType(DataList alerts, int type)
	{
		DataList result = new DataList();
		for (int i = 0; i < alerts.size(); i++)
		{
			Alert alert = (Alert) alerts.get(i);
			if (alert.getType() == type)
				result.add(alert);
		}
		return result;
	}

	/**
	 * The alerts that are about this drug for this patient, leaving out the general warnings,
	 * contra-indications and precautions (types 15 to 17).
	 */
	public static DataList filterDrugSpecific(DataList alerts)
	{
		DataList result = new DataList();
		for (int i = 0; i < alerts.size(); i++)
		{
			Alert alert = (Alert) alerts.get(i);
			if (alert.getType() < FIRST_NON_SPECIFIC || alert.getType() > LAST_NON_SPECIFIC)
				result.add(alert);
		}
		return result;
	}

	/**
	 * The types the safety panel shows under their own heading, as Integers.
	 */
	public static DataList getSafetyMessageTypes()
	{
		DataList types = new DataList();
		for (int i = 0; i < SAFETY_TYPES.length; i++)
			types.add(Integer.valueOf(SAFETY_TYPES[i]));
		return types;
	}

	public static String getTypeTitle(int type)
	{
		for (int i = 0; i < SAFETY_TYPES.length; i++)
			if (SAFETY_TYPES[i] == type)
				return SAFETY_TITLES[i];
		return "Other safety messages:";
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getText()
	{
		return name;
	}

	public String getMessage()
	{
		return name;
	}

	public String getDescription()
	{
		return name;
	}

	/** The read code the alert was raised for, or "". */
	@Override
	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setSource(Object source)
	{
		this.source = source;
	}

	public Object getSource()
	{
		return source;
	}

	/** The sensitivity record that raised the alert, if it was one. */
	public CompositeKey getSensitivity()
	{
		return source instanceof CompositeKey ? (CompositeKey) source : null;
	}

	/** The read code and ingredient of the allergy match that raised the alert, if it was one. */
	public StringPair getReadTranslation()
	{
		return source instanceof StringPair ? (StringPair) source : null;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public boolean isBlock()
	{
		return block;
	}

	public String getKey()
	{
		return name;
	}

	public Comparable getFirstKey()
	{
		return Integer.valueOf(type);
	}

	public Comparable getSecondKey()
	{
		return Integer.valueOf(ordinal);
	}

	/** The display order of a precaution within its type. */
	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	/** The relevance of a precaution to the patient's codes (WarningRules.RELEVANCE_*). */
	public void setAlertType(short relevance)
	{
		this.relevance = relevance;
	}

	@Override
	public short getRelevance()
	{
		return relevance;
	}

	/** The type, as PrescribingWarning id. */
	@Override
	public int getId()
	{
		return type;
	}

	@Override
	public Labelled getDetails()
	{
		return details;
	}

	@Override
	public void setDetails(Labelled details)
	{
		this.details = details;
	}

	@Override
	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	@Override
	public PrescribingWarning copy()
	{
		Alert copy = create(type, name);
		copy.code = code;
		copy.source = source;
		copy.count = count;
		copy.block = block;
		copy.ordinal = ordinal;
		copy.relevance = relevance;
		copy.details = details;
		copy.summary = summary;
		return copy;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Alert))
			return false;
		Alert other = (Alert) o;
		return type == other.type && StringUtils.equals(name, other.name) && StringUtils.equals(code, other.code);
	}

	@Override
	public int hashCode()
	{
		return 31 * (31 * type + (name == null ? 0 : name.hashCode())) + (code == null ? 0 : code.hashCode());
	}

	@Override
	public String toString()
	{
		return name;
	}
}
