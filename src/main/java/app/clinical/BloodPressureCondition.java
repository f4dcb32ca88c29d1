/*
 * Maps each blood pressure type to its systolic and diastolic coded items and uses them to
 * recognise readings. The codes are looked up lazily from the type's keys through CodeMapping and
 * CodedItem, then cached on the constant. fromLabel finds a condition by code text. includes and
 * overlaps test whether an event's validator equals the systolic or the diastolic code.
 */
package app.clinical;

/**
 * The BloodPressureUnits are suitable to describe where and how one has to acquire the blood pressure readings,
 * either by an average of several readings and measured over a set of time.
 */
public enum BloodPressureCondition implements PeriodFilter {
	UNSPECIFIED (BloodPressureType.UNSPECIFIED),
	SITTING (BloodPressureType.SITTING),
	STANDING (BloodPressureType.STANDING),
	LYING (BloodPressureType.LYING),
	AVERAGE_24HR (BloodPressureType.AVERAGE_24HR),
	AVERAGE_HOME (BloodPressureType.AVERAGE_HOME),
	AVERAGE_DAY_INTERVAL (BloodPressureType.AVERAGE_DAY_INTERVAL),
	AVERAGE_NIGHT_INTERVAL (BloodPressureType.AVERAGE_NIGHT_INTERVAL),
	AMBULATORY (BloodPressureType.AMBULATORY),
	AVERAGE_AMBULATORY (BloodPressureType.AVERAGE_AMBULATORY),
	AVERAGE_AMBULATORY_DAY_INTERVAL (BloodPressureType.AVERAGE_AMBULATORY_DAY_INTERVAL),
	AVERAGE_AMBULATORY_NIGHT_INTERVAL (BloodPressureType.AVERAGE_AMBULATORY_NIGHT_INTERVAL);

	/**
	 * Filled on first use by getPrimaryCode and getSecondaryCode and kept on the constant
	 * afterwards. If no coded item is found they stay null and are looked up again on the next
	 * call.
	 */
	private BloodPressureType unit = null;
	CodedItem primaryDl = null;
	CodedItem secondaryDl = null;

	private BloodPressureCondition (BloodPressureType u) {
		this.unit = u;
	}

	public BloodPressureType getUnit () {
		return this.unit;
	}

	public boolean matchesSecondaryCode (ClinicalEvent p) {
		CodedItem dl = p.getValidator();
		return dl != null && dl.equals(getSecondaryCode());
	}

	public boolean matchesPrimaryCode (ClinicalEvent p) {
		CodedItem dl = p.getValidator();
		return dl != null && dl.equals(getPrimaryCode());
	}

	/**
	 * Returns the first constant, in declaration order, whose systolic or diastolic code text
	 * equals c, or null if none does.
	 */
	public static BloodPressureCondition fromLabel(String c) {
		BloodPressureCondition[] values = values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].matchesLabel(c))
				return values[i];
		}
		return null;
	}

	private boolean matchesLabel (String c) {
		if (!c.equals(getPrimaryLabel()) && !c.equals(getSecondaryLabel()))
			return false;
		return true;
	}

	/**
	 * Calls getSecondaryCode only to fill the cached field before reading it.
	 */
	private String getSecondaryLabel () {
		getSecondaryCode();
		return this.secondaryDl == null ? null : this.secondaryDl.getCode();
	}


	private String getPrimaryLabel () {
		getPrimaryCode();
		return this.primaryDl == null ? null : this.primaryDl.getCode();
	}

	private CodedItem getSecondaryCode () {
		if (this.secondaryDl == null) {
			String code = CodeMapping.getDisplayName(this.unit.getDiastolicKey());
			this.secondaryDl = CodedItem.findByCode(code) ;
		}
		return this.secondaryDl;
	}

	private CodedItem getPrimaryCode () {
		if (this.primaryDl == null) {
			String code = CodeMapping.getDisplayName(this.unit.getSystolicKey());
			this.primaryDl = CodedItem.findByCode(code);
		}
		return this.primaryDl;
	}

   /**
    * The entry is cast to ClinicalEvent, so any other ColumnMetadata throws ClassCastException.
    */
   @Override
   public boolean includes(ColumnMetadata entry) {
      return matchesPrimaryCode((ClinicalEvent) entry);
   }

   @Override
   public boolean overlaps(ColumnMetadata entry) {
      return matchesSecondaryCode((ClinicalEvent) entry);
   }
}
