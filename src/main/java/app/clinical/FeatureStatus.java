package app.clinical;

/**
 * Holds one feature's name, state code, and who changed it and when. serialize and deserialize use
 * four pipe-separated fields in that order.
 */
public class FeatureStatus implements ReleaseBuildConstants
{
	//////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////

	// State
	public static final int STATE_ENABLED = 0;
	public static final int STATE_DISABLED = 1;
	/**
	 * The pending states report the side they are on now. isEnabled is true for
	 * ENABLED_PENDING_DISABLE and false for DISABLED_PENDING_ENABLE.
	 */
	public static final int STATE_ENABLED_PENDING_DISABLE = 2;
	public static final int STATE_DISABLED_PENDING_ENABLE = 3;

	// Labels
	public static final String ENABLED_LABEL = "iOS";
	public static final String DISABLED_LABEL = "Android";
	public static final String PENDING_LABEL = "Mobile Working";

	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////

	// The name
	private String name = null;
	/**
	 * -1 matches no state constant. Until a state is set, isEnabled returns false and
	 * getStatusMessage returns an empty string.
	 */
	private int state = -1;

	// The date disabled
	private FuzzyDate disabledSince = null;
	private String disabledBy = null;

	//////////////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Hidden default constructor
	 */
	private FeatureStatus()
	{
		super();
	}

	/**
	 * Constructor
	 * @param featureName the name of the feature
	 * @param state the current state
	 * @param disabledBy who is performing the operation.
	 */
	public FeatureStatus(String featureName, int state, String disabledBy)
	{
		// Populate fields
		this.name = featureName;
		this.state = state;
		// Both public constructors stamp the current time whatever the state, so an enabled
		// feature still carries a date.
		this.disabledSince = FuzzyDate.now();
		this.disabledBy = disabledBy;
	}

	public FeatureStatus(String featureName, boolean disabled, String disabledBy)
	{
		// Populate fields
		this.name = featureName;
		this.disabledSince = FuzzyDate.now();
		this.disabledBy = disabledBy;

		// Enabled state
		if (disabled)
		{
			this.state = STATE_DISABLED;
		}
		else
		{
			this.state = STATE_ENABLED;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Method that deserializes an object from a string
	 * @param item the serialized string
	 * @param includeMarker whether a leading field is skipped
	 */
	public static FeatureStatus deserialize(String item, boolean includeMarker)
	{
		// Expects the field order written by serialize. A name or disabledBy containing "|" shifts
		// every later field.
		DataList vars = StringUtils.split(item, "|");

		int idx = 0;
		// With includeMarker the first field is skipped, e.g. "M|Name|1|date|user" reads Name as
		// the name.
		if (includeMarker)
		{
			idx += 1;
		}

		FeatureStatus fs = new FeatureStatus();
		fs.name = (String)vars.get(idx++);
		fs.state = vars.getParsedInt(idx++);
		fs.disabledSince = DateUtils.parseDateTime((String)vars.get(idx++), (byte) 0);
		fs.disabledBy = (String)vars.get(idx++);

		return fs;
	}

	/**
	 * Method that serializes this object to a string.
	 * @return the serialized string
	 */
	public String serialize()
	{
		StringBuilder buf = TempBuffers.borrowBuilder();

		// The name
		buf.append(this.name);
		// A null field is appended as the text "null", and deserialize reads it back as that
		// string rather than null.
		buf.append("|");

		// Append the state
		buf.append(this.state);
		buf.append("|");

		// Append the date
		buf.append(DateUtils.formatDateTime(this.disabledSince));
		buf.append("|");

		// The disabled by
		buf.append(this.disabledBy);

		return TempBuffers.finishBuilder(buf);
	}

	/**
	 * Is this feature enabled? If enabled then return true
	 * @return true if enabled
	 */
	public boolean isEnabled()
	{
		switch (this.state)
		{
			case STATE_ENABLED:
			case STATE_ENABLED_PENDING_DISABLE:
			{
				return true;
			}

			case STATE_DISABLED:
			case STATE_DISABLED_PENDING_ENABLE:
			{
				return false;
			}

			// Unknown codes are logged and treated as disabled.
			default:
			{
				Log.debug("Unexpected status: [" + this.state + "]");
				return false;
			}
		}
	}

	/**
	 * Method to get a human readable status message
	 * @return the status message
	 */
	public String getStatusMessage()
	{
		switch (this.state)
		{
			case STATE_ENABLED:
			{
				return "Enabled";
			}

			case STATE_DISABLED:
			{
				return "Disabled by " + this.disabledBy + " since " + this.disabledSince.toDisplayString();
			}

			case STATE_ENABLED_PENDING_DISABLE:
			{
				return "Disabled by " + this.disabledBy + " since " 
						+ this.disabledSince.toDisplayString() + " - will be enabled on next run";
			}

			case STATE_DISABLED_PENDING_ENABLE:
			{
				return "Enabled - will be disabled by " + this.disabledBy + " on next run";
			}

			default:
			{
				Log.debug("Unexpected status: [" + this.state + "]");
				return "";
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Accessor Methods
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the state
	 */
	public int getState()
	{
		return this.state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(int state)
	{
		this.state = state;
	}

	/**
	 * @return the disabledSince
	 */
	public FuzzyDate getDisabledSince()
	{
		return this.disabledSince;
	}

	/**
	 * @return the disabledBy
	 */
	public String getDisabledBy()
	{
		return this.disabledBy;
	}

	/**
	 * @param disabledBy the disabledBy to set
	 */
	public void setDisabledBy(String disabledBy)
	{
		this.disabledBy = disabledBy;
	}

	/**
	 * Maps where a key appears to a state. Base only gives ENABLED_PENDING_DISABLE, both gives
	 * DISABLED, compare only gives DISABLED_PENDING_ENABLE, neither gives ENABLED. Neither map may
	 * be null.
	 */
	public static int classifyKeyPresence(String key, KeyValueMap baseSet, KeyValueMap compareSet)
	{
		// Present in only base set
		if (baseSet.containsKey(key) && !compareSet.containsKey(key))
		{
			return STATE_ENABLED_PENDING_DISABLE;
		}

		// Present in both
		else if (baseSet.containsKey(key) && compareSet.containsKey(key))
		{
			return STATE_DISABLED;
		}

		// Present in comparison
		else if (compareSet.containsKey(key))
		{
			return STATE_DISABLED_PENDING_ENABLE;
		}
		
		// Present in neither
		else
		{
			return STATE_ENABLED;
		}
	}
}
