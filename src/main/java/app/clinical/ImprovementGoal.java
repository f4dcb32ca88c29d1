/*
 * Models a patient goal: improvement or maintenance, a category, a target read code with
 * comparator and value, priority, the consultation and outcome that ended it, target and review
 * dates and a performance byte, all round-tripped through readFields and writeFields.
 * buildDescription joins the trigger text from describeTrigger, the creation stamp of the owning
 * event and, when isAchieved is false, the outcome text. describeTrigger chooses among three
 * phrasings from ReadCode.isValidOrNull and whether the comparator is 0, 1 or 2. getTargetedEvents
 * filters the patient's goal methods for this goal once and caches them, while the ending
 * consultation is looked up on the patient on every call. ACHIEVED_KEY and PARKED_KEY expose
 * isAchieved and isParked as Transformers.
 */
package app.clinical;

/**
 * A clinical goal - general improvement or maintenance goals are defined, 
 * and the targeted health events identified.
 */
public class ImprovementGoal extends AbstractClinicalEntry
    implements ResultCallback, GoalConstants
{
    private boolean improvement = true;
    private String categoryId = "";
    private ReadCode targetReadCode = ReadCode.createMissingCode("");
    private float targetValue = -1;
    /**
     * comparator and endedOutcome default to 1, but readFields falls back to -1 for missing bytes,
     * and -1 has no entry in getComparatorOptions or getOutcomeOptions.
     */
    private byte comparator = 1;
    private byte priority = 5;
    private String endedConsultationId = "";
    private byte endedOutcome = 1;
    private FuzzyDate dtTarget = FuzzyDate.maxValue();
    private FuzzyDate dtReview = FuzzyDate.maxValue();
    private byte performance = 1;
    
    /**
     * Cache for getTargetedEvents; null until first use and never reset in this class.
     */
    private DataList targetedEvents = null;
    
    public void readFields(XmlTag tag)
    {
        improvement = tag.getFlagAttributeOr("ImprovementGoal", false);
        // The default id string here is the same one passed to setAttributeIfChanged in
        // writeFields.
        categoryId = tag.getAttributeOr("PcGoalCategoryUid", "ffffffffffffffff");
        targetReadCode = ReadCode.readCode(tag, "TargetReadCode");
        targetValue = tag.getFloatAttributeOr("TargetValue", -1.0f);
        comparator = tag.getByteAttribute("TargetComparator", (byte)-1);
        priority = tag.getByteAttribute("Priority", (byte)-1);
        endedConsultationId = tag.getAttributeOr("ConsultationEndedUid", "ffffffffffffffff");
        endedOutcome = tag.getByteAttribute("EndedOutcome", (byte)-1);
        // Both dates default to null when their attributes are absent, replacing the maxValue
        // field defaults.
        dtTarget = tag.getDateTimeOr("DtTarget", (FuzzyDate)null);
        dtReview = tag.getDateTimeValueOr("DtReview", (FuzzyDate)null);
        performance = tag.getByteAttribute("Performance", (byte)-1);
    }
    
    public void writeFields(XmlTag tag, boolean adding)
    {
        tag.setYesNoAttribute("ImprovementGoal", improvement);
        
        tag.setAttributeIfChanged("PcGoalCategoryUid", categoryId, "ffffffffffffffff");
        // Only the code string of targetReadCode is written; readFields rebuilds the ReadCode from
        // that attribute.
        tag.setAttribute("TargetReadCode", targetReadCode.getCode());
        tag.setFloatAttribute("TargetValue", targetValue);
        tag.setByteAttribute("TargetComparator", comparator);
        tag.setByteAttribute("Priority", priority);
        tag.setAttributeIfChanged("ConsultationEndedUid", endedConsultationId, "ffffffffffffffff");
        tag.setByteAttribute("EndedOutcome", endedOutcome);
        tag.setDateTimeAttribute("DtTarget", dtTarget);
        tag.setDateTimeAttribute("DtReview", dtReview);
        tag.setByteAttribute("Performance", performance);
    }
    
    public String getTagName()
    {
        return "Goal";
    }
    
    public ImprovementGoal newEntry()
    {
        return new ImprovementGoal();
    }
    
    public PrunitChoice getLocationName() {
        return PrunitChoice.getById(categoryId);
    }
	
    public boolean isAchieved() {
		// Compares with outcome 1, which is also the field default, so a freshly constructed goal
		// returns true.
		return endedOutcome == 1;
    }

	public boolean isParked() {
        return endedOutcome == 4;
    }
	
	public DataList getTargetedEvents() {
		// Built once from the patient's goal methods whose GoalMethod.uidKey equals this goal's
		// unique id, sorted by GoalMethod.sortKey; later calls return the same list even if the
		// patient's methods change.
		if (targetedEvents == null) {
			targetedEvents = DataList.filterEqual(getPatient().getGoalMethods(),
                getUniqueId(), GoalMethod.uidKey);
	        targetedEvents.sortBy(GoalMethod.sortKey);
		}
        return targetedEvents;
    }
	
	public String getImprovementLabel() {
		return improvement ? TranslationCalls.translate("Improvement") : TranslationCalls.translate("Maintain");
	}
	
    public String getReadCodeText() {
		return targetReadCode.getDescription();
    }
	
	public String getComparatorText() {
		// Any comparator other than 0, 1 or 2 has no label in getComparatorOptions.
		return getComparatorOptions().labelOfNumber(comparator);
	}
	
    public String getTargetValueText() {
        // With a coded item the value is formatted through it; without one String.valueOf is used,
        // e.g. 7.5f becomes "7.5".
        CodedItem dl = targetReadCode.lookupDl();
        if (dl == null) {
            return String.valueOf(targetValue);
        } else {
            return dl.formatValue(targetValue);
        }
	}
	
    public Event getEndingEvent() {
		return getPatient().getEventById(endedConsultationId);
    }
	
    public FuzzyDate getEndedDate() {
		// Three cases: an unset ending id gives maxValue, an id with no matching event gives
		// minValue, and otherwise the ending event's date.
		if (UniqueEntity.isUniqueIdUnset(endedConsultationId)) {
			return FuzzyDate.maxValue();
		}
		Event e = getEndingEvent();
		if (e == null) {
			return FuzzyDate.minValue();
		}
		return e.getDtEvent();
	}
	
	public String getOutcomeText() {
		String label = getOutcomeOptions().labelOfNumber(endedOutcome);
		// With an ending event the label gains its when-by-who stamp, e.g. "Parked (stamp)";
		// without one the plain label is returned.
		Event event = getEndingEvent();
		if (event != null) {
			String who = event.getWhenByWho();
			return TranslationCalls.translateWithContextAndArgs("{0} ({1})", "0=parked/achieved/unmet/etc.; 1=date/time and optional organisation or user", label, who);
		}
		return label;
	}
	
    public String buildDescription() {
        // The builder is borrowed from TempBuffers and finishBuilder produces the returned string.
        StringBuilder b = TempBuffers.borrowBuilder();
        String trigger = describeTrigger();
        StringUtils.appendIfPresent(b, trigger);
        // getEvent must be set, since its when-by-who stamp is read on every call.
        String created = getEvent().getWhenByWho();
        String createdDesc = TranslationCalls.translateWithContextAndArg("Created {0}", "creation date and organsiation or user", created);
        StringUtils.appendIfPresent(b, createdDesc);
        if (!isAchieved()) {
            String outcome = getOutcomeText();
            StringUtils.appendIfPresent(b, outcome);
        }
        return TempBuffers.finishBuilder(b);
    }
    
    public boolean isSimpleComparator() {
        return (comparator == 0)
            || (comparator == 1)
            || (comparator == 2);
    }
    
    public String describeTrigger() {
        // When isValidOrNull returns true the manual-trigger text is used and the comparator is
        // not consulted.
        if (ReadCode.isValidOrNull(targetReadCode)) {
            return describeManualTrigger();
        }
        
        // Comparators 0, 1 and 2 describe a numeric target; any other value, e.g. 4, describes a
        // recording.
        if (isSimpleComparator()) {
            return describeTarget();
        }
        return describeRecording();
    }

    private String describeManualTrigger() {
        FuzzyDate due = getDtTarget();
        // A special target date gives the "No trigger" text; any other date is shown as the manual
        // trigger date.
        if (!due.isSpecialDate()) {
            String date = due.toDisplayString();
            return TranslationCalls.translateWithContextAndArg("Manual trigger by {0}", "Manual trigger by <date>", date);
        } else {
            return TranslationCalls.translateWithContext("No trigger", "No trigger for a goal target");
        }
    }
    
    private String describeTarget() {
        // E.g. the code text, "<=" and "7.5" joined with single spaces.
        String trigger = StringUtils.join(" ", new String[] { getReadCodeText(), getComparatorText(), getTargetValueText() });
        String desc;
        // Four phrasings: reach or maintain, each with or without a display date.
        if (!dtTarget.isSpecialDate()) {
            String date = dtTarget.toDisplayString();
            if (isImprovement()) {
                desc = TranslationCalls.translateWithContextAndArgs("Reach {0} by {1}", "Reach <numeric> by <date>", trigger, date);
            } else {
                desc = TranslationCalls.translateWithContextAndArgs("Maintain {0} until {1}", "Maintain <numeric> until <date>", trigger, date);
            }
        } else {
            if (isImprovement()) {
                desc = TranslationCalls.translateWithContextAndArg("Reach {0}", "Reach <numeric>", trigger);
            } else {
                desc = TranslationCalls.translateWithContextAndArg("Maintain {0}", "Maintain <numeric>", trigger);
            }            
        }
        return desc;
    }
    
    private String describeRecording() {
        String desc = TranslationCalls.translateWithContextAndArg("Recording of {0}", "Recording of <code>", getReadCodeText());
        // Comparator 4 adds the child-code note to the recording text.
        if (getComparator() == 4) {
            desc += TranslationCalls.translate(" (or child code)");
        }
        FuzzyDate due = getDtTarget();
        if (!due.isSpecialDate()) {
            String date = due.toDisplayString();
            desc += TranslationCalls.translateWithContextAndArg(" by {0}", "(Recording of code) by <date>", date);
        }        
        return desc;
    }
    
    public DataList getRecordedResults()
    {
    	// Keeps the patient's relationships whose ClinicalEvent.SUMMARY_FORMATTER key equals the
    	// target read code string.
    	return DataList.filterEqual(getPatient().getRelationships(), getTargetReadCode().getCode(), ClinicalEvent.SUMMARY_FORMATTER);
    }
    
    public void onResult(ReferenceDataLinker linker)
    {
        linker.addId(categoryId);
    }
    
    public boolean isImprovement()
    {
        return improvement;
    }
    
    public void setImprovement(boolean improvement)
    {
        this.improvement = improvement;
    }
    
    public String getCategoryId()
    {
        return categoryId;
    }
    
    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }
    
	public ReadCode getTargetReadCode()
	{
		return targetReadCode;
	}
    
    public void setTargetReadCode(ReadCode targetReadCode)
    {
        this.targetReadCode = targetReadCode;
    }
    
    public float getTargetValue()
    {
        return targetValue;
    }
    
    public void setTargetValue(float targetValue)
    {
        this.targetValue = targetValue;
    }
    
    public byte getComparator()
    {
        return comparator;
    }
    
    public void setComparator(byte comparator)
    {
        this.comparator = comparator;
    }
    
    public byte getPriority()
    {
        return priority;
    }
    
    public void setPriority(byte priority)
    {
        this.priority = priority;
    }
    
    public String getEndedConsultationId()
    {
        return endedConsultationId;
    }
    
    public void setEndedConsultationId(String endedConsultationId)
    {
        this.endedConsultationId = endedConsultationId;
    }
    
    public byte getEndedOutcome()
    {
        return endedOutcome;
    }
    
    public void setEndedOutcome(byte endedOutcome)
    {
        this.endedOutcome = endedOutcome;
    }
    
    public FuzzyDate getDtTarget()
    {
        return dtTarget;
    }
    
    public void setDtTarget(FuzzyDate dtTarget)
    {
        this.dtTarget = dtTarget;
    }
    
    public FuzzyDate getDtReview()
    {
        return dtReview;
    }
    
    public void setDtReview(FuzzyDate dtReview)
    {
        this.dtReview = dtReview;
    }
    
    public byte getPerformance()
    {
        return performance;
    }
    
    public void setPerformance(byte performance)
    {
        this.performance = performance;
    }
    
    /**
     * Builds a new AnswerMap on every call, mapping outcome numbers 1 to 5 to labels.
     */
    public static AnswerMap getOutcomeOptions() {
		AnswerMap p = new AnswerMap();
		p.addLabelledNumberFormatted(1L, "Active");
		p.addLabelledNumberFormatted(2L, "Achieved");
		p.addLabelledNumberFormatted(5L, "Partially Achieved");
		p.addLabelledNumberFormatted(3L, "Abandoned");
		p.addLabelledNumberFormatted(4L, "Parked");
		return p;
    }
	
    /**
     * Only comparators 0, 1 and 2 get labels, the same set isSimpleComparator accepts.
     */
    public static AnswerMap getComparatorOptions() {
		AnswerMap p = new AnswerMap();
		p.addLabelledNumberFormatted(0L, "=");
		p.addLabelledNumberFormatted(1L, "<=");
		p.addLabelledNumberFormatted(2L, ">=");
		return p;    
	}

    public static final Transformer ACHIEVED_KEY = new AchievedGoalKey();
	public static final Transformer PARKED_KEY = new ParkedGoalKey();

    public UniqueEntity newInstance() {
        return newEntry();
    }
}
