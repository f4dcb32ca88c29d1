/*
 * Holds a dated value for a coded item, with an enabled flag. Entries sort by date and then code
 * string, while equality and hashing use date, value and code. existsInRecord checks the
 * background patient's clinical events for one with the same code, value and date, and
 * removeExisting drops such entries from a list. recordAll turns each entry into a ClinicalEvent
 * on the given patient, sharing one created Event per date through a KeyValueMap so entries on the
 * same date land in the same consultation.
 */
package app.clinical;

/**
 * A dated coded value chosen from a prunit, which can be recorded
 * as a full consultation event.
 */
public final class PrunitChoiceEntry implements Comparable {

	private FuzzyDate date = null;
	private Float value = null;
	private CodedItem code = null;
	private boolean enabled = true;

	public PrunitChoiceEntry(FuzzyDate date, float value, CodedItem code) {
		this.date = date;
		// The float argument is autoboxed, so value is never null after construction.
		this.value = value;
		this.code = code;
	}

	public FuzzyDate getDate() {
		return date;
	}

	public CodedItem getCode() {
		return code;
	}

	public Float getValue() {
		return value;
	}

	public String describe() {
		String codeDesc = code.getDisplayName();
		// E.g. a value of 7.5 with display name "mmol" gives "7.5 mmol".
		return value + " " + codeDesc;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// orders by date, then by code
	public int compareTo(Object obj) {
		PrunitChoiceEntry that = (PrunitChoiceEntry) obj;
		FuzzyDate thatDate = that.getDate();

		// date and code must be non-null on both entries for the comparison to run.
		int dateComparison = this.date.compareTo(thatDate);
		if (dateComparison != 0) {
			return dateComparison;
		}

		String thisCode = this.code.getCode();
		String thatCode = that.getCode().getCode();
		// Codes compare as strings, so "10" sorts before "9".
		return thisCode.compareTo(thatCode);
	}

	public boolean equals(Object obj) {
		if (obj instanceof PrunitChoiceEntry) {
			PrunitChoiceEntry that = (PrunitChoiceEntry) obj;
			// equals also checks value while compareTo ignores it, so two entries can compare as 0
			// yet be unequal.
			return this.date.equals(that.date) && this.value.equals(that.value) && this.code.equals(that.code);
		} else {
			return false;
		}
	}
	
    /**
     * Hashes the same three fields equals compares, so equal entries get equal hashes.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

	public boolean existsInRecord() {
		String code = this.code.getCode();
		// Scans the background patient from PatientCache, not a patient passed in.
		DataList events = PatientCache.getBackgroundPatient().getRelationships();
		for (int i = 0, n = events.size(); i < n; i++) {
            ClinicalEvent event = (ClinicalEvent) events.get(i);
			if (event.getReadCode().equals(code)) {
                // The raw event value is boxed and compared with Float.equals, which is exact:
                // 7.5f matches 7.5f but any rounding difference does not.
                if (new Float(event.getValueRaw()).equals(value)) {
                    FuzzyDate when = event.getDtEvent();
                    if (when.equals(date)) {
                        return true;
                    }
                }
            }
		}
		return false;
	}

    /**
     * Record this prunit choice as a full consultation event.
     *
     * @param dummyPatient the patient the event is recorded on.
     * @param createdEventDates events already created for prunit
     *   choices, keyed by date.
     */
	public void recordTo(Patient dummyPatient, KeyValueMap createdEventDates) {
		CodedItem code = getCode();
        String readCode = code.getCode();
        Float value = getValue();
        String summary = code.getDisplayName();
        Long sortOrder = new Long(code.getSortOrder());
        // The event for this entry's date is found or created before the ClinicalEvent is attached
        // to it.
        Event event = getOrCreateEvent(dummyPatient, createdEventDates);
		ClinicalEvent e = ClinicalEvent.createWithEvent(readCode, "", dummyPatient, event);
		e.setValueWithUnits(value.floatValue(), summary, sortOrder);
	}

    private Event getOrCreateEvent(Patient dummyPatient, KeyValueMap createdEventDates) {
        Event episode = dummyPatient.getCurrentEvent();
        FuzzyDate dateDashboard = getDate();
        // The map is keyed by the FuzzyDate itself, so reuse depends on FuzzyDate's equals and
        // hashCode.
        Event today = (Event) createdEventDates.get(dateDashboard);
        if (today == null) {
            today = Event.createForEpisode(dummyPatient, episode);
            today.setEventDate(dateDashboard);
            // The method name is set only when the code mapping gives a non-blank value.
            String method = CodeMapping.findCode("PRUNIT_CHOICE_AUTOMATIC_CONSULTATION_METHOD");
            if (!StringUtils.isBlank(method)) {
                today.setMethodName(method);
            }
            // Storing the new event lets later entries on the same date reuse it, so each date
            // adds one event to the patient's care plans.
            createdEventDates.put(dateDashboard, today);
            dummyPatient.getCarePlans().add(today);
        }
        return today;
    }
    
    public static void recordAll(Patient dummyPatient, DataList choices) {
        // A fresh map per call shares events within one recordAll call but not across calls; e.g.
        // three entries on two dates create two events.
        KeyValueMap createdEvents = new KeyValueMap();
        int n = choices.size();
        for (int i = 0; i < n; i++) {
            PrunitChoiceEntry choice = (PrunitChoiceEntry) choices.get(i);
            choice.recordTo(dummyPatient, createdEvents);
        }
    }

    public static KeyValueMap indexByDate(DataList choices) {
        // Groups entries by getDate through DATE_KEY.
        return KeyValueMap.groupBy(choices, DATE_KEY);
    }

    private static final Transformer DATE_KEY = new PrunitChoiceDateKey();

    public String summarise() {
        short sortOrder = code.getSortOrder();
        String codeDesc = code.getDisplayName();
        // The code's sort order is passed to formatNumber together with the value.
        String summary = ClinicalEvent.formatNumber(Long.valueOf(sortOrder), value);
        summary = summary + " " + codeDesc;

        // keyed on the code, not the sort order
        String readCodeDesc = ReadCode.lookupDescription(code.getCode());
        // E.g. the read code description, " - ", the formatted number, a space and the display
        // name.
        return readCodeDesc + " - " + summary;
    }

    public static void removeExisting(DataList choices) {
        // count down as we are removing as we go
        for (int i = choices.size() - 1; i >= 0; i--) {
            PrunitChoiceEntry pc = (PrunitChoiceEntry) choices.get(i);
            // Each check scans all the background patient's events, so the cost grows with entries
            // times events.
            if (pc.existsInRecord()) {
                choices.remove(i);
            }
        }
    }
}
