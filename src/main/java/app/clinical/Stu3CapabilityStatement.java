/*
 * Holds the fields of a capability statement, set through setters, and writes them as JSON after
 * the Stu3Resource base output. contactName is placed in a one-element "contact" array. The
 * software name, version and release date go into a nested "software" object. The format list is
 * written as plain strings, while profile and rest are written as convertible objects.
 * defaultValue returns null, so no validation problem is ever reported.
 */
package app.clinical;

public class Stu3CapabilityStatement extends Stu3Resource {

	private String version = null;
	private String name = null;
	private String status = null;
	/**
	 * Written through FhirDateFormat.formatDateTime, as is releaseDate.
	 */
	private FuzzyDate date = null;
	private String publisher = null;
	private String contactName = null;
	private String description = null;
	private String copyright = null;
	private String kind = null;
	private String softwareName = null;
	private String softwareVersion = null;
	private FuzzyDate releaseDate = null;
	private String fhirVersion = null;
	private String acceptUnknown = null;
	/**
	 * Its items are written with putStringList, so each one must be a string.
	 */
	private DataList format = new DataList();
	private DataList profile = new DataList();
	private DataList rest = new DataList();

	@Override
	public void fromJsonTree(JsonObject json) {
		Log.info("Not yet implemented read from Json on the Stu3 Capability Statement");
	}

	@Override
	public JsonObject toJsonValue()
	{
		final JsonObject jObj = super.toJsonValue();
		jObj.putStringIfNotEmpty("version", version);
		jObj.putStringIfNotEmpty("name", name);
		jObj.putStringIfNotEmpty("status", status);
		jObj.putStringIfNotEmpty("date", FhirDateFormat.formatDateTime(date));
		jObj.putStringIfNotEmpty("publisher", publisher);
		// The contact array always holds exactly one object. When contactName is empty, that
		// object has no name key and the output is a single empty object.
		JsonArray contactArray = new JsonArray();
		JsonObject contact = new JsonObject();
		contact.putStringIfNotEmpty("name", contactName);
		contactArray.add(contact);
		jObj.putArray("contact",contactArray);
		jObj.putStringIfNotEmpty("description", description);
		jObj.putStringIfNotEmpty("copyright", copyright);
		jObj.putStringIfNotEmpty("kind", kind);
		// The software object is always added, even when all three of its values are empty.
		JsonObject software = new JsonObject();
		software.putStringIfNotEmpty("name", softwareName);
		software.putStringIfNotEmpty("version", softwareVersion);
		software.putStringIfNotEmpty("releaseDate", FhirDateFormat.formatDateTime(releaseDate));
		jObj.putObject("software", software);
		jObj.putStringIfNotEmpty("fhirVersion", fhirVersion);
		jObj.putStringIfNotEmpty("acceptUnknown", acceptUnknown);
		jObj.putStringList("format", format);
		// Unlike format, the profile and rest items are written as convertible objects.
		jObj.putConvertibleList("profile", profile);
		jObj.putConvertibleList("rest", rest);
		return jObj;
	}

	/**
	 * Null means no problem, so a statement with every field unset still passes.
	 */
	@Override
	public ValidationOutcome defaultValue() {
		return null;
	}

	@Override
	public String getResourceTypeName() {
		// Returns the fixed resource type name for this class.
		return "CapabilityStatement";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public FuzzyDate getDate() {
		return date;
	}

	public void setDate(FuzzyDate date) {
		this.date = date;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public FuzzyDate getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(FuzzyDate releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getFhirVersion() {
		return fhirVersion;
	}

	public void setFhirVersion(String fhirVersion) {
		this.fhirVersion = fhirVersion;
	}

	public String getAcceptUnknown() {
		return acceptUnknown;
	}

	public void setAcceptUnknown(String acceptUnknown) {
		this.acceptUnknown = acceptUnknown;
	}

	public DataList getFormat() {
		return format;
	}

	/**
	 * Replaces the list; toJsonValue then writes its items as strings.
	 */
	public void setFormat(DataList format) {
		this.format = format;
	}

	public DataList getProfile() {
		return profile;
	}

	/**
	 * Replaces the list; its items are written with putConvertibleList, as are those of rest.
	 */
	public void setProfile(DataList profile) {
		this.profile = profile;
	}

	public DataList getRest() {
		return rest;
	}

	public void setRest(DataList rest) {
		this.rest = rest;
	}
}
