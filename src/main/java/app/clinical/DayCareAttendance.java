/*
 * Represents one day care booking with booked start and end, actual arrival and departure, a
 * treatment id, place, staff and a numeric status code. save and load map these to XmlTag
 * attributes, and both use -1 as the no-status value. getBodyRows builds two summary rows and
 * fills summaryWeightings in the same pass. getExtraSummaryWeightings returns those weightings, so
 * it reflects only the last call to getBodyRows. The treatment name is looked up by id through
 * PrunitChoice, and onResult hands that id to a ReferenceDataLinker.
 */
package app.clinical;

public class DayCareAttendance extends BaseRecord2 implements SummaryProvider, ResultCallback
{
	public static final String DAY_CARE_TAG = "DayCare";

	/**
	 * labelForStatus matches these codes. Any other value, including the default -1, gives an
	 * empty label.
	 */
	private static final short STATUS_PENDING = 0;
	private static final short STATUS_ARRIVED = 1;
	private static final short STATUS_DEPARTED = 2;
	private static final short STATUS_DID_NOT_ATTEND = 3;
	private static final short STATUS_CANCELLED_BY_PATIENT = 4;
	private static final short STATUS_CANCELLED_BY_UNIT = 5;
	private static final short STATUS_PATIENT_DIED = 6;
	
	private static final String STATUS_PENDING_LABEL = "Pending";
	private static final String STATUS_ARRIVED_LABEL = "Arrived";
	private static final String STATUS_DEPARTED_LABEL = "Departed";
	private static final String STATUS_DID_NOT_ATTEND_LABEL = "Did Not Attend";
	private static final String STATUS_CANCELLED_BY_PATIENT_LABEL = "Cancelled By Patient";
	private static final String STATUS_CANCELLED_BY_UNIT_LABEL = "Cancelled By Unit";
	private static final String STATUS_PATIENT_DIED_LABEL = "Patient Died";
	
	private FuzzyDate start = null;
	private FuzzyDate end = null;
	private FuzzyDate arrived = null;
	private FuzzyDate departed = null;
	
	private String treatmentId = null;
	private String place = null;
	private String staff = null;
	/**
	 * -1 marks a missing status. save passes -1 as the default and load falls back to -1, so the
	 * two agree.
	 */
	private long status = -1;
	
	/**
	 * Stays null until getBodyRows runs. After that it holds one weighting string per body row.
	 */
	private DataList summaryWeightings = null;
	
	public void save(XmlTag tag, boolean fullSync)
	{
		// Only dates that are not null and strings that are not blank are written.
		tag.setDateTimeIfNotNull("Start", start);
		tag.setDateTimeIfNotNull("End", end);
		tag.setDateTimeIfNotNull("Arrived", arrived);
		tag.setDateTimeIfNotNull("Departed", departed);
		
		tag.setAttributeIfNotBlank("TreatmentUniqueId", treatmentId);
		tag.setAttributeIfNotBlank("Place", place);
		tag.setAttributeIfNotBlank("Staff", staff);
		tag.setLongAttributeWithDefault("Status", status, -1);
	}
	
	public void load(XmlTag tag)
	{
		start = tag.getDateTimeRaw("Start");
		end = tag.getDateTimeRaw("End");
		arrived = tag.getDateTimeRaw("Arrived");
		departed = tag.getDateTimeRaw("Departed");
		
		treatmentId = tag.getAttribute("TreatmentUniqueId");
		place = tag.getAttribute("Place");
		staff = tag.getAttribute("Staff");
		status = tag.getLongAttributeOr("Status", -1L);
	}

	public Event getEvent()
	{
		return null;
	}

	public FuzzyDate getDtEvent()
	{
		// The event date prefers the actual arrival. When arrival is null or special, the booked
		// start is used, and that may itself be null.
		if(!FuzzyDate.isNullOrSpecial(arrived))
		{
			return arrived;
		}
		
		return start;
	}
	
	public FuzzyDate getDtEventCreation()
	{
		return getDtEvent();
	}

	public boolean getShouldBeDisplayed()
	{
		return true;
	}


