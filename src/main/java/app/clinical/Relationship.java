/*
 * Holds one patient relationship record: who the related person or organisation is, how to contact
 * them, and which roles they hold. Each field is saved as an attribute of the entry's XML tag in
 * writeFields, and the name and address go in as child tags. readFields reads the same tag
 * constants back. The static helpers serve the edit screen: option lists for its combo boxes, and
 * validators that show an error message and return false on the first problem. Relationship type
 * names and type genders are looked up in two session preference maps. Whether the relationship is
 * current depends only on endDate.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stores the details of a patient's relationship with another person.
 */
public class Relationship extends AbstractClinicalEntry implements SummaryProvider
{
    //Tag definitions
    public static final String relationshipTag = "Relationship";

    /**
     * Each tag constant is an XML attribute name that both writeFields and readFields use.
     * Changing a value changes the stored format, and entries saved under the old name are no
     * longer read back.
     */
    private static final String catTag = "Cat";
    private static final String typeIdTag = "TypeId";
    private static final String nhsNumTag = "NhsNum";
    /**
     * Public because it is also the child tag name that readFields matches in order to load the
     * person's names.
     */
    public static final String nameTag = "Name";
    private static final String dobTag = "DOB";
    private static final String personIdTag = "PersonId";
    private static final String orgNameTag = "OrgName";
    private static final String contMethodTag = "ContMethod";
    private static final String contOrderTag = "ContOrder";
    private static final String homePhoneTag = "HomePhone";
    private static final String workPhoneTag = "WorkPhone";
    private static final String mobPhoneTag = "MobPhone";
    private static final String emailTag = "Email";
    private static final String faxTag = "Fax";
    private static final String prefContTimeTag = "PrefContTime";
    private static final String writtenFormatTag = "WrittenFormat";
    private static final String langTag = "Lang";
    private static final String genderTag = "Gender";
    private static final String endDateTag = "DEnd";
    private static final String notesTag = "Notes";

    //Attributes
    public static final String carerTag = "Carer";
    public static final String nokinTag = "NOKin";
    public static final String copyCorrespTag = "CopyCorresp";
    public static final String callCentreCbTag = "CallCenCB";
    public static final String interpReqTag = "InterpReq";
    public static final String keyHoldTag = "KeyHold";
    public static final String poaTag = "POA";
    public static final String guardTag = "Guard";
    public static final String proxyTag = "Proxy";
    public static final String parRespTag = "ParResp";
    public static final String finReprTag = "FinRepr";
    public static final String prinCarerTag = "PrinCarer";

    /**
     * getDisplayRoles adds these display labels exactly as they are, without passing them through
     * TranslationCalls.
     */
    private static final String keyHolderLabel = "Key holder";
    private static final String guardianLabel = "Guardian";
    private static final String nextOfKinLabel = "Next of kin";
    private static final String proxyLabel = "Proxy";
    private static final String interpreterRequiredLabel = "Interpreter required";
    private static final String carerLabel = "Carer";
    private static final String principalCarerLabel = "Principal carer";
    private static final String parentalResponsibilityLabel = "Has parental responsibility (Children Act 1989)";
    private static final String powerOfAttorneyLabel = "Power of attorney";

    /**
     * Category codes. readFields uses catNone when the attribute is missing, and writeFields
     * passes catNone as the third argument of setNullableLongAttribute. isPrimaryCategory and
     * isSecondaryCategory test for catOne and catTwo.
     */
    private static final long catNone = 0;
    private static final long catOne = 1;
    private static final long catTwo = 2;
    /**
     * Written format codes. writtenFormatLabel maps each one to a translated label. The combo box
     * in writtenFormatOptions uses -1 for its blank choice and leaves out formatUnspecified.
     */
    public static final int formatUnspecified = 0;
    public static final int formatLargePrint = 1;
    public static final int formatBraille = 2;
    public static final int formatAudioTape = 3;
    public static final String proxyValue = "Proxy";
    public static final String guardianValue = "Guardian";
    public static final String personalValue = "Personal";
    /**
     * isSelfRelationship compares typeId with this value, so a relationship whose type id equals
     * it is treated as the patient's own record.
     */
    public static final String selfTypeId = "a100000000000000";

