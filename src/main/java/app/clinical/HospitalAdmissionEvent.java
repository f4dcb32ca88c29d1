package app.clinical;

import java.util.Comparator;

/**
 * Contains the details about a patient's hospital admission
 */
public class HospitalAdmissionEvent extends UniqueEntity implements SummaryProvider, SortableRecord
{
    /**
     * The name of the tag for the hospital admission types
     */
    public static final String ENTITY_TAG = "HospitalAdmission";
    /** The record tag, as ENTITY_TAG. */
    public static final String TAG_NAME = ENTITY_TAG;

    /**
     * The trust which admitted the patient into hospital
     */
    public static final String TRUST_TAG = "Trust";

    /**
     * The location of the patient in hospital
     */
    public static final String LOCATION_TAG = "Location";

    /**
     * The date which the patient was admitted into hospital
     */
    public static final String DATE_ADMITTED_TAG = "DateAdmitted";

    /**
     * The date which the patient was discharged from hospital
     */
    public static final String DATE_DISCHARGED_TAG = "DateDischarged";

    /**
     * The person to which they were referred from hospital
     */
    public static final String REFERRAL_TO_TAG = "ReferralTo";

    /**
     * The reason why the patient was referred from hospital
     */
    public static final String REFERRAL_REASON_TAG = "ReferralReason";

    /**
     * The trust which admitted the patient into hospital
     */
    private String trust = null;

    /**
     * The location of the patient in hospital
     */
    private String location = null;

    /**
     * The date which the patient was admitted into hospital
     */
    private FuzzyDate dateAdmitted = null;

    /**
     * The date which the patient was discharged from hospital
     */
    private FuzzyDate dateDischarged = null;

    /**
     * The person to which they were referred from hospital
     */
    private String referralTo = null;

    /**
     * The reason why the patient was referred from hospital
     */
    private String referralReason = null;

    public Event getEvent()
    {
        return null;
    }

    public FuzzyDate getDtEvent()
    {
        // The admission date serves as the event date. setDtEvent writes this same field.
        return this.dateAdmitted;
    }
    
    public FuzzyDate getDtEventCreation()
    {
        return getDtEvent();
    }

    public DataList getSummaryTitles(Patient patient)
    {
        StringBuffer titleFormat = new StringBuffer();

        String trustName = getTrustName(patient);
        // The title reads "Admission to <location> (<trust name>)". The trust uid is resolved
        // through the patient's organisations.
        titleFormat.append(TranslationCalls.translateWithArgs("Admission to {0} ({1})", this.location, trustName));

        return new DataList(titleFormat.toString());
    }

    private String getTrustName(Patient patient)
    {
        return patient.getOrganisationName(this.trust);
    }

    public String getShortSummaryWeightings()
    {
        return "%1";
    }

    public DataList getSummaryBodies(Patient patient)
    {
        DataList bodyFormats = new DataList();

        // The referral line is always the first body entry.
        bodyFormats.add(getReferralText());

        if(!dateDischarged.isValid())
        {
            bodyFormats.add("");
        }
        else
        {
            bodyFormats.add(getDischargedText());
        }

        return new DataList((Object) bodyFormats);
    }

    public String getDischargedText()
    {
        StringBuffer dischargedText = new StringBuffer();
        dischargedText.append(TranslationCalls.translateWithArg("Discharged on {0}",
                                                                 FuzzyDate.formatDate(this.dateDischarged)));
        return dischargedText.toString();
    }

    /**
     * Used by getSummaryBodies
     */
    public String getReferralText()
    {
        StringBuffer referralText = new StringBuffer();
        String payload = "";

        // Four wordings, chosen by whether referralTo and referralReason are non-empty. The date
        // shown in each is the admission date.
        if(!StringUtils.isNullOrEmpty(this.referralTo))
        {
            if(!StringUtils.isNullOrEmpty(referralReason))
            {
                payload =
                    TranslationCalls.translateWithArgs("Referred to {0} on {1} for {2}.", this.referralTo, dateAdmitted, referralReason);
            }
            else
            {
                payload =
                    TranslationCalls.translateWithArgs("Referred to {0} on {1}.", this.referralTo, dateAdmitted);
            }
        }
        else
        {
            if(!StringUtils.isNullOrEmpty(referralReason))
            {
                payload =
                    TranslationCalls.translateWithArgs("Referred on {0} for {1}.", dateAdmitted, referralReason);
            }
            else
            {
                payload =
                    TranslationCalls.translateWithArg("Referred on {0}.", dateAdmitted);
            }
        }

        referralText.append(payload);

        return referralText.toString();
    }

