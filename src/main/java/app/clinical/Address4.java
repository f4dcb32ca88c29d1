/*
 * Holds one organisation's address and email as text, plus a numeric reference, and converts lists
 * of these to and from an XML tree. toDataNode writes each address as its own "Org" child under a
 * fresh root, storing every field as an attribute. fromDataNode collects the "Org" tags under a
 * node and rebuilds one address from each through readAddress. Missing attributes read back as an
 * empty string, or -1 for the reference, which matches the field defaults, so an address that was
 * never filled in comes back unchanged.
 */
package app.clinical;

/**
 * An address form with named attributes and the Organisation included.
 */
public class Address4 {

	// common XML attribute names for all formats
	private final static String ORG_KEY = "Org";
	/**
	 * The "Name" attribute carries the organisation field.
	 */
	private final static String NAME_KEY = "Name";
	private final static String EMAIL_KEY = "Email";
	private final static String HOUSE_NO_KEY = "HsNo";
	private final static String PAF_KEY = "Paf";
	private final static String ROAD_KEY = "Rd";
	private final static String LOCALITY_KEY = "Lc";
	private final static String TOWN_KEY = "Tn";
	private final static String COUNTY_KEY = "Cnty";
	private final static String POSTCODE_KEY = "Pc";


	/**
	 * Every text field starts empty, never null, and the reference starts at -1; readAddress uses
	 * the same values for absent attributes.
	 */
	private String organisation = "";
	private String email = "";
	private String houseNumber = "";
	private long pafReference = -1;
	private String road = "";
	private String locality = "";
	private String town = "";
	private String county = "";
	private String postcode = "";


	public String getOrganisation() {
		return organisation;
	}


	public void setOrganisation(String organisation) {
		this.organisation = organisation;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getHouseNumber() {
		return houseNumber;
	}


	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}


	public long getPafReference() {
		return pafReference;
	}


	public void setPafReference(long pafReference) {
		this.pafReference = pafReference;
	}


	public String getRoad() {
		return road;
	}


	public void setRoad(String road) {
		this.road = road;
	}


	public String getLocality() {
		return locality;
	}


	public void setLocality(String locality) {
		this.locality = locality;
	}


	public String getTown() {
		return town;
	}


	public void setTown(String town) {
		this.town = town;
	}


	public String getCounty() {
		return county;
	}


	public void setCounty(String county) {
		this.county = county;
	}


	public String getPostcode() {
		return postcode;
	}


	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}


	/**
	 * Each call adds a new "Org" child, so writing the same address twice to one tag yields two
	 * elements.
	 */
	private void writeTo(XmlTag tag) {
		XmlTag org = tag.addEmptyChild(ORG_KEY);
		org.setAttribute(NAME_KEY, organisation);
		org.setAttribute(EMAIL_KEY, email);
		org.setAttribute(HOUSE_NO_KEY, houseNumber);
		org.setLongAttribute(PAF_KEY, pafReference);
		org.setAttribute(ROAD_KEY, road);
		org.setAttribute(LOCALITY_KEY, locality);
		org.setAttribute(TOWN_KEY, town);
		org.setAttribute(COUNTY_KEY, county);
		org.setAttribute(POSTCODE_KEY, postcode);
	}


	/**
	 * Every element of the list must be an Address4, or the cast throws. An empty list gives a
	 * root with no children.
	 */
	public static XmlTag toDataNode(DataList addresses) {
		XmlTag root = new XmlTag("root");
		for(int i=0, len=addresses.size(); i<len; ++i) {
			Address4 address = (Address4)addresses.get(i);
			address.writeTo(root);
		}

		return root;
	}


	public static DataList fromDataNode(XmlTag node) {
		DataList addresses = new DataList();
		// A null node yields an empty list instead of throwing.
		if(node == null) {
			return addresses;
		}

		// One address is built for each "Org" tag found, in the order findAllTags returns them.
		DataList orgs = XmlTag.findAllTags(node, ORG_KEY);
		for(int i=0, size=orgs.size(); i<size; ++i) {
			addresses.add(readAddress((XmlTag)orgs.get(i)));
		}

		return addresses;
	}


	private static Address4 readAddress(XmlTag node) {
		String name = node.getStringAttributeOr(NAME_KEY, "");
		String email = node.getStringAttributeOr(EMAIL_KEY, "");
		String no = node.getStringAttributeOr(HOUSE_NO_KEY, "");
		// The -1 fallback keeps an absent reference equal to the field's default.
		long paf = node.getLongAttributeOr(PAF_KEY, -1L);
		String road = node.getStringAttributeOr(ROAD_KEY, "");
		String local = node.getStringAttributeOr(LOCALITY_KEY, "");
		String town = node.getStringAttributeOr(TOWN_KEY, "");
		String county = node.getStringAttributeOr(COUNTY_KEY, "");
		String postcode = node.getStringAttributeOr(POSTCODE_KEY, "");

		Address4 address  = new Address4();
		address.setOrganisation(name);
		address.setEmail(email);
		address.setHouseNumber(no);
		address.setPafReference(paf);
		address.setRoad(road);
		address.setLocality(local);
		address.setTown(town);
		address.setCounty(county);
		address.setPostcode(postcode);
		return address;
	}

}