    //Instance variables
    private long category = -1;
    private String typeId = "";
    private String nhsNumber = "";
    private PersonName2 names = new PersonName2();
    private AddressEntity addresses = new AddressEntity();
    /**
     * A null dob means no date of birth. readFields also turns a stored max-value date into null.
     */
    private FuzzyDate dob = null;
    private String personId = "";
    private String orgName = "";
    private String contactMethod = "";
    /**
     * Stays -1 until a value is set. isValidContactOrder checks the 1 to 99 range only on the
     * value a caller passes to it.
     */
    private long contactOrder = -1;
    private String homePhone = "";
    private String workPhone = "";
    private String mobPhone = "";
    private String email = "";
    private String fax = "";
    private String prefContactTime = "";
    /**
     * The -1 default matches the key of the blank entry in writtenFormatOptions, so a new record
     * shows an empty selection.
     */
    private int writtenFormat = -1;
    private ReadCode language = null;
    private String gender = "";
    /**
     * endRelationship overwrites this with today's date. readFields overwrites it with whatever
     * getDateTimeValueOrDefault returns.
     */
    private FuzzyDate endDate = FuzzyDate.maxValue();
    private String notes = "";

    /**
     * Role flags, all false by default. Each one is saved only as a yes attribute when true.
     */
    private boolean carer = false;
    private boolean nextOfKin = false;
    private boolean copyCorrespondence = false;
    private boolean callCentreCallback = false;
    private boolean interpreterRequired = false;
    private boolean keyHolder = false;
    private boolean powerOfAttorney = false;
    private boolean guardian = false;
    private boolean proxy = false;
    private boolean parentalResponsibility = false;
    private boolean financialRepresentative = false;
    private boolean principalCarer = false;

    //Static configuration data
    public static final String maleValue = "Male";
    public static final String femaleValue = "Female";

    /**
     * Return a new relationship, within the context of a particular encounter.
     */
    public static Relationship createForEvent(Patient patient)
    {
        // Passes true so that the new entry is added to the patient's relationship list straight
        // away.
        return Relationship.createLinked(patient, true);
    }   //createForEvent

    /**
     * Builds and initialises an entry tied to the patient's current event. When createObject is
     * false, the entry is not added to the patient's relationship list, so it stays unattached
     * until a caller adds it.
     */
    public static Relationship createLinked(Patient patient, boolean createObject)
    {
        Relationship entry = new Relationship();
        entry.initNew();

        entry.setEvent(patient.getEvent());
        if (createObject)
        {
            // addIfAbsent keeps the same entry from being listed twice if this is reached more
            // than once.
            patient.getRelationshipList().addIfAbsent(entry);
        }
        return entry;
    }

    /**
     * save the object to the supplied XML tag.
     */
    @Override
    public void writeFields(XmlTag currentEntry, boolean isGroup)
    {
        // The category is written with catNone as the third argument to setNullableLongAttribute.
        currentEntry.setNullableLongAttribute(catTag, category, catNone);
        // typeId and contactMethod are written with setStringAttribute. readFields reads them back
        // with getAttribute rather than getAttributeOrEmpty.
        currentEntry.setStringAttribute(typeIdTag, typeId);
        currentEntry.setAttributeIfNotNull(nhsNumTag, nhsNumber);
        currentEntry.setDateTimeIfPresent(dobTag, dob);
        currentEntry.setAttributeIfNotNull(personIdTag, personId);
        currentEntry.setAttributeIfNotNull(orgNameTag, orgName);
        currentEntry.setStringAttribute(Relationship.contMethodTag, contactMethod);
        // contactOrder and writtenFormat are always written, even when they still hold -1. The int
        // writtenFormat is widened to long here and read back as an int.
        currentEntry.setLongAttribute(contOrderTag, contactOrder);
        currentEntry.setAttributeIfNotNull(homePhoneTag, homePhone);
        currentEntry.setAttributeIfNotNull(workPhoneTag, workPhone);
        currentEntry.setAttributeIfNotNull(mobPhoneTag, mobPhone);
        currentEntry.setAttributeIfNotNull(emailTag, email);
        currentEntry.setAttributeIfNotNull(faxTag, fax);
        currentEntry.setAttributeIfNotNull(prefContTimeTag, prefContactTime);
        currentEntry.setLongAttribute(writtenFormatTag, writtenFormat);
        currentEntry.setAttributeIfNotNull(genderTag, gender);
        currentEntry.setDateTimeIfPresent(endDateTag, endDate);
        currentEntry.setAttributeIfNotNull(notesTag, notes);

        currentEntry.setYesIfTrue(carerTag, carer);
        currentEntry.setYesIfTrue(nokinTag, nextOfKin);
        currentEntry.setYesIfTrue(copyCorrespTag, copyCorrespondence);
        currentEntry.setYesIfTrue(callCentreCbTag, callCentreCallback);
        currentEntry.setYesIfTrue(interpReqTag, interpreterRequired);
        currentEntry.setYesIfTrue(keyHoldTag, keyHolder);
        currentEntry.setYesIfTrue(poaTag, powerOfAttorney);
        currentEntry.setYesIfTrue(guardTag, guardian);
        currentEntry.setYesIfTrue(proxyTag, proxy);
        currentEntry.setYesIfTrue(parRespTag, parentalResponsibility);
        currentEntry.setYesIfTrue(finReprTag, financialRepresentative);
        currentEntry.setYesIfTrue(prinCarerTag, principalCarer);

        // Only the language's code is stored. readFields rebuilds the ReadCode with
        // ReadCode.getByCode.
        String langCode = null;
        if (language != null) langCode = language.getCode();
        currentEntry.setAttributeIfNotNull(langTag, langCode);

        // Names and address are written as child tags after all the attributes. readFields tells
        // them apart only by tag name.
        currentEntry.addChild(names.toXml(isGroup));
        // The "Address" literal here must stay the same as the one readFields matches, or the
        // address is silently skipped on load.
        XmlTag addressTag = new XmlTag("Address");
        addresses.writeTo(addressTag, isGroup);
        currentEntry.addChild(addressTag);
    }

