/*
 * Models a FHIR STU3 Slot for GP Connect and converts it to and from a JSON tree. toJsonValue
 * builds on the parent's JSON and adds status, start, end, schedule, a delivery-channel extension,
 * comment and service types. fromJsonTree lets the parent read first, then reads the same keys
 * back. isCareConnect picks which of two delivery-channel extension URLs is written, and reading
 * accepts either URL. The timestamp is held in memory only and never enters the JSON.
 */
package app.clinical;

import java.text.ParseException;

public final class GpConnectSlot extends GpConnectResource
{
	/**
	 * Null means no extension array is written for the delivery channel at all.
	 */
	private String deliveryChannel = null;
	private DataList serviceType = null;
	private ReferenceValue schedule = null;
	private String status = null;
	private FuzzyDate start = null;
	private FuzzyDate end = null;
	private String comment = null;
	/**
	 * -1 marks "not set"; no JSON conversion here reads or writes it.
	 */
	private long timestamp = -1;

	public static final String FREE = "free";
	public static final String BUSY = "busy";
	public static final String TELEPHONE = "Telephone";
	public static final String VIDEO = "Video";
	public static final String IN_PERSON = "In-person";
	public static final String GP_CONNECT_SLOT_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Slot-1";
	public static final String CARE_CONNECT_SLOT_PROFILE = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Slot-1";

	public static GpConnectSlot create()
	{
		return new GpConnectSlot();
	}

	/**
	 * The constructor is private, so other classes obtain instances through create(), which always
	 * starts with the GP Connect profile tag.
	 */
	private GpConnectSlot()
	{
		setTagName(GP_CONNECT_SLOT_PROFILE);
	}

	public boolean isCareConnect()
	{
		// Any profile other than the CareConnect Slot URL, including the default GP Connect one,
		// is treated as GP Connect.
		return getProfileUrl().equals(CARE_CONNECT_SLOT_PROFILE);
	}

	@Override
	public JsonObject toJsonValue()
	{
		// The parent's JSON is built first so the slot fields are added onto the same object.
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("status", status);

		storeRaw("start", start, json);
		storeRaw("end", end, json);

		json.putValue("schedule", schedule);

		// Example: a CareConnect profile with deliveryChannel "Video" yields extension [{url: the
		// CareConnect DeliveryChannel-1 URL, valueCode: "Video"}], and a GP Connect profile uses
		// the DeliveryChannel-2 URL instead.
		if (deliveryChannel != null)
		{
			JsonObject extension = new JsonObject();
			String url = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-DeliveryChannel-2";
			if (isCareConnect())
				url = "https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-DeliveryChannel-1";
			extension.putStringIfNotEmpty("url", url);
			extension.putStringIfNotEmpty("valueCode", deliveryChannel);
			JsonArray extensions = new JsonArray();
			extensions.add(extension);
			json.putArray("extension", extensions);
		}

		json.putStringIfNotEmpty("comment", comment);
		json.putConvertibleList("serviceType", serviceType);

		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
	{
		// The parent reads its shared fields before the slot-specific keys are read.
		super.fromJsonTree(json);
		status = json.getString("status");

		start = parseChecked("start", json);
		end = parseChecked("end", json);

		schedule = ReferenceValue.fromJsonChild(json, "schedule");

		JsonArray extensions = json.getArray("extension");
		// Each matching entry overwrites deliveryChannel, so if both URLs appear the later entry
		// wins, and entries with other URLs are ignored.
		for (int i = 0; i < extensions.size(); i++)
		{
			JsonObject extension = (JsonObject) extensions.get(i);
			String url = extension.getString("url");
			if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-DeliveryChannel-2"))
				deliveryChannel = extension.getString("valueCode");
			else if (url.equals("https://fhir.hl7.org.uk/STU3/StructureDefinition/Extension-CareConnect-DeliveryChannel-1"))
				deliveryChannel = extension.getString("valueCode");
		}

		comment = json.getString("comment");
		serviceType = CodeableConceptValue.getXmlCodingList(json, "serviceType");
	}

	@Override
	public ValidationOutcome validate()
	{
		return null;
	}

	@Override
	public String getResourceTypeName()
	{
		return "Slot";
	}

	public FuzzyDate getStart()
	{
		return start;
	}

	public void setStart(FuzzyDate start)
	{
		this.start = start;
	}

	public FuzzyDate getEnd()
	{
		return end;
	}

	public void setEnd(FuzzyDate end)
	{
		this.end = end;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public ReferenceValue getSchedule()
	{
		return schedule;
	}

	public void setSchedule(ReferenceValue schedule)
	{
		this.schedule = schedule;
	}

	public String getDeliveryChannel()
	{
		return deliveryChannel;
	}

	public void setDeliveryChannel(String deliveryChannel)
	{
		this.deliveryChannel = deliveryChannel;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public DataList getServiceType()
	{
		return serviceType;
	}

	public void setServiceType(DataList serviceType)
	{
		this.serviceType = serviceType;
	}

	/**
	 * Creates the list on first use, so a slot with no service types keeps serviceType null.
	 */
	public void addServiceType(CodeableConceptValue value)
	{
		if (serviceType == null)
			serviceType = new DataList();
		serviceType.add(value);
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
