/*
 * Holds a postal address as nine string fields, each starting as "", read from and written to XML
 * through MenuDefinitions. getLines builds the printed lines in either an international or a UK
 * order, chosen by RegionChecks.isZoneD, and drops blank parts; the single-line and location-name
 * forms join those lines with ", " and CRLF. isEmpty and equalsAddress test every field, so a new
 * field must be added to both, and to both line builders if it is printed.
 */
package app.clinical;

public final class AddressEntity
    extends UniqueEntity
		implements PostalAddress, LayoutSizes, Address5
	{
	public static final String	TYPE_NAME		= "Address";

	private String							houseNumber	= "";
	private String							road = "";
	private String							locality = "";
	private String							postTown = "";
	private String							county = "";
	private String							postCode = "";
	private String							houseName = "";
	private String							community = "";
	private String							neighbourhood = "";

	public AddressEntity()
		{
		}

	public void writeTo(XmlTag el, boolean asSubset)
		{
		MenuDefinitions.writeAddress(el, this);
		}

	public void readFrom(XmlTag el)
		{
		MenuDefinitions.readAddress(el, this);
		}

	public String getRoad()
		{
		return road;
		}

	public void setRoad(String road)
		{
		this.road = road;
		}

	public String getLocality()
		{
		return locality;
		}

	public void setLocality(String locality)
		{
		this.locality = locality;
		}

	public String getPostTown()
		{
		return postTown;
		}

	public void setPostTown(String postTown)
		{
		this.postTown = postTown;
		}

	public String getCounty()
		{
		return county;
		}

	public void setCounty(String county)
		{
		this.county = county;
		}

	public String getPostCode()
		{
		return postCode;
		}

	public void setPostCode(String postCode)
		{
		this.postCode = postCode;
		}

	public String getHouseNumber()
		{
		return houseNumber;
		}

	public void setHouseNumber(String houseNumber)
		{
		this.houseNumber = houseNumber;
		}

	public String getHouseName()
		{
		return houseName;
		}

	public void setHouseName(String houseName)
		{
		this.houseName = houseName;
		}

	public String getCommunity()
		{
		return(community);
		}

	public void setCommunity(String community)
		{
		this.community = community;
		}

	public String getNeighbourhood()
		{
		return(neighbourhood);
		}

	public void setNeighbourhood(String neighbourhood)
		{
		this.neighbourhood = neighbourhood;
		}

	/**
	 * Get the address lines.
	 *
	 * @param isShort	True to omit lines only needed for a long address.
	 * @return			The address lines.
	 */
	public DataList getLines(boolean isShort)
		{
		// Zone D lists the address from postcode down to house name; otherwise the UK order runs
		// from house name down to postcode.
		if (RegionChecks.isZoneD())
			{
			return buildLinesIntl(isShort);
			}

		return buildLinesUk(isShort);
		}

	private DataList buildLinesUk(boolean isShort)
		{
		DataList lines = new DataList();

		addLine(houseName, lines);
		// A blank number or road leaves a stray space that addLine trims away: "" + " " + "High
		// St" becomes "High St", and two blanks give " ", which is skipped.
		addLine(houseNumber + " " + road, lines);
		// The short form leaves out locality and county, so a full address of six lines has at
		// most four.
		if (!isShort)
			addLine(locality, lines);

		addLine(postTown, lines);
		if (!isShort)
			addLine(county, lines);

		addLine(postCode, lines);

		return(lines);
		}

	private DataList buildLinesIntl(boolean isShort)
		{
		DataList lines = new DataList();

		addLine(postCode, lines);
		addLine(postTown, lines);
		// The short international form leaves out locality, road and community, keeping postcode,
		// town, neighbourhood and house name.
		if (!isShort)
			{
			addLine(locality, lines);
			addLine(road, lines);
			addLine(community, lines);
			}
		addLine(neighbourhood, lines);
		addLine(houseName, lines);

		return(lines);
		}

	public DataList getLines()
		{
		return getLines(false);
		}

	public String getLocationName()
		{
		return DataList.join(getLines(), "\r\n");
		}

	public DataList getShortLines()
		{
		return getLines(true);
		}
		
	/**
	 * Skips null and whitespace-only parts, and adds the others trimmed, so the joined forms never
	 * hold empty entries or doubled separators.
	 */
	private void addLine(String line, DataList lines)
		{
		if (line == null)
			return;

		line = line.trim();
		if (StringUtils.isEmpty(line))
			return;

		lines.add(line);
		}

	public String getTagName()
		{
		return TYPE_NAME;
		}

	public String getSingleLine()
		{
		return getSingleLine(false);
		}

	/** The full address on one line, as getSingleLine. */
	public String toSingleLine()
		{
		return getSingleLine();
		}

	public String getSingleLine(boolean isShort)
		{
		return DataList.join(getLines(isShort), ", ");
		}

	public UniqueEntity newEmpty()
		{
		return new AddressEntity();
		}

	/**
	 * Return true if no address fields have been filled in.
	 */
	public boolean isEmpty()
		{
		// Blank means null, empty or whitespace only, so an address holding only spaces counts as
		// empty.
		if (StringUtils.isBlank(houseNumber) &&
			StringUtils.isBlank(houseName) &&
			StringUtils.isBlank(road) &&
			StringUtils.isBlank(locality) &&
			StringUtils.isBlank(postTown) &&
			StringUtils.isBlank(county) &&
			StringUtils.isBlank(postCode) &&
			StringUtils.isBlank(community) &&
			StringUtils.isBlank(neighbourhood))
			return true;

		return false;
		}

	/**
	 * Compare all address fields; a null address matches an empty one.
	 */
	public boolean equalsAddress(AddressEntity address)
		{
		// A null address matches only when every field here is blank.
		if (address == null)
			return(isEmpty());

		if (StringUtils.areEqual(houseNumber, address.houseNumber) &&
			StringUtils.areEqual(road, address.road) &&
			StringUtils.areEqual(locality, address.locality) &&
			StringUtils.areEqual(postTown, address.postTown) &&
			StringUtils.areEqual(county, address.county) &&
			StringUtils.areEqual(postCode, address.postCode) &&
			StringUtils.areEqual(houseName, address.houseName) &&
			StringUtils.areEqual(community, address.community) &&
			StringUtils.areEqual(neighbourhood, address.neighbourhood))
			return(true);

		return(false);
		}
	
	/**
	 * Sub-building shares the postcode field, so setting one replaces the other.
	 */
	public String getSubBuilding()
		{
		return(getPostCode());
		}

	public void setSubBuilding(String subBuilding)
		{
		setPostCode(subBuilding);
		}

	/**
	 * The organisation is not stored; it is only passed to Log.debug.
	 */
	public void setOrganisation(String organisation)
		{
		Log.debug(organisation);
		}

	public static AddressEntity fromString(String input)
		{
		// The text is split into lines, and AddressParser fills the new address's fields from
		// them.
		AddressEntity op = new AddressEntity();
		AddressParser.setAddressFromLines(op,StringUtils.splitLines(input));
		return op;
		}
	}
