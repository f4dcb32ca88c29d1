package app.clinical;

/**
 * Template for new memberships
 */
public class MembershipTemplate extends RefreshableEntity
{
    /** The team that owns the template */
    private String organisationId = "";

    /** The template name */
    private String name = "";

    /** When the template was created */
    private StaffDateValue created = StaffDateValue.empty();

    /** When the template was archived */
    private StaffDateValue archived = StaffDateValue.empty();

    /** The currency of the default charge */
    private long currencyType = -1L;

    /** The provider that supplies this membership */
    private String providerUid = "";

    /** When subscriptions created from the template end */
    private FuzzyDate endDate = FuzzyDate.maxValue();

    /** Length of the duration */
    private long duration = 0L;

    /** Units of the duration: 0 none, 1 day, 2 week, 3 month, 4 year */
    private int durationUnits = 0;

    /** Whether the patient can pay using the app */
    private boolean payableThroughApp = false;

    /** The default charge for the membership */
    private Charge charge = null;

    /** The pricing schemes to apply to the membership */
    private DataList pricingSchemes = null;

    //
    // Methods
    //

    public XmlTag toData()
    {
        // Serialises through the inherited record writer, which calls writeFields below.
        return toRecord(false);
    }

    public void loadFromData(XmlTag tag)
    {
        fromData(tag);
    }

    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        // Blank strings are left out of the tag entirely. The empty-string defaults keep these
        // fields non-null until fromData assigns them.
        tag.setAttributeIfNotBlank("organisationId", organisationId);
        tag.setAttributeIfNotBlank("Name", name);
        created.save(tag, "Created");
        archived.save(tag, "Archived");
        // Currency, duration and units are always written, so the -1 and 0 defaults are kept
        // through a round trip.
        tag.setLongAttribute("CurrencyType", currencyType);
        tag.setAttributeIfNotBlank("ProviderUid", providerUid);
        tag.setDateTimeIfPresent("EndDate", endDate);
        tag.setLongAttribute("Duration", duration);
        tag.setIntAttribute("DurationUnits", durationUnits);
        tag.setYesIfTrue("PayableThroughApp", payableThroughApp);
        // The Charge child is written only when a default charge exists. fromData treats a missing
        // child the same way.
        if(charge != null)
        {
            XmlTag child = tag.addEmptyChild("Charge");
            charge.writeTo(child, forDatabase);
        }
        // Writes one PricingScheme child per list entry, in list order. fromData rebuilds the list
        // in that same order.
        for(int i = 0; pricingSchemes != null && i < pricingSchemes.size(); i++)
        {
            PricingScheme pricingScheme = (PricingScheme) pricingSchemes.get(i);
            pricingScheme.writeTo(tag.addEmptyChild("PricingScheme"), forDatabase);
        }
    }

    protected void readFields(XmlTag tag)
    {
        organisationId = tag.getAttribute("organisationId");
        name = tag.getAttribute("Name");
        created.load(tag, "Created");
        archived.load(tag, "Archived");
        currencyType = tag.getLongAttribute("CurrencyType");
        providerUid = tag.getAttribute("ProviderUid");
        endDate = tag.getDateTime("EndDate");
        duration = tag.getLongAttribute("Duration");
        durationUnits = tag.getIntAttribute("DurationUnits");
        payableThroughApp = tag.getFlagAttribute("PayableThroughApp");
        // When no Charge child is present, the current charge is left as it was. It is not reset
        // to null.
        XmlTag chargeTag = tag.getSingleChildByName("Charge");
        if(chargeTag != null)
        {
            charge = new Charge();
            charge.readFrom(chargeTag);
        }
        // A fresh list is made on every load, so schemes from an earlier load are discarded.
        pricingSchemes = new DataList();
        DataList schemeList = tag.getChildrenByName("PricingScheme");
        for(int i = 0; i < schemeList.size(); i++)
        {
            XmlTag xmlTag = (XmlTag) schemeList.get(i);
            PricingScheme pricingScheme = new PricingScheme();
            pricingScheme.readFrom(xmlTag);
            pricingSchemes.add(pricingScheme);
        }
    }

    public String getOrganisationId()
    {
        return organisationId;
    }

    public void setOrganisationId(String organisationId)
    {
        this.organisationId = organisationId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public StaffDateValue getCreated()
    {
        return created;
    }

    public void setCreated(StaffDateValue created)
    {
        this.created = created;
    }

    public StaffDateValue getArchived()
    {
        return archived;
    }

    public void setArchived(StaffDateValue archived)
    {
        this.archived = archived;
    }

    public long getCurrencyType()
    {
        return currencyType;
    }

    public void setCurrencyType(long currencyType)
    {
        this.currencyType = currencyType;
    }

    public String getProviderUid()
    {
        return providerUid;
    }

    public void setProviderUid(String providerUid)
    {
        this.providerUid = providerUid;
    }

    public FuzzyDate getEndDate()
    {
        return endDate;
    }

    public void setEndDate(FuzzyDate endDate)
    {
        this.endDate = endDate;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public int getDurationUnits()
    {
        return durationUnits;
    }

    public void setDurationUnits(int durationUnits)
    {
        this.durationUnits = durationUnits;
    }

    public boolean isPayableThroughApp()
    {
        return payableThroughApp;
    }

    public void setPayableThroughApp(boolean payableThroughApp)
    {
        this.payableThroughApp = payableThroughApp;
    }

    public Charge getCharge()
    {
        return this.charge;
    }

    public DataList getStorableFields()
    {
        return new DataList();
    }

    public CachedMessage createSyncTask()
    {
        return null;
    }

    public boolean isStorable()
    {
        return false;
    }

    public boolean isNewRecord()
    {
        return true;
    }

    public boolean isSynced()
    {
        return false;
    }

    public String getPatientUniqueId()
    {
        return null;
    }

    public String getEntityDisplayName()
    {
        return "Membership Template";
    }

    public String getTagName()
    {
        return "MembershipTemplate";
    }

    public UniqueEntity getEntity()
    {
        return new MembershipTemplate();
    }

    public int getEntityType()
    {
        // Must match the type number that findByUniqueId and getAvailableTemplates use to look
        // templates up.
        return 87;
    }

    /**
     * @return the default charge as text
     */
    public String getChargeText()
    {
        // With no charge this formats a zero amount, so the text is never empty.
        Money charge = getChargeAmount();
        return charge.formatWithCurrency(2);
    }

    /**
     * @return the default charge
     */
    public Money getChargeAmount()
    {
        if (charge == null)
        {
            // Uses two decimal places, the same precision getChargeText formats with.
            return Money.zeroTwoDp();
        }
        return charge.getPrice();
    }

    /**
     * @return the pricing to apply
     */
    public DataList getPricingSchemes()
    {
        return pricingSchemes;
    }

    /**
     * @return when the membership ends, or a blank string if it never does
     */
    public String getEndsText()
    {
        // A real end date takes precedence over the duration. The duration is shown only when the
        // end date is the special default.
        if(!endDate.isSpecialDate())
        {
            return TranslationCalls.translateWithContext("Ends ", "When a account membership ends") + endDate.toDayMonthShort();
        }
        else if(duration != 0)
        {
            // For example, duration 3 with units 3 gives "3 Month". With units 0 the result ends
            // in a bare space, as "3 ".
            return duration + " " + getDurationUnitsText();
        }
        return "";
    }

    /**
     * Maps durationUnits codes 1 to 4 to translated names. Code 0 and unknown codes give an empty
     * string, and unknown codes are also logged.
     */
    private String getDurationUnitsText()
    {
        if(durationUnits == 0)
        {
            return "";
        }
        else if(durationUnits == 1)
        {
            return TranslationCalls.translate("Day");
        }
        else if(durationUnits == 2)
        {
            return TranslationCalls.translate("Week");
        }
        else if(durationUnits == 3)
        {
            return TranslationCalls.translate("Month");
        }
        else if(durationUnits == 4)
        {
            return TranslationCalls.translateWithContext("Year", "Period of time e.g. Repeat Every 1 Year");
        }
        else
        {
            Log.debug("Unexpected duration units " + durationUnits);
            return "";
        }
    }

    public DisplayableMessage createAdapter()
    {
        return createSyncTask();
    }

    /**
     * @param uid the uid to look for
     * @return the matching template, or null for none
     */
    public static MembershipTemplate findByUniqueId(String uid)
    {
        // Looks the uid up under this class's entity type number.
        return (MembershipTemplate) EntityDatabase.getInstance().findEntity(87, uid);
    }

    /**
     * @param patient the patient to look for templates for
     * @return the list of active templates that the user can view and the patient does not already have
     */
    public static DataList getAvailableTemplates(Patient patient)
    {
        // Builds a new list from all stored templates, then sorts it with ORDER.
        DataList templates = new DataList();
        DataList stored = EntityDatabase.getInstance().getAllEntities(87);
        // Account names are compared against template uids. A template is therefore left out when
        // one of the patient's accounts is named with its uid.
        DelimitedSet currentNames = collectAccountNames(patient);
        for(int i = 0; i < stored.size(); i++)
        {
            MembershipTemplate entity = (MembershipTemplate) stored.get(i);
            StaffDateValue archived = entity.getArchived();
            FuzzyDate endDate = entity.getEndDate();
            String uid = entity.getUniqueId();
            boolean canViewTemplate = true;
            // Access is checked only after the user has changed, and only when the patient knows
            // the template's organisation. Otherwise every template counts as viewable.
            if(Session2.isUserChanged())
            {
                Organisation organisation = patient.getOrganisationById(entity.getOrganisationId());
                if(organisation != null)
                {
                    boolean canViewStaff = OnlinePatientAccess.canAccess(organisation, 1L);
                    boolean canViewPatient = OnlinePatientAccess.canAccess(organisation, 128L);
                    // Either of the two access bits is enough to view the template.
                    canViewTemplate = canViewStaff || canViewPatient;
                }
            }
            boolean expired = endDate.isPast();
            // Archived templates and templates not payable through the app are never offered.
            if(!archived.hasDate() && expired && !currentNames.contains(uid) && entity.isPayableThroughApp() && canViewTemplate)
            {
                templates.add(entity);
            }
        }
        templates.sortBy(ORDER);
        return templates;
    }

    /**
     * @param patient the patient to collect names for
     * @return the set of account names for the patient
     */
    public static DelimitedSet collectAccountNames(Patient patient)
    {
        // Empty account names are not added to the set.
        DelimitedSet names = new DelimitedSet();
        DataList accounts = patient.getAccounts();
        for(int i = 0; i < accounts.size(); i++)
        {
            Account account = (Account) accounts.get(i);
            names.addNonEmpty(account.getName());
        }
        return names;
    }

    public String getDisplayName()
    {
        return getName();
    }

    public String getTitle()
    {
        return getName();
    }

    public String getOrganisationUid()
    {
        return getOrganisationId();
    }

    /**
     * @return the provider the template belongs to; adjacent templates of one provider share a product
     */
    public String getGroup()
    {
        return providerUid;
    }

    /**
     * @return the line shown beside the membership card: the default price
     */
    public String getImage()
    {
        return getChargeText();
    }

    public String getSubtitle()
    {
        return getEndsText();
    }

    public String getDescription()
    {
        return getEndsText();
    }

    /**
     * @return the pricing schemes that come with the membership
     */
    public DataList getBenefits()
    {
        return pricingSchemes == null ? new DataList() : pricingSchemes;
    }

    public String getPriceDisplay()
    {
        return getChargeText();
    }

    /**
     * @return when the template was created: memberships can be bought from then on
     */
    public FuzzyDate getValidFrom()
    {
        return created.getValue();
    }

    /**
     * @return whether the patient can buy it now: payable through the app and not archived
     */
    public boolean isBuyable()
    {
        return payableThroughApp && !archived.hasDate();
    }

    public static MembershipTemplate findByUid(String uid)
    {
        return findByUniqueId(uid);
    }

    public static DataList forPatient(Patient patient)
    {
        return getAvailableTemplates(patient);
    }

    public static DataList findForPatient(Patient patient)
    {
        return getAvailableTemplates(patient);
    }

    /**
     * @param patient the patient to look in
     * @return the uids of the templates of the patient's accounts
     */
    public static UidSet getPurchasedUids(Patient patient)
    {
        UidSet uids = new UidSet();
        DataList accounts = patient.getAccounts();
        for(int i = 0; i < accounts.size(); i++)
        {
            String uid = ((Account) accounts.get(i)).getMembershipUid();
            if(uid != null && !uid.isEmpty())
            {
                uids.add(uid);
            }
        }
        return uids;
    }

    /** Order of the available templates */
    public static final FieldComparator ORDER = new NameOwnerKeys();
}
