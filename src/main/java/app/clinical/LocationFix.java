package app.clinical;

/**
 * A GPS fix stored as attributes of an XmlTag. The key strings are the attribute names, so
 * renaming one breaks reading tags written earlier.
 */
public class LocationFix implements ProtocolConstants3
{
	//////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////

	private static final String KEY_LATITUDE = "Latitude";
	private static final String KEY_LONGITUDE = "Longitude";
	private static final String KEY_ACCURACY = "Accuracy";
	private static final String KEY_LOCATION_TIME = "DtLocation";

	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////

	/** GPS latitude. */
	private double latitude = Float.MIN_VALUE;

	/** GPS longitude. */
	private double longitude = Float.MIN_VALUE;
	
	/** GPS accuracy. */
	private int accuracy = -1;

	/** The time of GPS location. */
	private FuzzyDate locationTime = null;

	//////////////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 */
	public LocationFix()
	{
		// Fields keep their unset markers: latitude and longitude hold Float.MIN_VALUE, accuracy
		// -1, time null. Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a
		// negative number. A test for an unset coordinate must compare with it directly.
		super();
	}

	public LocationFix(double lat, double longit, int accuracy, FuzzyDate dtLocation)
	{
		super();

		// Assign fields
		this.latitude = lat;
		this.longitude = longit; 
		this.accuracy = accuracy;
		this.locationTime = dtLocation;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// ReadWriteFromTemplate methods
	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Write this object to an XmlTag.
	 * @param payload
	 */
	public void writeTo(XmlTag payload)
	{
		// Set attributes
		payload.setDoubleAttribute(KEY_LATITUDE, this.latitude);
		// Unset markers are written as they are, and no attribute is skipped.
		payload.setDoubleAttribute(KEY_LONGITUDE, this.longitude);
		payload.setIntAttribute(KEY_ACCURACY, this.accuracy);
		payload.setDateTimeAttribute(KEY_LOCATION_TIME, this.locationTime);
	}

	/**
	 * Read this object from the provided tag
	 * @param tag the tag to read from
	 */
	public void readFrom(XmlTag tag)
	{
		// Assign fields
		this.latitude = tag.getDoubleAttribute(KEY_LATITUDE);
		// Every field is overwritten, and none keeps its previous value.
		this.longitude = tag.getDoubleAttribute(KEY_LONGITUDE);
		this.accuracy = tag.getIntAttribute(KEY_ACCURACY);
		this.locationTime = tag.getDateTimeRaw(KEY_LOCATION_TIME);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// Accessor methods
	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return the latitude
	 */
	public double getLatitude()
	{
		return this.latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude()
	{
		return this.longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	
	/**
   * @return the accuracy
   */
  public int getAccuracy()
  {
    return this.accuracy;
  }

  /**
   * @param accuracy the accuracy to set
   */
  public void setAccuracy(int accuracy)
  {
    this.accuracy = accuracy;
  }

  /**
	 * @return the locationTime
	 */
	public FuzzyDate getLocationTime()
	{
		return this.locationTime;
	}

	/**
	 * @param locationTime the locationTime to set
	 */
	public void setLocationTime(FuzzyDate locationTime)
	{
		this.locationTime = locationTime;
	}

	/**
	 * Required data for full data store
	 * @return the required keys
	 */
	public static DataList requiredKeys()
	{
		// Accuracy is not among the required keys; only position and time are.
		DataList keys = new DataList();

		// Build up the list
		keys.add(KEY_LATITUDE);
		keys.add(KEY_LONGITUDE);
		keys.add(KEY_LOCATION_TIME);

		return keys;
	}
}