    /**
     * Returns data used to populate the title combo box.
     */
    public static DataList getTitleOptions()
    {
        DataList titles = new DataList();
        // A blank first choice lets the title be left empty. Each key equals its label, and unlike
        // the contact methods these labels are not translated.
        titles.add(new ChoiceEntry("", ""));
        titles.add(new ChoiceEntry("Mr", "Mr"));
        titles.add(new ChoiceEntry("Mrs", "Mrs"));
        titles.add(new ChoiceEntry("Miss", "Miss"));
        titles.add(new ChoiceEntry("Ms", "Ms"));
        titles.add(new ChoiceEntry("Dr", "Dr"));
        return titles;
    }

    /**
     * Returns data used to populate the contact method combo box.
     */
    public static DataList getContactMethodOptions()
    {
        DataList options = new DataList();
        // Each key is the untranslated value stored in contactMethod, and each label is
        // translated. getContactMethodLabel finds the label for the stored value by searching this
        // list.
        options.add(new ChoiceEntry("", ""));
        options.add(new ChoiceEntry("Unspecified", TranslationCalls.translate("Unspecified")));
        options.add(new ChoiceEntry("Letter", TranslationCalls.translate("Letter")));
        options.add(new ChoiceEntry("Visit", TranslationCalls.translate("Visit")));
        options.add(new ChoiceEntry("Telephone", TranslationCalls.translate("Telephone")));
        options.add(new ChoiceEntry("Email", TranslationCalls.translate("Email")));
        options.add(new ChoiceEntry("Minicom", TranslationCalls.translate("Minicom")));
        options.add(new ChoiceEntry("Telephone via proxy", TranslationCalls.translate("Telephone via proxy")));
        options.add(new ChoiceEntry("Sign language", TranslationCalls.translate("Sign language")));
        options.add(new ChoiceEntry("No telephone contact", TranslationCalls.translate("No telephone contact")));
        return options;
    }

    /**
     * Returns data used to populate the written format combo box.
     */
    public static DataList writtenFormatOptions()
    {
        DataList options = new DataList();
        // The blank choice has key -1, the same as the writtenFormat default, so an unset format
        // selects it.
        options.add(new ChoiceEntry(-1, ""));
        options.add(writtenFormatOption(Relationship.formatLargePrint));
        options.add(writtenFormatOption(Relationship.formatBraille));
        options.add(writtenFormatOption(Relationship.formatAudioTape));
        return options;
    }

    /**
     * Formats a written format as a ChoiceEntry for the written format combo box.
     */
    private static ChoiceEntry writtenFormatOption(int format)
    {
        return new ChoiceEntry(format, writtenFormatLabel(format));
    }

