/*
 * Holds one organisation's identity, type, contact details, flags, preferences, staff roles,
 * partners and branches, and converts them to and from an XmlTag. Storage goes through writeFields
 * and readFields, which delegate to writeXml (always a full record) and readXml. readXml also
 * builds nested PracticeBranch, partner Organisation and StaffRole objects, and in offline mode it
 * prefetches image assets. Preference queries search the preferences list by name and use typed
 * getters with many alias methods. Static helpers query EntityDatabase under type id 12, the same
 * id getTypeId returns, and the is... checks compare the type string against fixed category lists.
 */
package app.clinical;

///////////////////////////////////////////////////////
/// 
///  A physical or online organisation, for example a
///  GP practice, community pharmacy or the maternity unit at a hospital
/// 
///////////////////////////////////////////////////////

public class Organisation extends StorableEntity
                          implements LabelSource, LocatedItem {

    public  static final String    ODS_ORG_PREFIX       = "ODS_ORG_";

    /**
     * getTagName returns this element name, and readPartners looks for partner children under the
     * same literal text.
     */
    public  static final String    ORGANISATION_TAG     = "Organisation";

    /**
     * Element names shared by writeXml and readXml. StageFive, MobileWorking, Live and AppEnabled
     * are written only when reference is false.
     */
    public  static final String    NAME_TAG             = "Name";
    public  static final String    ODS_ID_TAG           = "OdsId";
    public  static final String    TYPE_TAG             = "Type";
    public  static final String    DEVICE_REG_TAG       = "DeviceReg";
    public  static final String    STAGE_FIVE_TAG       = "StageFive";
    public  static final String    LIVE_TAG             = "Live";
    public  static final String    MAIN_TELEPHONE_TAG   = "MainTelephone";
    public  static final String    FAX_TAG              = "Fax";
    public  static final String    MOBILE_WORKING_TAG   = "MobileWorking";
    public  static final String    APP_ENABLED_TAG      = "AppEnabled";

    /**
     * Values compared with type by the is... checks. They use String.equals, so a type must match
     * exactly, including case and spacing.
     */
    public  static final String    GENERAL_PRACTICE                 = "General Practice";
    public  static final String    COMMUNITY_MEDICINE               = "Community Medicine";
    public  static final String    COMMUNITY_HOSPITAL               = "Community Hospital";
    public  static final String    COMMUNITY_PRIMARY_CARE_CLINIC    = "Community Primary Care Clinic";
    public  static final String    COMMUNITY_HEALTH_CARE_CLINIC     = "Community Health Care Clinic";
    public  static final String    COMMUNITY_PHARMACY               = "Community Pharmacy";
    public  static final String    COMMUNITY_SERVICES               = "Community Services";
    public  static final String    ACUTE_HOSPITAL                   = "Acute Hospital";
    public  static final String    A_AND_E                          = "A&E";
    public  static final String    CHILD_HEALTH                     = "Child Health";
    public  static final String    CARE_HOME                        = "Care Home";
    public  static final String    MENTAL_HEALTH                    = "Mental Health";

    /**
     * Each of these types is tested only by the group checks isAlliedHealthType and
     * isCommunityServiceType.
     */
    private static final String SPEECH_THERAPY_GROUP                = "Speech Therapy Group";
    private static final String AUDIOLOGICAL_MEDICINE               = "Audiological Medicine";
    private static final String DIETETICS                           = "Dietetics";
    private static final String DISTRICT_NURSE_PRACTICE             = "District Nurse Practice";
    private static final String HEALTH_VISITOR                      = "Health Visitor";
    private static final String LEARNING_DISABILITY_CLINIC          = "Learning Disability Clinic";
    private static final String OCCUPATIONAL_THERAPY                = "Occupational Therapy";
    private static final String DISTRICT_NURSE_GROUP                = "District Nurse Group";
    private static final String PALLIATIVE_MEDICINE                 = "Palliative Medicine";
    private static final String PHYSIOTHERAPY                       = "Physiotherapy";
    private static final String PODIATRY                            = "Podiatry";
    private static final String REHAB_MEDICINE                      = "Rehab Medicine";
    private static final String SCHOOL_NURSES                       = "School Nurses";
    private static final String SEXUAL_HEALTH                       = "Sexual Health";
    private static final String FAMILY_PLANNING                     = "Family Planning";
    private static final String DIAGNOSTIC_TREATMENT_CENTRE         = "Diagnostic Treatment Centre";

    /**
     * Tested by isHospitalType and isInternationalHospital, and some by their own single-type
     * checks. "A&E - MIU" is a separate value from "A&E".
     */
    private static final String PALLIATIVE_HOSPITAL                 = "Palliative Hospital";
    private static final String DRUG_DEPENDENCY_UNIT                = "Drug Dependency Unit";
    private static final String MATERNITY                           = "Maternity";
    private static final String A_AND_E_MIU                         = "A&E - MIU";
    private static final String HOSPITAL_PRC                        = "Hospital (PRC)";
    private static final String HOSPITAL_INDIA                      = "Hospital (India)";
    private static final String INTERNATIONAL_REFERRALS             = "International Referrals";

    private static final String PATIENT_APP                         = "Patient App";
    private static final String EXTENDED_SUPPORT                    = "TPP Extended Support";

    /**
     * getStorableFields returns only this field, and findByOdsId and getAllWithRoles match
     * organisations by it.
     */
    private        String    odsId                = "";
    private        String    name                 = "";
    private        String    type                 = "";
    private        boolean   stageFive            = false;
    private        boolean   live                 = false;
    private        String    mainTelephone        = "";
    /**
     * Starts as null, not "", unlike mainTelephone. readXml assigns getString's result directly,
     * so it can stay null.
     */
    private        String    fax                  = null;
    /**
     * Stays null until setAddress is called or readXml finds an Address child. writeXml and
     * getAddressLine dereference it, so it must be set before either is called.
     */
    private        AddressEntity  address              = null;
    private        boolean   mobileWorking        = false;
    /**
     * Defaults to true but readXml always overwrites it with the AppEnabled value.
     */
    private        boolean   appEnabled           = true;
    /**
     * Bit set tested by hasSpineFlag. It defaults to 0 when the SpineSettings element is absent.
     */
    private        long      spineSettings        = 0;
    private        String    logo                 = "";
    private        String    intro                = "";
    /**
     * Null until readXml. Its single entry is the image name used by cacheAssets and
     * showHomeImage.
     */
    private        DataList  banner               = null;
    private        String    consentForm          = "";
    /**
     * Null until readXml or setPartners. readPartners never returns null, so after a read it is at
     * least an empty list.
     */
    private        EntityList  partners             = null;
    private        String    optInCriteria        = "";
    private        DataList  roles                = new DataList(); // StaffRoles that are at this org
    /**
     * Holds OrganisationPreference items. findPreference searches them in list order and the first
     * matching name wins.
     */
    private        DataList  preferences          = new DataList();
    /**
     * UI selection state only; writeXml and readXml do not touch it.
     */
    private        boolean   selected             = false;
    /**
     * Empty until readXml replaces it. writeRecord and findBranch iterate it.
     */
    private        EntityList  branches             = new EntityList();
    /**
     * Written as AirMidRBEnabled and read back with a default of false.
     */
    private        boolean   airMidRbEnabled      = false;

    /**
     * Both flags are written with setFlag and read with getBooleanOrDefault, defaulting to false.
     */
    private boolean launchNewWay = false;
    private boolean prefJava = false;

    /**
     * Saved into and loaded from the same XmlTag as the other fields. getWelcomeTexts returns this
     * same object.
     */
    private OrgSettings extensions = new OrgSettings();

    public static final EntityHandler HANDLER = new OrganisationHandler();
    
    ///////////////////////////////////////////////////////
    /// 
    ///  Constructor
    /// 
    ///////////////////////////////////////////////////////
    
    public Organisation() {
    }
    
    
    ///////////////////////////////////////////////////////
    /// 
    ///  read/write overrides
    /// 
    ///////////////////////////////////////////////////////
    
    /** Stored records are full records (not reference copies). */
    @Override
    protected void writeFields(XmlTag xml, boolean forServer) {
        // forServer makes no difference here. reference is always false, so every optional block
        // is written.
        writeXml(xml, false);
    }

    @Override
    protected void readFields(XmlTag xml) {
        readXml(xml);
    }

    /**
     * When reference is true, only name, id, type, contact details, address and preferences are
     * written. A full record adds the flags, media, partners, branches, spine settings and
     * extensions.
     */
    public void writeXml(XmlTag xml, boolean reference) {
        
        xml.setString(NAME_TAG, name);
        xml.setString(ODS_ID_TAG, odsId);
        xml.setString(TYPE_TAG, type);
        xml.setOptionalString(MAIN_TELEPHONE_TAG, mainTelephone);
        xml.setOptionalString(FAX_TAG, fax);

        // An Address child is always added, so address must not be null here.
        XmlTag addrXml = new XmlTag("Address");
        address.writeTo(addrXml, reference);
        xml.addChild(addrXml);
        
        // reference is passed on so each preference can write its own reduced form.
        writePreferences(xml, reference);
        
        if (!reference) {
            xml.setBoolean(STAGE_FIVE_TAG, stageFive);
            xml.setBoolean(MOBILE_WORKING_TAG, mobileWorking);
            xml.setBoolean(LIVE_TAG, live);
            xml.setBoolean(APP_ENABLED_TAG, appEnabled);

            xml.setString("Logo", logo);
            xml.setText("Intro", intro);
            xml.setList("Banner", banner);
            xml.setString("ConsentForm", consentForm);
            writePartners(xml);
            xml.setString("OptInCriteria", optInCriteria);
            // This call sits inside the non-reference block, so reference is always false here and
            // branches are always written in full.
            writeBranches(xml, reference);
            xml.setBoolean("AirMidRBEnabled", airMidRbEnabled);
            xml.setLong("SpineSettings", spineSettings);
            xml.setFlag("LaunchNewWay", launchNewWay);
            xml.setFlag("PrefJava", prefJava);
            extensions.saveTo(xml);
        }
    }
    
    /**
     * Always emits a Branches element, even when it is empty. The raw Iterable cast relies on
     * every item being a PracticeBranch; any other item throws ClassCastException.
     */
    private void writeBranches(XmlTag xml, boolean reference) {
        
        XmlTag groupXml = new XmlTag("Branches");
        for (PracticeBranch branch : (Iterable<PracticeBranch>) (Iterable) branches) {
            groupXml.addChild(branch.toXml(reference));
        }
        xml.addChild(groupXml);
    }


    /**
     * Each preference is written under its own getTagName, in list order. readPreferences takes
     * every child element, so those tag names do not affect reading.
     */
    private void writePreferences(XmlTag xml, boolean reference) {
        
        XmlTag prefsXml = new XmlTag("OrganisationPreferences");
        
        int numPrefs = preferences.size();
        for (int p = 0;p < numPrefs;++p) {
            
            OrganisationPreference pref = (OrganisationPreference)preferences.get(p);
            
            XmlTag prefXml = new XmlTag(pref.getTagName());
            pref.writeFields(prefXml, reference);

            prefsXml.addChild(prefXml);
        }
        
        xml.addChild(prefsXml);
    }


    /**
     * Overwrites the scalar fields and replaces branches and partners. Roles and preferences are
     * appended to the existing lists, and address changes only when an Address child is present.
     */
    public void readXml(XmlTag xml) {
        
        name           = xml.getString(NAME_TAG);
        odsId          = xml.getString(ODS_ID_TAG);
        type           = xml.getString(TYPE_TAG);
        stageFive      = xml.getBoolean(STAGE_FIVE_TAG);
        mobileWorking  = xml.getBoolean(MOBILE_WORKING_TAG);
        live           = xml.getBoolean(LIVE_TAG);
        // Optional elements use getStringOrDefault, so a missing element yields "".
        mainTelephone  = xml.getStringOrDefault(MAIN_TELEPHONE_TAG, "");
        fax            = xml.getString(FAX_TAG);
        appEnabled     = xml.getBoolean(APP_ENABLED_TAG);
        logo           = xml.getStringOrDefault("Logo", "");
        intro          = xml.getText("Intro");
        banner         = xml.getList("Banner");
        consentForm    = xml.getStringOrDefault("ConsentForm", "");
        partners       = readPartners(xml);
        optInCriteria  = xml.getStringOrDefault("OptInCriteria", "");
    
        // Each Role child at the top level becomes a StaffRole appended to roles. Entries already
        // in the list are kept.
        DataList roleList = xml.getChildren("Role");
        int len = DataList.sizeSafe(roleList);
        for (int r = 0;r < len;++r) {
            XmlTag roleXml = (XmlTag)roleList.get(r);
            StaffRole role = new StaffRole();
            role.fromData(roleXml);
            roles.add(role);
        }
        
        XmlTag addrXml = xml.getChild("Address");
         if (addrXml != null) {
            address = new AddressEntity();
            address.readFrom(addrXml);
        }

        // Replaces the list with a fresh one on every read, and each branch gets this organisation
        // as its parent.
        branches = readBranches(xml);

        readPreferences(xml);
        
        // Must come after logo, banner, consentForm and partners are read, because cacheAssets
        // uses all four.
        cacheAssets();
        
        airMidRbEnabled = xml.getBooleanOrDefault("AirMidRBEnabled", false);

        spineSettings = xml.getLongOrDefault("SpineSettings", 0L);
        
        launchNewWay = xml.getBooleanOrDefault("LaunchNewWay", false);
        prefJava = xml.getBooleanOrDefault("PrefJava", false);
        
        extensions.loadFrom(xml);
    }

    /**
     * Returns an empty list, never null, when there is no Branches element.
     */
    private EntityList readBranches(XmlTag xml) {
        EntityList result = new EntityList();
        
        XmlTag hierarchyXml = xml.getChild("Branches");
        if (hierarchyXml != null) {
            DataList branchList = hierarchyXml.getChildren("Branch");
            for (int b = 0;b < branchList.size();++b) {
                XmlTag item = (XmlTag)branchList.get(b);
                PracticeBranch branch = new PracticeBranch();
                branch.fromData(item);
                branch.setParent(this);
                result.add(branch);
            }
        }
        
        return result;
    }

    /**
     * Each partner is a full Organisation loaded through loadData, so its own fields, partners and
     * branches are read recursively. The result is an empty list when there is no Partners
     * element.
     */
    private EntityList readPartners(XmlTag xml) {
        EntityList result = new EntityList();
        XmlTag partnersXml = xml.getChild("Partners");
        if (partnersXml != null) {
            DataList list = partnersXml.getChildren("Organisation");
            for (int i = 0;i < list.size();++i) {
                XmlTag orgXml = (XmlTag)list.get(i);
                Organisation org = new Organisation();
                org.loadData(orgXml);
                result.add(org);
            }
        }
        return result;
    }

    /**
     * Writes no Partners element when there are no partners; reading that data then gives an empty
     * partner list. Each partner is serialised through toData.
     */
    private void writePartners(XmlTag Xml) {
        if (CollectionUtils.isEmpty(partners)) {
            return;
        }
        
        XmlTag partnersXml = new XmlTag("Partners", Xml);
        for (Organisation org : (Iterable<Organisation>) (Iterable) partners) {
            partnersXml.addChild(org.toData());
        }
    }


    /**
     * in offline mode, cache the organisation logo, banner and consent form if the
     * organisation is assigned to the current patient or is a partner of the
     * current organisation
     * */
    private void cacheAssets() {
        
        // Prefetching happens only in offline mode; when online the method returns at once.
        if (!Session2.isOfflineMode()) {
            return;
        }
        
        // Both a background patient and a current organisation are required. If either is null,
        // nothing is cached.
        Patient patient = PatientCache.getBackgroundPatientUnchecked();
        Organisation currentOrg = Session2.getCurrentUser();
        
        if (patient == null || currentOrg == null) {
            return;
            
        // only cache orgs that are registered with the patient
        // or partners of the current organisation
        } else if (!patient.isRegisteredWith(this) && !currentOrg.isPartnerOf(this)) {
            return;
        }

        // Each asset is prefetched only when its name is non-empty.
        if (!StringUtils.isEmpty(logo)) {
            ImageFetchTask.prefetchImage(logo);
        }
        
        // This local banner hides the field. It holds the list's single entry, and banner must
        // already be set by readXml.
        String banner = (String)this.banner.getSingle();
        if (!StringUtils.isEmpty(banner)) {
            ImageFetchTask.prefetchImage(banner);
        }
        
        if (!StringUtils.isEmpty(consentForm)) {
            ImageFetchTask.prefetchImage(consentForm);
        }
    }


    /**
     * Checks membership in partners, so partners must be set by readXml or setPartners first.
     */
    public boolean isPartnerOf(Organisation org) {
        return this.partners.contains(org);
    }


    /**
     * With no OrganisationPreferences element, the list is left unchanged. Otherwise every child
     * element becomes a preference, appended after any existing ones.
     */
    private void readPreferences(XmlTag xml) {
        
        XmlTag prefsXml = xml.getChild("OrganisationPreferences");
        if (prefsXml == null) {
            return;
        }
        DataList items = prefsXml.getAllChildren();
        
        int numItems = items.size();
        for (int i = 0;i < numItems;++i) {
            
            XmlTag prefXml = (XmlTag)items.get(i);
            
            OrganisationPreference pref = new OrganisationPreference();
            pref.readFields(prefXml);
            
            preferences.add(pref);
        }
    }
    
    @Override
    public String getTagName() {
        return ORGANISATION_TAG;
    }

    @Override
    public int getTypeId() {
        // 12 is also the type id passed by getAllOrganisations, findOrganisation, findByName and
        // findByIdOrRemote.
        return 12;
    }
    
    @Override
    public DataList getStorableFields() {
        return DataList.singleton(odsId);
    }

    /**
     * Always null, and getLinkedInfo passes this on.
     */
    public CachedMessage getCachedMessage() {
        return null;
    }

    public String getOdsId() {
        return odsId;
    }


    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    /**
     * Returns def only for a null organisation. A non-null organisation with a null name still
     * returns null.
     */
    public static String nameOf(Organisation org, String def) {
        if (org == null) {
            return def;
        }
        return org.getName();
    }


    public DataList getRoles() {
        return roles;
    }


    public void setRoles(DataList roles) {
        this.roles = roles;
    }


    /**
     * Keeps only roles whose user unique id equals the session's id. For example, getAllWithRoles
     * attaches only the current user's roles even when other staff share the organisation.
     */
    public void addRole(StaffRole role) {
        // ignore roles that do not belong to the current session user
        if (!role.getUserUniqueIdValue().equals(Session2.getOrCreateUniqueId())) {
            return;
        }
        roles.add(role);
    }


    public boolean isStageFive() {
        return stageFive;
    }


    public void setStageFive(boolean stageFive) {
        this.stageFive = stageFive;
    }


    public boolean isLive() {
        return live;
    }


    public void setLive(boolean live) {
        this.live = live;
    }


    public String getMainTelephone() {
        return mainTelephone;
    }


    public String getFax() {
        return fax;
    }


    public void setAddress(AddressEntity addr) {
        address = addr;
    }
    
    
    @Override
    public String getLabel() {
        return name;
    }


    /**
     * The identifier is the main telephone number, not an id.
     */
    @Override
    public String getIdentifier() {
        return mainTelephone ;
    }


    @Override
    public AddressEntity getAddress() {
        return address;
    }


    @Override
    public Organisation getOwner() {
        return this;
    }


    public DataList getPreferences() {
        return preferences;
    }


    public void setPreferences(DataList preferences) {
        this.preferences = preferences;
    }


    public boolean isMobileWorking() {
        return mobileWorking;
    }


    public void setMobileWorking(boolean mobileWorking) {
        this.mobileWorking = mobileWorking;
    }
    
    
    public boolean isAppEnabled() {
        return appEnabled;
    }
    

    public void setAppEnabled(boolean appEnabled) {
        this.appEnabled = appEnabled;
    }
    
    
    public String getIntro() {
        return intro;
    }
    
    
    public void setIntro(String intro) {
        this.intro = intro;
    }

    
    public String getConsentForm() {
        return consentForm;
    }
    
    
    public void setConsentForm(String consentForm) {
        this.consentForm = consentForm;
    }


    public EntityList getPartners() {
        return partners;
    }


    public void setPartners(EntityList partners) {
        this.partners = partners;
    }
    
    
    /**
     * Both preferences must be present and true; a missing preference counts as false. Only then
     * does the client property decide the result.
     */
    public boolean canBookAppointments() {
        
        if (!isPreferenceEnabled("AirmidAllowOpenApptBooking")) {
            return false;
        }
        if (!isPreferenceEnabled("InternetBookingEnabled")) {
            return false;
        }
        
        return ClientProperties.getBoolean(ConfigKey.AIRMID_ENABLE_BROWSE_OTHER_SERVICES);
    }


    public static DataList getAllOrganisations() {
        EntityDatabase db = EntityDatabase.getInstance();
        return db.getAllEntities(12);
    }
    
    
    public String getOptInCriteria() {
        return optInCriteria;
    }


    public void setOptInCriteria(String optInCriteria) {
        this.optInCriteria = optInCriteria;
    }
    
    
    public boolean isSelected() {
        return selected;
    }
    
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    
    public boolean isAirMidRbEnabled() {
        return airMidRbEnabled;
    }
    
    
    public OrgSettings getExtensions() {
        return extensions;
    }
    
    public void setExtensions(OrgSettings vals) {
        this.extensions = vals;
    }

    public boolean isLaunchNewWay() {
        return launchNewWay;
    }


    public boolean isPrefJava() {
        return prefJava;
    }


    /**
     * Keys each organisation by its unique id. putUnique receives a label along with each entry.
     */
    public static KeyValueMap buildLookup() {
        
        DataList orgList = getAllOrganisations();
        
        KeyValueMap orgMap = new KeyValueMap();
        
        int len = orgList.size();
        for (int i = 0;i < len;++i) {
            Organisation org = (Organisation)orgList.get(i);
            
            orgMap.putUnique(org.getUniqueId(), org, "Organisaton");
        }
        
        return orgMap;
    }


    /**
     * Returns "" when no preference with that name exists.
     */
    public String getPreferenceValue(String prefType) {
        
        String value = "";
        
        OrganisationPreference pref = findPreference(prefType);
        if (pref != null) {
            value = pref.getSetting();
        }
        
        return value;
    }


    /**
     * Linear search using case-sensitive equals on the preference name. It returns the first
     * match, or null.
     */
    public OrganisationPreference findPreference(String prefType) {
        int totalPrefs = preferences.size();
        
        OrganisationPreference foundPref = null;
        
        for (int r = 0;r < totalPrefs;++r) {
            OrganisationPreference pref = (OrganisationPreference)preferences.get(r); 
            if (!pref.getPreference().equals(prefType)) {
                continue;
            }
            foundPref = pref;
            break;
        }
        
        return foundPref;
    }
    

    public boolean isPreferenceEnabled(String prefType) {
        return getPreferenceFlag(prefType, false);
    }


    /**
     * def applies only when the preference is missing. A present preference's own value wins even
     * when def is true.
     */
    public boolean getPreferenceFlag(String prefType, boolean def) {
        
        boolean result = def;
        
        OrganisationPreference pref = findPreference(prefType);
        if (pref != null) {
            result = pref.getBooleanValue();
        }
        
        return result;
    }


    /**
     * A missing preference gives a new empty list. A present one gives whatever getListValue
     * returns.
     */
    public DataList getPreferenceList(String prefType) {
        
        DataList list = new DataList();
        
        OrganisationPreference pref = findPreference(prefType);
        if (pref != null) {
            list = pref.getListValue();
        }
        
        return list;
    }


    /**
     * -1 marks a missing preference, so a stored value of -1 looks the same as no preference.
     */
    public int getPreferenceInt(String prefType) {

        int result = -1;
        
        OrganisationPreference pref = findPreference(prefType);
        if (pref != null) {
            result = pref.getIntValue();
        }
        
        return result;
    }
    
    
    public boolean isChildHealth() {
        return type.equals(CHILD_HEALTH);
    }


    public boolean isGeneralPractice() {
        return type.equals(GENERAL_PRACTICE);
    }


    public boolean isCommunityHospital() {
        return type.equals(COMMUNITY_HOSPITAL);
    }
    
    
    public boolean isCareHome() {
        return type.equals(CARE_HOME);
    }
    
    
    public boolean isMentalHealth() {
        return type.equals(MENTAL_HEALTH);
    }
    

    public boolean isDrugDependencyUnit() {
        return type.equals(DRUG_DEPENDENCY_UNIT);
    }


    public boolean isPalliativeHospital() {
        return type.equals(PALLIATIVE_HOSPITAL);
    }
    
    
    /**
     * Static and applied to the given string. Its 14 types are a strict subset of
     * isCommunityServiceType's 18. For example, "Sexual Health" is a community service type but
     * not an allied health type.
     */
    public static boolean isAlliedHealthType(String type) {
        return 
        type.equals(SPEECH_THERAPY_GROUP) ||
        type.equals(AUDIOLOGICAL_MEDICINE) ||
        type.equals(PHYSIOTHERAPY) ||
        type.equals(OCCUPATIONAL_THERAPY) ||
        type.equals(PODIATRY) ||
        type.equals(LEARNING_DISABILITY_CLINIC) ||
        type.equals(DIETETICS) ||
        type.equals(REHAB_MEDICINE) ||
        type.equals(HEALTH_VISITOR) ||
        type.equals(PALLIATIVE_MEDICINE) ||
        type.equals(DISTRICT_NURSE_PRACTICE) ||
        type.equals(DISTRICT_NURSE_GROUP) ||
        type.equals(SCHOOL_NURSES) ||
        type.equals(COMMUNITY_SERVICES)
        ;
    }


    public boolean canUseOoh() {
        return isPreferenceEnabled("CanUseOohFunctionality");
    }
    
    
    /**
     * Reads the current session organisation, not an instance, so a current user must exist. It is
     * true when the EnhancedDataSharingModel list preference has at least one entry.
     */
    public static boolean usesEnhancedDataSharing() {
        return !DataList.isNullOrEmpty(Session2.getCurrentUser().getPreferenceList("EnhancedDataSharingModel"));
    }
    

    public boolean isCommunityServiceType() {
        return
        type.equals(PALLIATIVE_MEDICINE) ||
        type.equals(DISTRICT_NURSE_PRACTICE) ||
        type.equals(DISTRICT_NURSE_GROUP) ||
        type.equals(AUDIOLOGICAL_MEDICINE) ||
        type.equals(SPEECH_THERAPY_GROUP) ||
        type.equals(PHYSIOTHERAPY) ||
        type.equals(OCCUPATIONAL_THERAPY) ||
        type.equals(PODIATRY) ||
        type.equals(LEARNING_DISABILITY_CLINIC) ||
        type.equals(DIETETICS) ||
        type.equals(HEALTH_VISITOR) ||
        type.equals(FAMILY_PLANNING) ||
        type.equals(REHAB_MEDICINE) ||
        type.equals(COMMUNITY_PRIMARY_CARE_CLINIC) ||
        type.equals(SEXUAL_HEALTH) ||
        type.equals(DIAGNOSTIC_TREATMENT_CENTRE) ||
        type.equals(SCHOOL_NURSES) ||
        type.equals(COMMUNITY_SERVICES)
        ;
    }
    
    
    /**
     * The 11 types include Care Home and Mental Health as well as the acute, maternity and A&E
     * variants.
     */
    public boolean isHospitalType() {
        return 
        type.equals(ACUTE_HOSPITAL) ||
        type.equals(COMMUNITY_HOSPITAL) ||
        type.equals(MENTAL_HEALTH) ||
        type.equals(A_AND_E) ||
        type.equals(MATERNITY) ||
        type.equals(PALLIATIVE_HOSPITAL) ||
        type.equals(A_AND_E_MIU) ||
        type.equals(CARE_HOME) ||
        type.equals(HOSPITAL_PRC) ||
        type.equals(HOSPITAL_INDIA) ||
        type.equals(INTERNATIONAL_REFERRALS)
        ;
    }


    public boolean isAcuteHospital() {
        return type.equals(ACUTE_HOSPITAL);
    }


    public boolean isInternationalHospital() {
        return
        type.equals(HOSPITAL_PRC) ||
        type.equals(HOSPITAL_INDIA) ||
        type.equals(INTERNATIONAL_REFERRALS)
        ;
    }


    public boolean isPrcHospital() {
        return type.equals(HOSPITAL_PRC);
    }


    public boolean isPatientApp() {
        return type.equals(PATIENT_APP);        
    }
 
    public boolean isExtendedSupport() {
        return type.equals(EXTENDED_SUPPORT);        
    }

    @Override
    public UniqueEntity createEmpty() {
        return new Organisation();
    }


    /**
     * Returns the first organisation whose ODS id equals odsCode exactly, or null. Every item must
     * be an Organisation.
     */
    public static Organisation findByOdsId(String odsCode, DataList organisations) {
        
        int len = organisations.size();
        for (int i = 0;i < len;++i) {

            Organisation check = (Organisation)organisations.get(i);
            if (check.getOdsId().equals(odsCode)) {
                return check;
            }
        }
        
        return null;
    }


    /**
     * Passes orgCode unchanged to EntityDatabase.findEntity for type 12.
     */
    public static Organisation findOrganisation(String orgCode) {
        EntityDatabase orgDb = EntityDatabase.getInstance();
        return (Organisation)orgDb.findEntity(12, orgCode);
    }


    /**
     * Compares every organisation with every staff role. A role is passed to addRole when its org
     * id equals the organisation's ODS id, and addRole then drops roles of other users.
     */
    public static DataList getAllWithRoles() {
        
        DataList organisations = getAllOrganisations();
        DataList roles = StaffRole.getAllStaffRoles();
        
        int len = organisations.size();
        for (int i = 0;i < len;++i) {
            Organisation check = (Organisation)organisations.get(i);
            String orgCode = check.getOdsId();
            
            int roleLen = roles.size();
            for (int r = 0;r < roleLen;++r) {
                StaffRole role = (StaffRole)roles.get(r);
                if (!orgCode.equals(role.getOrgIdValue())) {
                    continue;
                }
                check.addRole(role);
            }
        }
        
        return organisations;
    }


    ////////////////////////////////////////////////
    ///
    ///  LabelSource interface overrides
    ///
    ////////////////////////////////////////////////

    @Override
    public String getTitle() {
        return getName();
    }

    
    @Override
    public String getItemIdentifier() {
        return getUniqueId();
    }


    @Override
    public String getSortKey() {
        return getTitle();
    }

    
    /**
     * Logs through Log.logInvalidMethod and returns null.
     */
    @Override
    public String getQuaternaryText() {
        Log.logInvalidMethod();
        return null;
    }
    
    /**
     * nameStr is compared with each candidate's ODS id, not its name. The search results are
     * checked first, then all searchable organisations, and null is returned when neither matches.
     */
    public static Organisation findByName(String nameStr) {

        EntityDatabase orgDb = EntityDatabase.getInstance();
        
        DataList organisations = orgDb.searchEntities(12, nameStr);
        Organisation org = Organisation.findByOdsId(nameStr, organisations);
        
        if (org != null) {
            return org;
        }
        
        organisations = orgDb.getAllSearchable(12);
        org = Organisation.findByOdsId(nameStr, organisations);
        
        return org;
    }


    /**
     * A role counts as live when its archived date is not valid. The result is a new list in the
     * original order.
     */
    public DataList getLiveRoles() {
        DataList result = new DataList();
        for (int i = 0;i < roles.size();++i) {
            StaffRole role = (StaffRole)roles.get(i);
            if (!role.getArchivedDate().isValid()) {
                result.add(role);
            }
        }
        return result;
    }


    /**
     * Live is checked before app-enabled. Each failure shows one message and returns false without
     * checking further.
     */
    public boolean validateForBooking() {
        
        if (!live) {
            Messages.showWarning("The selected unit is not live.");
            return false;
        }

        if (!isAppEnabled()) {
            Messages.showError(TranslationCalls.translateWithArg("This unit is not enabled for {0}",
              AppSession.getUserName()));
            return false;
        }
        
        return true;
    }


    /**
     * Uses the banner's single entry as the image name, with home_content_img as the default
     * passed to loadImage.
     */
    public void showHomeImage(ImageView holder) {
        
        String imgName = (String)banner.getSingle();

        String defImg = "home_content_img";
        
        ImageFetchTask.loadImage(imgName, holder, defImg);
    }


    /**
     * The default image changes to pat_login_logo in offline mode.
     */
    public void showAddressIcon(ImageView holder) {

        String defImg = "appointment_address_icon";
        if (Session2.isOfflineMode()) {
            defImg = "pat_login_logo";
        }

        ImageFetchTask.loadImage(logo, holder, defImg);
    }


    /**
     * With a null organisation, an empty image name is loaded with the caller's default. Otherwise
     * defImg is ignored and the organisation's own default is used.
     */
    public static void showImage(Organisation org, ImageView holder, String defImg) {
        
        if (org == null) {

            ImageFetchTask.loadImage("", holder, defImg);        
        
        } else {
        
            org.showAddressIcon(holder);
        }
    }


    /**
     * The callback receives this organisation along with the consent form name.
     */
    public void loadConsentForm() {
        CachedData.loadCachedData(consentForm, new ConsentFormDownloadCallback(this));
    }


    public String getAddressLine() {
        return address.getSingleLine();
    }


    /**
     * Returns null for an empty number. Otherwise the number is normalised, then trimmed.
     */
    public String getFormattedTelephone() {

        if (StringUtils.isEmpty(mainTelephone)) {
            return null;
        }
   
        String phone = StringUtils.normalise(mainTelephone);
        return phone.trim();
    }


    /**
     * Linear search by unique id that returns null when no branch matches.
     */
    public PracticeBranch findBranch(String unique) {
        for (PracticeBranch pg : (Iterable<PracticeBranch>) (Iterable) branches) {
            if (pg.getUniqueId().equals(unique)) {
                return pg;
            }
        }
        return null;
    }


    /**
     * Falls back to the organisation itself. For example, "" or an id matching no branch returns
     * this organisation.
     */
    public LocatedItem getBranchOrSelf(String uniqueId) {
        if (!StringUtils.isEmpty(uniqueId)) {
            PracticeBranch branch = findBranch(uniqueId);
            if (branch != null) {
                return branch;
            }
        }
        
        return this;
    }

    
    /**
     * Builds a new list in the original order, skipping every organisation whose type is Patient
     * App.
     */
    public static DataList withoutPatientApps(DataList orgs) {
        
        DataList result = new DataList();
        for (int i = 0;i < orgs.size();++i) {
            Organisation org = (Organisation)orgs.get(i);
            if (org.isPatientApp()) {
                continue;
            }
            result.add(org);
        }
        
        return result;
    }


    public boolean hasSpineFlag(long flag) {
        return MathUtils.hasAllBits(spineSettings, flag);
    }


    /**
     * Invalid codes return null at once. Otherwise the local database is tried first, then the
     * home-screen patient's organisations. The result is null when there is no such patient or no
     * match.
     */
    public static Organisation findByIdOrRemote(String orgCode) {
        
        if (!MenuDefinitions.isValidValue(orgCode)) {
            return null;
        }

        EntityDatabase orgDb = EntityDatabase.getInstance();
        Organisation org = (Organisation)orgDb.findEntity(12, orgCode);
        
        if (org != null) {
            return org;
        }
        
        // not in the local database, so try the home screen patient if there is one
        Patient pat = PatientCache.getHomeScreenPatient();
        if (pat != null) {
            org = pat.findOrganisation(orgCode);
        }
        
        return org;
    }

    public DisplayableMessage getLinkedInfo() {
        return getCachedMessage();
    }

    /** Orders organisations by name, ignoring case; unnamed ones first. */
    public static final java.util.Comparator<Organisation> COMPARATOR = java.util.Comparator.comparing(
            Organisation::getName, java.util.Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

    /** Mobile-working units can work offline. */
    public boolean isOfflineUser() {
        return isMobileWorking();
    }

    /**
     * Always the exact negation of isOfflineUser.
     */
    public boolean isOnlineUser() {
        return !isMobileWorking();
    }

    /** The organisation's id is its unique id (the code it is stored under). */
    public String getOrgId() {
        return getUniqueId();
    }

    /** The id records name the organisation by (care episodes, ownership): its ODS code, as Session2.getCurrentUserId gives it. */
    public String getOrganisationId() {
        return getOdsId();
    }

    /**
     * Sets the unique id, which getOrgId then returns. It does not change the ODS id that
     * getOrganisationId returns.
     */
    public void setOrgId(String orgId) {
        setUniqueId(orgId);
    }

    public String getDisplayText() {
        return getName();
    }

    /**
     * These aliases forward to the preference lookups. The string forms give "" when a preference
     * is missing, getIntSetting gives -1, and the boolean forms give false.
     */
    public String getSetting(String prefType) {
        return getPreferenceValue(prefType);
    }

    public String getString(String prefType) {
        return getPreferenceValue(prefType);
    }

    public String getStringValue(String prefType) {
        return getPreferenceValue(prefType);
    }

    public int getIntSetting(String prefType) {
        return getPreferenceInt(prefType);
    }

    public boolean isSettingEnabled(String prefType) {
        return isPreferenceEnabled(prefType);
    }

    public boolean isFeatureEnabled(String prefType) {
        return isPreferenceEnabled(prefType);
    }

    public boolean getBoolean(String prefType) {
        return isPreferenceEnabled(prefType);
    }

    /** Reads the organisation with its UniqueId (the id records and roles name it by). */
    public void loadFromTag(XmlTag xml) {
        fromData(xml);
    }

    /** Shows this organisation's home image on a card. */
    public void addCard(PhotoCard card) {
        showHomeImage(card);
    }

    /** Shows this organisation's logo on a card. */
    public void decorateCard(PhotoCard card) {
        showAddressIcon(card);
    }

    public void applyLogo(PhotoCard card) {
        showAddressIcon(card);
    }

    /** The name the user logged in to this organisation with. */
    public String getUsername() {
        // Reads session-wide state, so every Organisation instance returns the same value, as do
        // getRoleName and getPatient.
        return Session2.getUsername();
    }

    /** The description of the role the user holds in this organisation, or null. */
    public String getRoleName() {
        StaffRole role = Session2.getStaffMember();
        return role == null ? null : role.getDescriptionValue();
    }

    /** The patient the user of a patient-app organisation is. */
    public Patient getPatient() {
        return PatientCache.getCurrentPatient();
    }

    /**
     * Both checks return false when the preference is missing.
     */
    public boolean isRegistrationEnabled() {
        return isPreferenceEnabled("PatientRegistration");
    }

    public boolean isAccessLogEnabled() {
        return isPreferenceEnabled("AccessLog");
    }

    /** The organisation's own texts (welcome messages and the like) keyed by where they are shown. */
    public OrgSettings getWelcomeTexts() {
        // Returns the same OrgSettings object that writeXml saves, so changes made through it are
        // persisted.
        return getExtensions();
    }

    /**
     * Returns the partners list itself, which is null until set.
     */
    public EntityList getLinkedOrganisations() {
        return getPartners();
    }
}
