/*
 * Holds one pharmacy's details and converts them to and from XML. The XmlTag constructor reads the
 * name, distance, ODS code, nominated flag and an Address child. toProperties writes the same
 * fields back under a tag named by type, which defaults to "Pharmacy", the same child name
 * addAllFrom looks for. Fax, email and telephone are never read from or written to XML; they are
 * set only through setters and appear only in getSummary.
 */
package app.clinical;

public class Pharmacy implements PatientApiConstants
{
	private String type           = "Pharmacy";
	private String name           = "";
	private AddressRecord address = null;
	private String distance       = "";
	private String odsCode        = "";
	private boolean nominated     = false;
	private String fax            = "";
	private String email          = "";
	private String telephone      = "";
	
	public Pharmacy()
	{
		
	}
	
	public Pharmacy(XmlTag xml)
	{
		readFields(xml);
	}
	
	private void readFields(XmlTag xml)
	{
		name = xml.getAttribute("name");
		address = AddressRecord.fromRecord(xml.getSingleChildByName("Address"));
		distance = xml.getAttribute("distance");
		odsCode = xml.getAttribute("odsCode");
		// The nominated flag is written back with setYesIfTrue, so a false value leaves the
		// attribute out of the tag.
		nominated = xml.getFlagAttribute("nominated");
	}

	public void writeTo(XmlTag xml)
	{
		xml.addChild(toProperties());
	}
	
	public XmlTag toProperties()
	{
		XmlTag xml = new XmlTag(getType());
		// A blank name, distance or ODS code is left off the tag instead of being written as an
		// empty attribute.
		xml.setAttributeIfNotBlank("name", this.name);
		xml.setAttributeIfNotBlank("distance", this.distance);
		xml.setAttributeIfNotBlank("odsCode", this.odsCode);
		xml.setYesIfTrue("nominated", this.nominated);
		
		// The address is written only when it is set. A pharmacy made with the no-argument
		// constructor has no address until setAddress is called.
		if(address != null)
		{
			xml.addChild(address.toRecord());
		}
		
		return(xml);
	}

	/**
	 * Retrieve the display name for this pharmacy, including
	 * an indication as to whether it is the current pharmacy.
	 */
	public String getDisplayName()
	{
		StringBuilder sb = new StringBuilder();

		String myName = this.name;

		// A blank name shows as the translated "Unknown". A nominated pharmacy then gets "
		// (Current)" appended, for example "Unknown (Current)".
		if(StringUtils.isBlank(myName))
		{
			myName = TranslationCalls.translate("Unknown");
		}

		sb.append(myName);

		if(isNominated())
		{
			sb.append(" ");
			sb.append(TranslationCalls.translate("(Current)"));
		}

		return(sb.toString());
	}

	/**
	 * Get the distance in miles as a string.
	 */
	public String getDistanceText()
	{
		StringBuilder sb = new StringBuilder();
		String distance = getDistance();
		String distanceStr;

		if(StringUtils.isBlank(distance))
		{
			distanceStr = TranslationCalls.translate("Unknown");
		}
		else
		{
			// The distance is stored as text and placed unchanged into "{0} miles", so "1.2" gives
			// "1.2 miles".
			distanceStr = TranslationCalls.translateWithArg("{0} miles", distance);
		}

		StringUtils.append(sb, distanceStr, false);

		return(sb.toString());
	}

	/**
	 * Get the full address as a single line string.
	 */
	public String getAddressText()
	{
		// This reads the address directly, so setAddress or the XML constructor must have supplied
		// one first; getSummary has the same need.
		return(address.getSingleLine());
	}
	
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public String getOdsCode()
	{
		return odsCode;
	}

	public void setOdsCode(String odsCode)
	{
		this.odsCode = odsCode;
	}

	public boolean isNominated()
	{
		return nominated;
	}

	public void setNominated(boolean nominated)
	{
		this.nominated = nominated;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setAddress(AddressRecord address)
	{
		this.address = address;
	}
	
	public String getFax()
	{
		return fax;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	/**
	 * Return a one line summary of the whole pharmacy.
	 */
	public String getSummary()
	{
		String str = "";
		
		// Parts are joined with ", ". The address, telephone, fax and email are each added only
		// when not blank, so a pharmacy with just a name and telephone gives "name, Tel:
		// telephone". The labels "Tel:", "Fax:" and "Email:" are not translated.
		str += name;
		
		String addressText = address.getSingleLine();
		if(!StringUtils.isBlank(addressText))
		{
			str += ", " + addressText;
		}
		
		if(!StringUtils.isBlank(telephone))
		{
			str += ", " + "Tel: " + telephone;
		}
		
		if(!StringUtils.isBlank(fax))
		{
			str += ", " + "Fax: " + fax;
		}
		
		if(!StringUtils.isBlank(email))
		{
			str += ", " + "Email: " + email;
		}
		
		return(str);
	}
	
	public static void addAllFrom(XmlTag xml, DataList pharmacies)
	{
		// Each tag returned for the name "Pharmacy" becomes a new Pharmacy appended to the
		// caller's list. Entries already in the list are kept.
		DataList pharmacyTags = xml.getChildrenByName("Pharmacy");
		
		for(int i = 0; i < pharmacyTags.size(); i++)
		{
			XmlTag pharmacyTag = (XmlTag) pharmacyTags.get(i);
			Pharmacy p = new Pharmacy(pharmacyTag);
			pharmacies.add(p);
		}
	}
}