    /**
     * Read the fields that are specific to the object from the given list.
     */
    @Override
    public void readFields(XmlTag currentEntry)
    {
        // A missing Cat attribute gives catNone, not the -1 that a new object starts with.
        category = currentEntry.getLongAttributeOr(catTag, catNone);
        typeId = currentEntry.getAttribute(typeIdTag);
        nhsNumber = currentEntry.getAttribute(nhsNumTag);

        // A max-value date is treated like a missing one. For example, a DOB attribute holding
        // FuzzyDate.maxValue() loads as a null dob.
        FuzzyDate inDob = currentEntry.getDateTimeRaw(dobTag);
        if ((inDob == null) || (inDob.equals(FuzzyDate.maxValue())))
        {
            dob = null;
        }
        else
        {
            dob = inDob;
        }
        personId = currentEntry.getAttributeOrEmpty(personIdTag);
        orgName = currentEntry.getAttributeOrEmpty(orgNameTag);
        // typeId, nhsNumber and contactMethod use getAttribute, while the other strings use
        // getAttributeOrEmpty.
        contactMethod = currentEntry.getAttribute(Relationship.contMethodTag);
        contactOrder = currentEntry.getLongAttribute(contOrderTag);
        homePhone = currentEntry.getAttributeOrEmpty(homePhoneTag);
        workPhone = currentEntry.getAttributeOrEmpty(workPhoneTag);
        mobPhone = currentEntry.getAttributeOrEmpty(mobPhoneTag);
        email = currentEntry.getAttributeOrEmpty(emailTag);
        fax = currentEntry.getAttributeOrEmpty(faxTag);
        prefContactTime = currentEntry.getAttributeOrEmpty(prefContTimeTag);
        // Read as an int to match the field, even though writeFields writes it as a long.
        writtenFormat = currentEntry.getIntAttribute(writtenFormatTag);

        String langCode = currentEntry.getAttributeOrEmpty(langTag);
        // language is replaced only when a code is present. With no code, the field keeps its
        // previous value, which is null on a new object.
        if (!StringUtils.isEmpty(langCode))
        {
            language = ReadCode.getByCode(langCode);
        }
        gender = currentEntry.getAttributeOrEmpty(genderTag);
        endDate = currentEntry.getDateTimeValueOrDefault(endDateTag);
        notes = currentEntry.getAttributeOrEmpty(notesTag);

        carer = currentEntry.getFlagAttribute(carerTag);
        nextOfKin = currentEntry.getFlagAttribute(nokinTag);
        copyCorrespondence = currentEntry.getFlagAttribute(copyCorrespTag);
        callCentreCallback = currentEntry.getFlagAttribute(callCentreCbTag);
        interpreterRequired = currentEntry.getFlagAttribute(interpReqTag);
        keyHolder = currentEntry.getFlagAttribute(keyHoldTag);
        powerOfAttorney = currentEntry.getFlagAttribute(poaTag);
        guardian = currentEntry.getFlagAttribute(guardTag);
        proxy = currentEntry.getFlagAttribute(proxyTag);
        parentalResponsibility = currentEntry.getFlagAttribute(parRespTag);
        financialRepresentative = currentEntry.getFlagAttribute(finReprTag);
        principalCarer = currentEntry.getFlagAttribute(prinCarerTag);

        // Goes through every child tag. Tags other than the names and Address are ignored. If the
        // same tag appears twice, each one is applied in turn to the existing names or address
        // object.
        DataList children = currentEntry.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            XmlTag nextChild = (XmlTag)children.get(i);
            String nextTag = nextChild.getTagName();

            if (nextTag.equals(nameTag))
            {
                // Loads into the existing names object instead of replacing it, so any reference a
                // caller already holds sees the new data.
                names.fromData(nextChild);
            }
            else if (nextTag.equals("Address"))
            {
                addresses.readFrom(nextChild);
            }
        }
    }   //readFields

    /**
     * Returns true if the relationship can be amended.
     */
    public static boolean isAmendable(Relationship relationship)
    {
        String errorMessage = null;
        // A null relationship passes, so a relationship that has not been created yet counts as
        // amendable. Only an existing one owned by another organisation is refused.
        if ((relationship != null) && (!relationship.isOwnedByCurrentOrganisation()))
        {
            errorMessage = "You cannot amend relationships owned by other organisations.";
            Messages.showError(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Returns true if a name or organisation name are specified.
     */
    public static boolean hasValidName(String orgName, PersonName2 name)
    {
        String errorMessage = null;
        // At least one of organisation name or person name must be present. name itself must not
        // be null, since isEmpty is called on it.
        if ((StringUtils.isEmpty(orgName)) && (name.isEmpty()))
        {
            errorMessage = "You must enter a person or organisation name.";
            Messages.showError(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Returns true if a contact order is between 1 and 99.
     */
    public static boolean isValidContactOrder(Long contactOrder)
    {
        String errorMessage = null;
        // A null order passes. Otherwise 1 and 99 are accepted, and 0 or 100 show the error and
        // return false.
        if ((contactOrder != null) && ((contactOrder < 1) || (contactOrder > 99)))
        {
            errorMessage = "The contact order must be between 1 and 99.";
            Messages.showError(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Returns true if a language is set whenever an interpreter is required.
     */
    public static boolean hasLanguageIfInterpreter(boolean interpreterRequired, ReadCode language)
    {
        String errorMessage = null;
        // Checked only when an interpreter is required. The language must then be non-null and
        // valid, so an invalid ReadCode is rejected just like a missing one.
        if ((interpreterRequired) && (language == null || !language.isValid()))
        {
            errorMessage = "You must set a language if an interpreter is required.";
            Messages.showError(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Returns true if the specified principal carer relationship is allowed.
     */
    public static boolean isPrincipalCarerAllowed(Relationship relationship, Patient patient, boolean principalCarer)
    {
        String errorMessage = null;
        String relationshipUniqueId = null;
        // When no relationship is given, the id stays null. The equals check in
        // otherPrincipalCarers then matches no entry, so no existing relationship is excluded.
        if (relationship != null)
        {
            relationshipUniqueId = relationship.getUniqueId();
        }
        // The && stops evaluation early, so the patient's list is searched only when
        // principalCarer is being set. Clearing the flag always passes.
        boolean hasOtherPrincipalCarers = ((principalCarer) && (!CollectionUtils.isEmpty(otherPrincipalCarers(patient, relationshipUniqueId))));
        if (hasOtherPrincipalCarers)
        {
            errorMessage = "There are one or more existing principal carer relationships.\nOnly one relationship can be marked as principal carer.\nAmend the existing relationships in order to mark this one as principal carer.";
            Messages.showError(errorMessage);
            return false;
        }
        return true;
    }

    /**
     * Returns true if the specified category is valid for the specified gender.
     */
    public static boolean isValidCategoryForGender(String category, String gender)
    {
        String errorMessage = null;
        // category here is a relationship type unique id, not a category code. A null name, from a
        // missing preference or an unknown id, is rejected before any gender check.
        String catName = relationshipTypeName(category);
        boolean catNoName = (catName == null);
        if (catNoName)
        {
            errorMessage = "You must select a valid relationship category.";
            Messages.showError(errorMessage);
            return false;
        }
        // A null or unrecognised type gender places no restriction. For example, gender "M" with a
        // type gender of femaleValue is rejected, while any gender other than "M" or "F" always
        // passes. gender must not be null.
        String catGender = genderForType(category);
        boolean maleWithFemale = ((gender.equals("M")) && (femaleValue.equals(catGender)));
        if (maleWithFemale)
        {
            errorMessage = "You can only record this {0} relationship with females.";
            Messages.showErrorFormatted(errorMessage, catName);
            return false;
        }
        boolean femaleWithMale = ((gender.equals("F")) && (maleValue.equals(catGender)));
        if (femaleWithMale)
        {
            errorMessage = "You can only record this {0} relationship with males.";
            Messages.showErrorFormatted(errorMessage, catName);
            return false;
        }
        return true;
    }

    /**
     * Returns true if all the phone numbers are valid.
     */
    public static boolean hasValidPhone(String homePhone, String workPhone, String mobilePhone, String fax)
    {
        String errorMessage = null;
        // phone stays empty only if every number passes. The checks run in a fixed order and only
        // the first failure is named. For example, an invalid home and an invalid work number
        // report only the home telephone.
        String phone = "";
        if (!StringUtils.isValidPhone(homePhone))
        {
            phone = TranslationCalls.translate("home telephone");
        }
        else if (!StringUtils.isValidPhone(workPhone))
        {
            phone = TranslationCalls.translate("work telephone");
        }
        else if (!StringUtils.isValidPhone(mobilePhone))
        {
            phone = TranslationCalls.translate("mobile telephone");
        }
        else if (!StringUtils.isValidPhone(fax, false))
        {
            phone = TranslationCalls.translate("fax");
        }
        if (!StringUtils.isEmpty(phone))
        {
            errorMessage = "The {0} number is invalid.\nTelephone numbers should contain at least 10 digits and no non-numeric characters other than a '+' symbol at the start.";
            Messages.showErrorFormatted(errorMessage, phone);
            return false;
        }
        return true;
    }

	/**
	 * Gets a data list of possible relationship types which can exist.
	 * @return The data list of relationship types.
	 */
    public static DataList relationshipTypeOptions()
    {
        DataList options = new DataList();
        HashMap map = relationshipTypeMap();
        // With no preference, an empty list is returned, without even the blank choice.
        if (map == null) return new DataList();
        // The blank choice gets a null key. The whole list is then sorted by key, so the order
        // does not depend on the HashMap's iteration order.
        options.add(new ChoiceEntry(null, ""));
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
        {
            String key = (String) iterator.next();
            String value = (String) map.get(key);
            options.add(new ChoiceEntry(key, value));
        }
        options.sortBy(ChoiceEntry.KEY_COMPARATOR);
        return options;
    }

    /**
     * Returns the mapping of relationship types.
     */
    private static HashMap relationshipTypeMap()
    {
        // This is the same preference that relationshipTypeName reads, so the options and the
        // displayed names come from one map.
        Preference pref = Session2.getPreference(7L);
        if (pref == null) return null;
        return pref.getMap();
    }

	/**
	 * Get carer
	 * @return carer instance variable.
	 */
    public boolean isCarer()
    {
        return carer;
    }

    /**
     * Get nextOfKin.
     * @return nextOfKin instance variable.
     */
    public boolean isNextOfKin()
    {
        return nextOfKin;
    }

    /**
     * Get guardian.
     * @return guardian instance variable.
     */
    public boolean isGuardian()
    {
        return guardian;
    }

    /**
     * Get proxy.
     * @return proxy instance variable.
     */
    public boolean isProxy()
    {
        return proxy;
    }

    /**
     * Get parentalResponsibility.
     * @return parentalResponsibility instance variable.
     */
    public boolean hasParentalResponsibility()
    {
        return parentalResponsibility;
    }

    /**
     * Get powerOfAttorney.
     * @return powerOfAttorney instance variable.
     */
    public boolean isPowerOfAttorney()
    {
        return powerOfAttorney;
    }

    /**
     * Get principalCarer.
     * @return principalCarer instance variable.
     */
    public boolean isPrincipalCarer()
    {
        return principalCarer;
    }

    public boolean isKeyHolder()
    {
        return keyHolder;
    }

    /**
     * Get financialRepresentative.
     * @return financialRepresentative instance variable.
     */
    public boolean isFinancialRepresentative()
    {
        return financialRepresentative;
    }

    /**
     * Get copyCorrespondence.
     * @return copyCorrespondence instance variable.
     */
    public boolean isCopyCorrespondence()
    {
        return copyCorrespondence;
    }

    /**
     * Get callCentreCallback.
     * @return callCentreCallback instance variable.
     */
    public boolean isCallCentreCallback()
    {
        return callCentreCallback;
    }

    /**
     * Get interpreterRequired.
     * @return interpreterRequired instance variable.
     */
    public boolean isInterpreterRequired()
    {
        return interpreterRequired;
    }

    public String getRelationshipTypeName()
    {
        // An unknown type id is logged with the relationship and patient ids, and a translated
        // fallback is returned, so callers never receive null.
        String name = relationshipTypeName(typeId);
        if (name == null)
        {
            DiagnosticLog.logWithHeader("Tried to find a relationship type with relationshipTypeUniqueId="
                    + typeId + " and got a null result. Relationship UniqueId was " + getUniqueId() + " for patient " + getPatientUniqueId() + ".");
            return TranslationCalls.translate("Unknown Relationship");
        }
        else
        {
            return name;
        }
    }

    public String getNhsNumber()
    {
        return nhsNumber;
    }

    public void setNhsNumber(String nhsNumber)
    {
        this.nhsNumber = nhsNumber;
    }

    public PersonName2 getNames()
    {
        return names;
    }

    public void setNames(PersonName2 names)
    {
        this.names = names;
    }
    
    public AddressEntity getAddresses()
    {
        return addresses;
    }

    public void setAddresses(AddressEntity addresses)
    {
        this.addresses = addresses;
    }

    public FuzzyDate getDob()
    {
        return dob;
    }

    public void setDob(FuzzyDate dob)
    {
        this.dob = dob;
    }

    public String getPersonId()
    {
        return personId;
    }

    public void setPersonId(String personId)
    {
        this.personId = personId;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public void setOrgName(String orgName)
    {
        this.orgName = orgName;
    }

    public String getContactMethod()
    {
        return contactMethod;
    }

    public void setContactMethod(String contactMethod)
    {
        this.contactMethod = contactMethod;
    }

    public long getContactOrder()
    {
        return contactOrder;
    }

    public void setContactOrder(long contactOrder)
    {
        this.contactOrder = contactOrder;
    }

    public String getHomePhone()
    {
        return homePhone;
    }

    public void setHomePhone(String homePhone)
    {
        this.homePhone = homePhone;
    }

    public String getWorkPhone()
    {
        return workPhone;
    }

    public void setWorkPhone(String workPhone)
    {
        this.workPhone = workPhone;
    }

    public String getMobPhone()
    {
        return mobPhone;
    }

    public void setMobPhone(String mobPhone)
    {
        this.mobPhone = mobPhone;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public String getPrefContactTime()
    {
        return prefContactTime;
    }

    public void setPrefContactTime(String prefContactTime)
    {
        this.prefContactTime = prefContactTime;
    }

    public int getWrittenFormat()
    {
        return writtenFormat;
    }

    public void setWrittenFormat(int writtenFormat)
    {
        this.writtenFormat = writtenFormat;
    }

    public ReadCode getLanguage()
    {
        return language;
    }

    public String getLanguageName()
    {
        // Returns null when no language is set. getDisplayRoles checks for that with isEmpty.
        String langName = null;
        if (language != null)
        {
            langName = language.getDescription();
        }
        return langName;
    }

    public void setLanguage(ReadCode language)
    {
        this.language = language;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public FuzzyDate getEndDate()
    {
        return endDate;
    }

    public void setEndDate(FuzzyDate endDate)
    {
        this.endDate = endDate;
    }

    public String getRelationshipNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public String getTypeId()
    {
        return typeId;
    }

    public void setTypeId(String typeId)
    {
        this.typeId = typeId;
    }

    /**
     * Return the one-line summary required in the event summary row.
     */
    @Override
    public DataList getSummaryLines(Patient patient)
    {
        DataList summaryLines = new DataList();
        // The first summary line pairs the person's full name with the type name.
        // getRelationshipTypeName means an unknown type still produces readable text.
        String summary = TranslationCalls.translateWithArgs("Relationship recorded with {0} ({1})", getNames().getFullName(), getRelationshipTypeName());
        summaryLines.add(summary);
        if (!isCurrent())
        {
            summaryLines.add(TranslationCalls.translateWithArg("Ended on {0}", FuzzyDate.formatDisplay(getEndDate(), 1)));
        }
        return summaryLines;
    }

    /**
     * Controls the formatting of danger icons within the summary row.
     */
    @Override
    public String getShortSummaryWeightings()
    {
        // One "%1" per summary line. getSummaryLines adds its "Ended on" line under the same
        // !isCurrent test, so the two counts stay in step.
        String summaryWeighting = "%1";
        if (!isCurrent())
        {
            summaryWeighting += ";%1";
        }
        return summaryWeighting;
    }

    /**
     * Returns the detailed summary lines shown only at detailed view detail level.
     */
    @Override
    public DataList getDetailLines(Patient med)
    {
        // No detail lines are produced, which is why getExtraSummaryWeightings also returns an
        // empty list.
        return new DataList();
    }

    /**
     * Controls the formatting of danger icons within the detailed summary.
     */
    @Override
    public DataList getExtraSummaryWeightings()
    {
        return new DataList();
    }

    public DataList getDisplayRoles()
    {
        DataList roles = new DataList();
        // The principal carer label appears only when carer is also set. principalCarer alone adds
        // neither carer label. Financial representative, copy correspondence and call centre
        // callback never appear as roles.
        if (isCarer() && isPrincipalCarer())
        {
            roles.add(principalCarerLabel);
        }
        if (isCarer() && !isPrincipalCarer())
        {
            roles.add(carerLabel);
        }
        if (isKeyHolder())
        {
            roles.add(keyHolderLabel);
        }
        if (isNextOfKin())
        {
            roles.add(nextOfKinLabel);
        }
        if (hasParentalResponsibility())
        {
            roles.add(parentalResponsibilityLabel);
        }
        if (isGuardian())
        {
            roles.add(guardianLabel);
        }
        if (isProxy())
        {
            roles.add(proxyLabel);
        }
        if (isPowerOfAttorney())
        {
            roles.add(powerOfAttorneyLabel);
        }
        if (isInterpreterRequired())
        {
            String langName = getLanguageName();
            if (!StringUtils.isEmpty(langName))
            {
                // Removes the first occurrence of that prefix. For example, "Main spoken language
                // French" is shown as "Interpreter required (French)".
                String shortName = langName.replaceFirst("Main spoken language ", "");
                roles.add(interpreterRequiredLabel + " (" + shortName + ")");
            }
            else
            {
                roles.add(interpreterRequiredLabel + " (unknown language)");
            }
        }
        return roles;
    }

    public String getGenderLabel()
    {
        return Patient.genderToDisplay(gender);
    }

    /**
     * Return the xml tag value for the object.
     */
    @Override
    public String getTagName()
    {
        return relationshipTag;
    }

    @Override
    public short getIcon()
    {
        return 9;
    }

    @Override
    public String getTypeDescription()
    {
        return "Relationship";
    }

    /**
     * Returns true while the relationship has not been ended.
     */
    public boolean isCurrent()
    {
        // Depends only on endDate, which must not be null; an unended one holds the max date.
        return !endDate.isValid();
    }

    /** The relationship has been given an end date. */
    public boolean isEnded()
    {
        return !isCurrent();
    }

    public boolean isSelfRelationship()
    {
        // Compared against the stored typeId, which must not be null here.
        return typeId.equals(selfTypeId);
    }

    public boolean isPrimaryCategory()
    {
        // Exact match on the stored code. Any other value, including -1 and catNone, is neither
        // primary nor secondary.
        return category == catOne;
    }

    public boolean isSecondaryCategory()
    {
        return category == catTwo;
    }

    public long getCategory()
    {
        return category;
    }

    public static DataList categoryOptions()
    {
        // Offers the three category codes with catNone first. They are added as bare longs, not as
        // ChoiceEntry items.
        DataList options = new DataList(3);
        options.add(catNone);
        options.add(catOne);
        options.add(catTwo);
        return options;
    }

    /**
     * Return a translated label for the written format.
     */
    public static String writtenFormatLabel(int format)
    {
        // Any value outside the four format codes, such as the -1 default, leaves the label null.
        String label = null;
        switch (format)
        {
            case formatUnspecified:
                label = TranslationCalls.translate("Unspecified");
                break;
            case formatLargePrint:
                label = TranslationCalls.translate("Large print");
                break;
            case formatBraille:
                label = TranslationCalls.translate("Braille");
                break;
            case formatAudioTape:
                label = TranslationCalls.translate("Audio tape");
                break;
        }
        return label;
    }

    /**
     * Return the description of the relationship type.
     */
    public static String relationshipTypeName(String relationshipTypeUniqueId)
    {
        // Returns null when the preference is missing or the id is not a key in its map. Callers
        // take null to mean an unknown type.
        Preference pref = Session2.getPreference(7L);
        if (pref == null)
        {
            return null;
        }
        HashMap map = pref.getMap();
        return (String) map.get(relationshipTypeUniqueId);
    }

    /**
     * Return the gender of the relationship type.
     */
    public static String genderForType(String relationshipTypeUniqueId)
    {
        // Reads a separate preference map from the one for type names. Its values are compared
        // with maleValue and femaleValue, and null means the type has no gender.
        Preference pref = Session2.getPreference(9L);
        if (pref == null) return null;
        HashMap map = pref.getMap();
        return (String) map.get(relationshipTypeUniqueId);
    }

    /**
     * Returns the list of current relationships which are principal carers, other than the one supplied.
     */
    public static DataList otherPrincipalCarers(Patient patient, String keyRelUniqueId)
    {
        DataList result = new DataList();
        DataList relList = patient.getRelationshipList();
        // Skips the relationship being edited (by unique id), any that is not a principal carer,
        // and any that has ended. So an ended principal carer never blocks a new one. Each list
        // entry is cast to Relationship.
        for (int i = 0, count = relList.size(); i < count; ++i)
        {
            Relationship next = (Relationship) relList.get(i);
            if (next.getUniqueId().equals(keyRelUniqueId)) continue;
            if (!next.isPrincipalCarer()) continue;
            if (!next.isCurrent()) continue;
            result.add(next);
        }
        return result;
    }

    public void setCarer(boolean carer)
    {
        this.carer = carer;
    }

    public void setNextOfKin(boolean nextOfKin)
    {
        this.nextOfKin = nextOfKin;
    }

    public void setCopyCorrespondence(boolean copyCorrespondence)
    {
        this.copyCorrespondence = copyCorrespondence;
    }

    public void setCallCentreCallback(boolean callCentreCallback)
    {
        this.callCentreCallback = callCentreCallback;
    }

    public void setInterpreterRequired(boolean interpreterRequired)
    {
        this.interpreterRequired = interpreterRequired;
    }

    public void setKeyHolder(boolean keyHolder)
    {
        this.keyHolder = keyHolder;
    }

    public void setPowerOfAttorney(boolean powerOfAttorney)
    {
        this.powerOfAttorney = powerOfAttorney;
    }

    public void setGuardian(boolean guardian)
    {
        this.guardian = guardian;
    }

    public void setProxy(boolean proxy)
    {
        this.proxy = proxy;
    }

    public void setParentalResponsibility(boolean parentalResponsibility)
    {
        this.parentalResponsibility = parentalResponsibility;
    }

    public void setFinancialRepresentative(boolean financialRepresentative)
    {
        this.financialRepresentative = financialRepresentative;
    }

    public void setPrincipalCarer(boolean principalCarer)
    {
        this.principalCarer = principalCarer;
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new Relationship();
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        return true;
    }

    /**
     * Ends a relationship. Returns true if successful and false if the user does not have rights to end the relationship.
     */
    public boolean endRelationship()
    {
        // Ownership is checked before anything changes, so a refused call leaves the end date as
        // it was. It shows a warning, unlike isAmendable's error.
        if (!isOwnedByCurrentOrganisation())
        {
            Messages.showWarning("You cannot amend relationships owned by other organisations.");
            return false;
        }
        // Sets today's date first, then marks the entry dirty so the save picks up the new end
        // date.
        setEndDate(FuzzyDate.today());
        markDirtyForSave();
        return true;
    }

    /**
     * Returns the contact method formatted as a value label.
     */
    public String getContactMethodLabel()
    {
        // Builds the option list on every call and returns the translated label whose key matches
        // the stored contactMethod.
        DataList options = getContactMethodOptions();
        return ChoiceEntry.lookupValue(contactMethod, options);
    }

    /** A relationship that has not been deleted. */
    public boolean isActive()
    {
        // Deletion and ending are separate. An ended relationship that has not been deleted still
        // counts as active.
        return !isDeleted();
    }

    /** The related person's name. */
    public PersonName2 getPerson()
    {
        // Returns the same names object as getNames, not a copy.
        return getNames();
    }

    public AddressEntity getAddress()
    {
        // Returns the same address object as getAddresses.
        return getAddresses();
    }

}