	public DataList getTitleRows(Patient patient)
	{
		DataList items = new DataList();
		
		// An empty treatment id gives a title ending in "for " with no name, and an id with no
		// match gives "Unknown treatment". The status row may be an empty string.
		items.add("Day care attendance for " + getTreatmentName());
		items.add(getStatusLabel());
		
		return items;
	}

	public String getShortSummaryWeightings()
	{
		return "%1;100";
	}

	public DataList getBodyRows(Patient patient)
	{
		// The weightings are rebuilt on every call so they line up with the rows returned. The
		// first row always has two cells, so its weighting is "%1;%1".
		summaryWeightings = new DataList();
		DataList items = new DataList();
		
		// First line: location and staff
		DataList nameLine = new DataList();
		nameLine.add("Location: " + place);
		nameLine.add("Staff: " + staff);
		
		items.add(nameLine);
		summaryWeightings.add("%1;%1");

		String weighting = "%1";

		// Second Line: Start->End:
		DataList startEndLine = new DataList();

		String startText = FuzzyDate.formatSpan(start, end);
		startEndLine.add("Booked: " + startText);
		
		String statusLabel = null;
		
		// Arrival without departure shows "Arrived:" with a single date. Arrival and departure
		// together show "Attended:" with a span. With no arrival, the second row keeps only the
		// booked cell and its weighting stays "%1".
		if(!FuzzyDate.isNullOrSpecial(arrived))
		{
			if(FuzzyDate.isNullOrSpecial(departed))
			{
				String arrivedText = FuzzyDate.formatDate(arrived);
				statusLabel = "Arrived: " + arrivedText;
			}
			else
			{
				String arrivedText = FuzzyDate.formatSpan(arrived, departed);
				statusLabel = "Attended: " + arrivedText;
			}
		}

		if(!StringUtils.isNullOrEmpty(statusLabel))
		{
			startEndLine.add(statusLabel);
			weighting += ";%1";
		}
		
		items.add(startEndLine);
		summaryWeightings.add(weighting);

		return items;
	}

	public DataList getExtraSummaryWeightings()
	{
		return this.summaryWeightings;
	}

	public short getIcon()
	{
		return 32;
	}

	public String getTypeDescription()
	{
		return "Hospital Day Care Attendance";
	}

	public String getTagName()
	{
		return DAY_CARE_TAG;
	}

	/**
	 * Returns a new empty instance; no field values are carried over.
	 */
	public BaseRecord2 copy()
	{
		return new DayCareAttendance();
	}
	
	private String getTreatmentName()
	{
		if(StringUtils.isNullOrEmpty(treatmentId))
		{
			return "";
		}
		
		String name = "Unknown treatment";
		PrunitChoice treatment = PrunitChoice.getById(treatmentId);
		
		if(treatment != null)
		{
			name = treatment.getName();
		}
		
		return name;
	}
	
	private String getStatusLabel()
	{
		return labelForStatus(status);
	}
	
	private static String labelForStatus(long status)
	{
		String label = "";
		
		if(status == STATUS_PENDING)
		{
			label = STATUS_PENDING_LABEL;
		}
		else if(status==STATUS_ARRIVED)
		{
			label = STATUS_ARRIVED_LABEL;
		}
		else if(status==STATUS_DEPARTED)
		{
			label = STATUS_DEPARTED_LABEL;
		}
		else if(status==STATUS_DID_NOT_ATTEND)
		{
			label = STATUS_DID_NOT_ATTEND_LABEL;
		}
		else if(status==STATUS_CANCELLED_BY_PATIENT)
		{
			label = STATUS_CANCELLED_BY_PATIENT_LABEL;
		}
		else if(status==STATUS_CANCELLED_BY_UNIT)
		{
			label = STATUS_CANCELLED_BY_UNIT_LABEL;
		}
		else if(status==STATUS_PATIENT_DIED)
		{
			label = STATUS_PATIENT_DIED_LABEL;
		}
		
		return label;
	}

	/**
	 * Passes the treatment id to the linker. The id is null when no tag has been loaded.
	 */
	public void onResult(ReferenceDataLinker linker)
	{
		linker.addId(treatmentId);
	}
}
