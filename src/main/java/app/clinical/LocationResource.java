/*
 * Models a location resource with a name, address, status, contact points and a reference to a
 * managing organization, and sets the location profile on construction. JSON and XML conversion
 * each run the superclass step first, then handle these fields. getAddressLine joins the name and
 * the formatted address for display.
 */
package app.clinical;

import java.text.ParseException;

public class LocationResource extends Stu3Resource {

	public static final String PROFILE_URL = "http://hl7.org/fhir/stu3/Location.html";
	
	private String name = null;
	private Stu3Address address = null;
	private String status = null;
	private DataList telecom = null;
	private ReferenceValue managingOrganization = null;

	public LocationResource() {
		super();
		setProfile(PROFILE_URL);
	}

	@Override
	public ValidationOutcome defaultValue() {
		return null;
	}

	@Override
	public String getResourceTypeName() {
		return "Location";
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("name", name);
		json.putConvertible("address", address);
		json.putStringIfNotEmpty("status", status);
		json.putConvertibleList("telecom", telecom);
		json.putConvertible("managingOrganization", managingOrganization);

		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);

		name = json.getString("name");
		address = Stu3Address.parseJsonSingle(json, "address");
		status = json.getString("status");
		// telecom becomes null, not an empty list, when the JSON has no telecom array.
		telecom = ContactPointValue.fromXmlChild(json, "telecom");

		// The managing organization is handled by JSON conversion only; toXmlTree and
		// readFromElement do not touch it.
		managingOrganization = ReferenceValue.fromJsonChild(json, "managingOrganization");
	}

	@Override
	public XmlTag toXmlTree() {
		XmlTag xml = super.toXmlTree();
		xml.setChildAttributeIfNotBlank("name", "value", name);
		xml.addChildFromAdapter("address", address);
		xml.setChildAttributeIfNotBlank("status", "value", status);
		xml.addChildrenIfNotEmpty("telecom", telecom);

		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);

		name = XmlTag.getChildAttribute(xml, "name", "value");
		address = Stu3Address.parseXmlSingle(xml, "address");
		status = XmlTag.getChildAttribute(xml, "status", "value");
		telecom = ContactPointValue.fromJsonChild(xml, "telecom");
	}

	public String getAddressLine() {
		String name = getName();
		// Defaults to the empty string so the join still gets two parts when the location has no
		// address.
		String address = "";
		Stu3Address addr = getAddress();
		if (addr != null) {
			address = addr.formatAddress();
		}
		// Joins name and address with a newline between them.
		return StringUtils.join("\n", new String[] { name, address });
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Stu3Address getAddress() {
		return address;
	}

	public void setAddress(Stu3Address address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DataList getTelecom() {
		return telecom;
	}

	public void setTelecom(DataList telecom) {
		this.telecom = telecom;
	}

	public ReferenceValue getManagingOrganization() {
		return managingOrganization;
	}

	public void setManagingOrganization(ReferenceValue managingOrganization) {
		this.managingOrganization = managingOrganization;
	}

	/**
	 * Records the site code as an identifier under a fixed system string, passing null as the
	 * third argument.
	 */
	public void setSiteCode(String ref) {
		addIdentifier("https://fhir.nhs.uk/Id/ods-site-code", ref, null);
	}

}
