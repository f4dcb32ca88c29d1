/*
 * Represents an organization resource with a name and a list of addresses, converting them to and
 * from a JSON tree on top of the Resource base class. The code is read and written for one fixed
 * identifier system through the inherited setPair and getIdentifierValue. defaultValue looks only
 * at the addresses.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

public class Organization extends Resource {
	private String name = null;
	private DataList address = null;
	
	/**
	 * Protected no-argument constructor that create relies on; outside the package and subclasses,
	 * instances come from create or the URL constructor.
	 */
	protected Organization() {
		
	}
	
	public Organization(String url) {
		super(url);
	}
	
	public static Organization create() {
		return new Organization();
	}
	
	@Override
	public JsonObject toJsonValue() {
		JsonObject res = super.toJsonValue();
		res.putStringIfNotEmpty("name", name);
		res.putConvertibleList("address", address);
		return res;
	}
	
	@Override
	public void fromJsonTree(JsonObject val) throws ParseException, InvalidResourceException {
		super.fromJsonTree(val);
		name = val.getString("name");
		// Addresses are built by Address.readLines from the address key, not by the generic
		// child-list parsers the nested elements use.
		address = Address.readLines(val, "address");
	}
	
	@Override
	public ValidationOutcome defaultValue() {
		ValidationOutcome out;
		// The raw Collection cast passes the DataList to collectOutcome; whatever that returns,
		// null included, is what this method returns.
		out = collectOutcome((Collection) address);
		if (out != null)
			return out;
		return null;
	}
	
	@Override
	public DataList buildTypeRegistry() {
		// Lists eight element names in a fixed order, six of which this class does not store as
		// its own fields.
		DataList types = new DataList();
		types.add("identifier");
		types.add("active");
		types.add("type");
		types.add("name");
		types.add("telecom");
		types.add("address");
		types.add("partOf");
		types.add("contact");
		return types;
	}
	
	public void setOdsCode(String odsCode) {
		// getOdsCode uses the same system string, so both must change together.
		setPair("http://fhir.nhs.net/Id/ods-organization-code", odsCode);
	}
	
	public String getOdsCode() {
		return getIdentifierValue("http://fhir.nhs.net/Id/ods-organization-code");
	}
	
	@Override
	public String getResourceTypeName() {
		return "Organization";
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String p_value) {
		name = p_value;
	}
	
	public DataList getAddress() {
		return address;
	}
	
	public void setAddress(DataList p_value) {
		address = p_value;
	}
}