    public DataList getExtraSummaryWeightings()
    {
        return new DataList("%1;%1");
    }

    public short getIcon()
    {
        return 18;
    }

    public String getTypeDescription()
    {
        return "Hospital Admission";
    }

    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        // All six fields are written as they are, including nulls. readFields reads the dates back
        // raw.
        tag.setAttribute(HospitalAdmissionEvent.TRUST_TAG, this.trust);
        tag.setAttribute(HospitalAdmissionEvent.LOCATION_TAG, this.location);
        tag.setDateTimeAttribute(HospitalAdmissionEvent.DATE_ADMITTED_TAG, this.dateAdmitted);
        tag.setDateTimeAttribute(HospitalAdmissionEvent.DATE_DISCHARGED_TAG, this.dateDischarged);

        tag.setAttribute(HospitalAdmissionEvent.REFERRAL_TO_TAG, this.referralTo);
        tag.setAttribute(HospitalAdmissionEvent.REFERRAL_REASON_TAG, this.referralReason);
    }

    protected void readFields(XmlTag tag)
    {
        this.trust = tag.getAttribute(HospitalAdmissionEvent.TRUST_TAG);
        this.location = tag.getAttribute(HospitalAdmissionEvent.LOCATION_TAG);
        this.dateAdmitted = tag.getDateTimeRaw(HospitalAdmissionEvent.DATE_ADMITTED_TAG);
        this.dateDischarged = tag.getDateTimeRaw(HospitalAdmissionEvent.DATE_DISCHARGED_TAG);
        this.referralTo = tag.getAttribute(HospitalAdmissionEvent.REFERRAL_TO_TAG);
        this.referralReason = tag.getAttribute(HospitalAdmissionEvent.REFERRAL_REASON_TAG);
    }

    public String getTagName()
    {
        return HospitalAdmissionEvent.ENTITY_TAG;
    }

    public UniqueEntity getEntity()
    {
        return new HospitalAdmissionEvent();
    }

    public boolean getShouldBeDisplayed()
    {
        return true;
    }

    public void setDtEvent(FuzzyDate date)
    {
        this.dateAdmitted = date;
    }

    /**
     * Whether a clinical event started while the patient was in this hospital admission.
     *
     * @param event the clinical event that may have started in the hospital admission
     * @return whether the event appears to have started in the hospital admission
     */
    public boolean appliesTo(Event event)
    {
        // Null events and events outside the current unit never apply.
        if(event == null)
        {
            return false;
            
        }
        if(!event.isCurrentUnitRecord())
        {
            return false;
        }
        FuzzyDate eventDate = event.getDtEvent();
        // Only the admission date is compared, so an event dated on the admission day applies.
        if(getDtEvent().isAfter(eventDate))
        {
            return false;
        }
        return true;
    }
    
    //
    // Date methods
    //

    /**
     * @return the admission date
     */
    public FuzzyDate getAdmittedDate()
    {
        return dateAdmitted;
    }
    
    public FuzzyDate getDischargedDate()
    {
        return dateDischarged;
    }
    
    public void setDischargedDate(FuzzyDate dischargedDate)
    {
        this.dateDischarged = dischargedDate;
    }

    public FuzzyDate getLowerBound()
    {
        return getAdmittedDate();
    }
    
    public FuzzyDate getSortKey()
    {
        // The discharge date is the sort key, and the admission date is the lower bound.
        return getDischargedDate();
    }
    
    public String getLabel()
    {
        return location;
    }
    
    public boolean isActive()
    {
        return !getDischargedDate().isValid();
    }

    public FuzzyDate getAdmittedDate(boolean upper)
    {
        return getAdmittedDate();
    }

    public FuzzyDate getResultFor(boolean upperBound)
    {
        return getAdmittedDate(upperBound);
    }
    
    /**
     * Order HospitalAdmissionEvents by admission date
     */
    public static final Comparator DATE_COMPARATOR = new HospitalAdmissionEventComparator();

}
