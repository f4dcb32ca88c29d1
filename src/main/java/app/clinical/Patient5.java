/*
 * Represents a patient resource, converts it between fields and JSON, and validates it.
 * fromJsonTree lets the base class read the shared fields, then reads names, addresses, telecoms,
 * dates and references. It also unpacks the communication and registration-details extensions
 * through parseExtensions and parseRegistrationDetails. toJsonValue reverses this and rebuilds
 * those extensions in addExtensions. defaultValue checks the contents in a fixed order and returns
 * the first failure. The NHS number is kept as an identifier under the nhs-number system: it is
 * written by addNhsNumber through addIdentifier and read through getIdentifierValue.
 */
package app.clinical;

import java.text.ParseException;

public class Patient5
extends GpConnectResource
implements FhirConstants2
{
	private DataList names = new DataList();        
	private FuzzyDate birthDate = null;
	private DataList addresses = new DataList(); 
	private DataList telecoms = new DataList();
	private String gender = null;
	/**
	 * Starts as TRUE, so a new patient writes "active": true unless this is set to null.
	 * fromJsonTree replaces it with the raw input value.
	 */
	private Boolean active = Boolean.TRUE; 
	private ReferenceValue managingOrganization = null;        
	private DataList contacts = new DataList();
	/**
	 * A list of Language entries. setNhsCommunications can replace it with null, which is why
	 * addExtensions and parseExtensions both check for null.
	 */
	private DataList nhsCommunications = new DataList();
	/**
	 * Only one practitioner is held, although the JSON form is a list: reading keeps the first
	 * element, and writing emits a one-element list.
	 */
	private ReferenceValue generalPractitioner = null;
	/**
	 * This field and the next two are not top-level JSON keys; they travel inside the
	 * registration-details extension.
	 */
	private Stu3Period registrationPeriod = null;
	private CodeableConceptValue registrationType = null;
	private ReferenceValue preferredBranchSurgery = null;
	private FuzzyDate deceasedDateTime = null;


	public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Patient-1";
	public static final int NHS_NUMBER_LENGTH = 10;

	/**
	 * Leaves the identifiers and profile unset; createEmpty uses it before parsing fills the
	 * object.
	 */
	protected Patient5()
	{
		super();
	}

	public Patient5(String nhsNumber)
	{
		super(nhsNumber);
		setProfile(PROFILE_URL);
	}

	public static Patient5 createEmpty()
	{
		return(new Patient5());
	}

	/**
	 * Parses the whole tree into a new patient and returns it. Any ParseException or
	 * InvalidResourceException from parsing reaches the caller.
	 */
	public static Patient5 validateExtensions(JsonObject deepJson)
	throws ParseException, InvalidResourceException       
	{       
		Patient5 temp = Patient5.createEmpty();
		temp.fromJsonTree(deepJson);
		return(temp);
	}

	public static Patient5 forNhsNumber(String nhsNumber)       
	{             
		return(new Patient5(nhsNumber));        
	}       


	@Override
	public JsonObject toJsonValue()        
	{
		// Adds patient fields on top of the base resource JSON. active is written only when
		// non-null, and the extensions are appended last by addExtensions.
		JsonObject root = super.toJsonValue();              
		root.putConvertibleList("name", names);
		root.putConvertibleList("address", addresses);
		root.putConvertibleList("telecom", telecoms);
		putDate("birthDate", this.birthDate, root);
		putDateTime("deceasedDateTime", this.deceasedDateTime, root);
		root.putStringIfNotEmpty("gender", gender);
		if(active != null)
		{
			root.putBoolean("active", active.booleanValue());
		}
		root.putValue("managingOrganization", managingOrganization);
		root.putConvertibleList("contact", contacts);
		if(generalPractitioner != null)
		{
			root.putConvertibleList("generalPractitioner", DataList.singleton(generalPractitioner));
		}
		addExtensions(root);
		return(root);
	}

	private void addExtensions(JsonObject root)
	{
		// Worked case: with one Language and only registrationPeriod set, the array gets two
		// wrappers. One is the NHSCommunication wrapper holding that language's inner entries; the
		// other is the RegistrationDetails wrapper holding a single registrationPeriod entry.
		JsonArray extensions = new JsonArray();

		if((nhsCommunications != null) && (!nhsCommunications.isEmpty()))
		{
			// Each Language gets its own NHSCommunication wrapper; entries are not merged into
			// one.
			for(int i = 0; i < nhsCommunications.size(); i++)
			{
				JsonArray x = Language.toList((Language)nhsCommunications.get(i));
				JsonObject j = new JsonObject();
				j.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSCommunication-1");
				j.putArray("extension", x);
				extensions.add(j);
			}
		}

		JsonArray registrationDetails = new JsonArray();

		if(registrationPeriod != null)
		{
			JsonObject obj = new JsonObject();

			obj.putStringIfNotEmpty("url", "registrationPeriod");
			obj.putValue("valuePeriod", registrationPeriod);
			registrationDetails.add(obj);
		}

		if(registrationType != null)
		{
			JsonObject obj = new JsonObject();

			obj.putStringIfNotEmpty("url", "registrationType");
			obj.putValue("valueCodeableConcept", registrationType);
			registrationDetails.add(obj);
		}

		if(preferredBranchSurgery != null)
		{
			JsonObject obj = new JsonObject();

			obj.putStringIfNotEmpty("url", "preferredBranchSurgery");
			obj.putValue("valueReference", preferredBranchSurgery);
			registrationDetails.add(obj);
		}

		// The registration wrapper is emitted only when at least one of its three parts is set.
		if(!registrationDetails.isEmpty())
		{
			JsonObject obj = new JsonObject();

			obj.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1");
			obj.putArray("extension", registrationDetails);
			extensions.add(obj);
		}

		// With no communications and no registration parts, the extension key is left out
		// entirely.
		if(!extensions.isEmpty())
		{
			root.putArray("extension", extensions);
		}
	}

	@Override
	public void fromJsonTree(JsonObject deep)
	throws ParseException, InvalidResourceException
	{
		// The base class reads the shared fields first. nhsCommunications is appended to rather
		// than cleared, so parsing into an object that already has entries keeps them. The
		// registration fields are only set when their entries appear.
		super.fromJsonTree(deep);
		this.names = Stu3HumanName.parseJsonList(deep, "name");
		this.addresses = Stu3Address.parseJsonList(deep, "address");
		this.telecoms = ContactPointValue.fromXmlChild(deep, "telecom");
		this.birthDate = readDate("birthDate", deep);
		this.gender = deep.getString("gender");
		this.active = (Boolean)deep.getRaw("active");

		parseExtensions(deep);

		this.managingOrganization = ReferenceValue.fromJsonChild(deep, "managingOrganization");
		this.contacts = PersonContact.parseList(deep, "contact");

		// Only the first referenced practitioner is kept; any others in the list are not stored.
		DataList gp = ReferenceValue.fromJsonList(deep, "generalPractitioner");
		if(gp != null)
		{
			this.generalPractitioner = (ReferenceValue)gp.first();
		}

		this.deceasedDateTime = readDateTime("deceasedDateTime", deep);
	}


	@Override
	public DataList buildTypeRegistry()
        {
		// Builds a new list on each call, naming the patient's top-level element names in a fixed
		// order.
		DataList y = new DataList();
                y.add("identifier");
                y.add("active");
                y.add("name");
                y.add("telecom");
                y.add("gender");
                y.add("birthDate");
                y.add("address");
                y.add("maritalStatus");
                y.add("contact");
                y.add("generalPractitioner");
                y.add("managingOrganization");
                y.add("link");
                y.add("deceasedDateTime");
		return(y);
	}

	@Override
	public DataList buildReverseRegistry()
        {
		// Extension URLs registered for the patient. parseExtensions reads only the
		// NHSCommunication and RegistrationDetails entries and passes over the rest.
		DataList y = new DataList();
		y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1");
		y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-EthnicCategory-1");
                y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ReligiousAffiliation-1");
                y.add("http://hl7.org/fhir/StructureDefinition/patient-cadavericDonor");
                y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-ResidentialStatus-1");
                y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-TreatmentCategory-1");
                y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSCommunication-1");
                y.add("http://hl7.org/fhir/StructureDefinition/birthPlace");
		y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NominatedPharmacy-1");
		y.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-DeathNotificationStatus-1");
                return(y);
        }

	private void parseExtensions(JsonObject root)
	throws ParseException, InvalidResourceException
	{
		// With no extension array, nothing is read and every extension-backed field stays as it
		// was.
		JsonArray array = root.getArrayOr("extension", false);
		if(array == null)
		{
			return;
		}

		for(int i = 0; i < array.size(); i++)
		{
			JsonObject ext = (JsonObject)array.get(i);
			String url = ext.getString("url");

			if(StringUtils.objectsEqual(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSCommunication-1"))   
			{
				if(nhsCommunications == null)
				{
					nhsCommunications = new DataList();
				}
				// Language.fromList returns null when no language entry is present, and addNonNull
				// then leaves the list unchanged.
				Language l = Language.fromNamedExtension(ext, "extension");
				nhsCommunications.addNonNull(l);
			}

			else if(StringUtils.objectsEqual(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-RegistrationDetails-1"))
			{
				parseRegistrationDetails(ext);
			}
        	}
	}

	private void parseRegistrationDetails(JsonObject root)
	throws ParseException, InvalidResourceException
	{
		// Each known url overwrites its field, so a repeated entry keeps the last value. A part
		// whose url never appears keeps its previous value.
		JsonArray array = root.getArrayOr("extension", false);
		if(array == null)
		{
			return;
		}

		for(int i = 0; i < array.size(); i++)
		{
			JsonObject ext = (JsonObject)array.get(i);
			String url = ext.getString("url");

			if(StringUtils.objectsEqual(url, "registrationPeriod"))
			{
				this.registrationPeriod = Stu3Period.fromJsonProperty(ext, "valuePeriod");
			}

			else if(StringUtils.objectsEqual(url, "registrationType"))
			{
				this.registrationType = CodeableConceptValue.fromXmlChild(ext, "valueCodeableConcept");
			}

			else if(StringUtils.objectsEqual(url, "preferredBranchSurgery"))
			{
				this.preferredBranchSurgery = ReferenceValue.fromJsonChild(ext, "valueReference");
			}
		}
	}

	//first validation failure found, or null when the patient is valid
	@Override
	public ValidationOutcome defaultValue()
	{
		// The checks stop at the first failure, in this order: items of names, addresses and
		// telecoms; then each telecom's system and value; then contacts; then the NHS number. For
		// example, a patient with valid lists and a 9-character NHS number gets INVALID_NHS_NUMBER
		// with status 400.
		ValidationOutcome out = fromCollection(this.names);
		if(out != null)
		{
			return(out);
		}
            
		out = fromCollection(this.addresses);
		if(out != null)
		{
			return(out);
		}
            
		out = fromCollection(this.telecoms);
		if(out != null)
		{
			return(out);
		}

		out = validateTelecoms();
		if(out != null)
		{
			return(out);
		}

		out = fromCollection(contacts);
		if(out != null)
		{
			return(out);
		}

		String nhsNumber = getNhsNumber();

		// The || stops at isEmpty, so length is only read when that first check is false. Exactly
		// 10 characters passes; the characters themselves are not checked.
		if((StringUtils.isEmpty(nhsNumber)) || (nhsNumber.length() != 10))
		{
			out = new ValidationOutcome("value", "INVALID_NHS_NUMBER", "There was an error accessing patient information because the NHS number is invalid.", null, 400);
			return(out);
		}

		return(null);
	}

	public ValidationOutcome validateTelecoms()
        {
                // Entries are checked in list order. A missing system is reported before a missing
                // value on the same entry, and an empty list returns null.
                for(int i = 0; i < this.telecoms.size(); i++)
                {                
                        ContactPointValue tp = (ContactPointValue)this.telecoms.get(i);

			if(tp.getSystem() == null)	
			{
				ValidationOutcome out = new ValidationOutcome("required", "INVALID_RESOURCE", "Missing system of patient telecom", "Missing Patient.ContactPoint.System", 400);
				return(out);
			}

			if(tp.getValue() == null)
			{
				ValidationOutcome out = new ValidationOutcome("required", "INVALID_RESOURCE", "Missing value of patient telecom", "Missing Patient.ContactPoint.Value", 400);
				return(out);
			}
		}

		return(null);
	}

	public void addNhsNumber(String nhsNumber)
	{
		// Builds a new verification-status extension on each call, coded "01" with display "Number
		// present and verified" in the verification-status code system. It is handed with the
		// number to addIdentifier under the nhs-number system.
		DataList ids = new DataList();
		Stu3Extension ext = new Stu3Extension();
		ext.createByTypeName("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSNumberVerificationStatus-1");
		CodingValue c = new CodingValue();
		c.setSystem("https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1");
		c.setCode("01");
		c.setDisplay("Number present and verified");

		CodeableConceptValue valueBody = new CodeableConceptValue();
		valueBody.addCoding(c);

		ext.setValue(valueBody);
		ids.add(ext);

		addIdentifier("https://fhir.nhs.uk/Id/nhs-number", nhsNumber, ids);
	}

	public String getNhsNumberVerificationStatus()
	{
		// Returns null when there is no nhs-number identifier or it has no verification extension.
		// Otherwise the value is cast to CodeableConceptValue, the type addNhsNumber stores, and
		// its code for the verification system is returned.
		Stu3Identifier id = this.getFirstIdentifier("https://fhir.nhs.uk/Id/nhs-number");

		if(id != null)
		{
			Stu3Extension body = id.getExtension("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-NHSNumberVerificationStatus-1");

			if(body != null)
			{
				CodeableConceptValue valueBody = (CodeableConceptValue)body.getValue();
				return(valueBody.getCodeForSystem("https://fhir.nhs.uk/STU3/CodeSystem/CareConnect-NHSNumberVerificationStatus-1"));
			}
		}

		return(null);
	}

	public String getNhsNumber()
	{
		// defaultValue reads the number through this method for its length check.
		return(this.getIdentifierValue("https://fhir.nhs.uk/Id/nhs-number"));
	}

	@Override
	public String getResourceTypeName()
	{
		return("Patient");
	}

	public DataList getNames()
	{
		return this.names;
	}

	public FuzzyDate getBirthDate()
	{
		return this.birthDate;
	}

	public void setBirthDate(FuzzyDate d)
	{
		this.birthDate = d;
	}

	public DataList getAddresses()
	{
		return this.addresses;
	}

	public void addName(Stu3HumanName name)
	{
		this.names.add(name);
	}

	public void addAddress(Stu3Address address)
	{
		this.addresses.add(address);
	}

	public DataList getTelecoms()
	{
		return this.telecoms;
	}

	public void addTelecom(ContactPointValue t)
	{
		this.telecoms.add(t);
	}

	public String getGender()
	{
		return this.gender;
	}

	public void setGender(String g)
	{
		this.gender = g;
	}

	public Boolean getActive()
	{
		return active;
	}

	public void setActive(Boolean active)
	{
		this.active = active;
	}

	public DataList getNhsCommunications()
	{
		return nhsCommunications;
	}

	public void setNhsCommunications(DataList nhsCommunications)
	{
		this.nhsCommunications = nhsCommunications;
	}

	public ReferenceValue getManagingOrganization()
	{
		return this.managingOrganization;
	}

	public void setManagingOrganization(ReferenceValue o)
	{
		this.managingOrganization = o;
	}
        
	public DataList getContacts()
	{
		return this.contacts;
	}

	/**
	 * Replaces the list object itself; addContact afterwards adds to whatever list was passed in.
	 */
	public void setContacts(DataList contacts)
	{
		this.contacts = contacts;
	}

	public void addContact(PersonContact contact)
	{
		this.contacts.add(contact);
	}
        
	public ReferenceValue getGeneralPractitioner()
	{
		return this.generalPractitioner;
	}

	public void setGeneralPractitioner(ReferenceValue generalPractitioner)
	{
		this.generalPractitioner = generalPractitioner;
	}

	public Stu3Period getRegistrationPeriod()
	{
		return registrationPeriod;
	}

	public void setRegistrationPeriod(Stu3Period registrationPeriod)
	{
		this.registrationPeriod = registrationPeriod;
	}

	public ReferenceValue getPreferredBranchSurgery()
	{
		return preferredBranchSurgery;
	}

	public void setPreferredBranchSurgery(ReferenceValue preferredBranchSurgery)
	{
		this.preferredBranchSurgery = preferredBranchSurgery;
	}

	public CodeableConceptValue getRegistrationType()
	{
		return registrationType;
	}

	public void setRegistrationType(CodeableConceptValue registrationType)
	{
		this.registrationType = registrationType;
	}
	public FuzzyDate getDeceasedDateTime()
	{
		return deceasedDateTime;
	}

	public void setDeceasedDateTime(FuzzyDate deceasedDateTime)
	{
		this.deceasedDateTime = deceasedDateTime;
	}
}
