package app.clinical;

/**
 * A position recorded by the device (entity type 67), kept until it has been sent to the server:
 * latitude, longitude and when it was taken.
 */
public class LocationDataPoint extends StorableEntity
{
	public static final String TAG_NAME = "LocationDataPoint";
	private static final String LATITUDE_KEY = "Latitude";
	private static final String LONGITUDE_KEY = "Longitude";
	private static final String DT_RECORDED_KEY = "DtRecorded";

	private double latitude = 0;
	private double longitude = 0;
	private FuzzyDate dtRecorded = null;

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	@Override
	protected void readFields(XmlTag tag)
	{
		latitude = tag.getDoubleAttributeOr(LATITUDE_KEY, 0);
		longitude = tag.getDoubleAttributeOr(LONGITUDE_KEY, 0);
		dtRecorded = tag.getDateTimeRaw(DT_RECORDED_KEY);
	}

	@Override
	protected void writeFields(XmlTag tag, boolean complete)
	{
		tag.setDoubleAttribute(LATITUDE_KEY, latitude);
		tag.setDoubleAttribute(LONGITUDE_KEY, longitude);
		tag.setDateTimeIfNotNull(DT_RECORDED_KEY, dtRecorded);
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public FuzzyDate getDtRecorded()
	{
		return dtRecorded;
	}
}
