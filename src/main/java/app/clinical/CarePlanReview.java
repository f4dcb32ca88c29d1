package app.clinical;

import java.util.HashMap;

/**
 * A scheduled review of a care plan. It counts as performed once it has a performed date.
 */
public final class CarePlanReview extends AbstractClinicalEntry implements SummaryProvider, ResultCallback, EventSource
{
	public static final String TAG_NAME = "CarePlanReview";
	private static String carePlanIdKey = "CPId";
	private static String dueDateKey = "DtDue";
	private static String performedDateKey = "DtPerf";
	private static String eventPerfIdKey = "EventPerfId";
	private static String outcomeChoiceIdKey = "OutChoiceId";
	private String carePlanId = "";
	private FuzzyDate dueDate = null;
	private FuzzyDate performedDate = null;
	private String eventPerfId = "";
	private String outcomeChoiceId = "";

	/**
	 * Key extractor comparing reviews by due date.
	 */
	public static final FieldComparator OUTCOME_KEY_EXTRACTOR = new CarePlanReviewKeyExtractor();

	@Override
	public void writeTo(XmlTag parent,boolean bForArchive)
	{
		parent.addText(CarePlanReview.carePlanIdKey,this.carePlanId);
		// The due date is always written. The optional fields are written only when non-null, and
		// the outcome only when non-empty.
		parent.addDate(CarePlanReview.dueDateKey,this.dueDate);

		if(this.performedDate != null)
			parent.addDate(CarePlanReview.performedDateKey,this.performedDate);

		if(this.eventPerfId != null)
			parent.addText(CarePlanReview.eventPerfIdKey,this.eventPerfId);

		if(this.outcomeChoiceId != null)
			parent.addTextIfNotDefault(CarePlanReview.outcomeChoiceIdKey,this.outcomeChoiceId,"");
	}

	@Override
	public void readFrom(XmlTag tag)
	{
		this.carePlanId = tag.getString(carePlanIdKey);
		this.dueDate = tag.getDate(dueDateKey);
		this.performedDate = tag.getDate(performedDateKey);
		this.eventPerfId = tag.getString(eventPerfIdKey);
		this.outcomeChoiceId = tag.getString(outcomeChoiceIdKey);
	}

	@Override
	public void remapIds(HashMap map)
	{
		super.remapIds(map);
		this.carePlanId = this.remapId("CarePlan",this.carePlanId,map);
		this.eventPerfId = this.remapId("Event",this.eventPerfId,map);
	}

	public boolean isPerformed()
	{
		return this.performedDate != null;
	}

	/** A review is complete once performed. */
	public boolean isCompleted()
	{
		return isPerformed();
	}

	public void markUpdated()
	{
		setDirty(true);
	}

	/**
	 * Collects the patient's reviews for this plan by care plan id, in list order. The result is
	 * empty if there are none.
	 */
	public static DataList findReviews(CarePlan carePlan)
	{
		DataList reviews = new DataList();
		String carePlanId = carePlan.getUniqueId();
		Patient patient = carePlan.getPatient();
		DataList carePlanReviews = patient.getCarePlanReviews();
		int count = carePlanReviews.size();

		for (int ix = 0; ix < count; ++ix)
		{
			CarePlanReview review = (CarePlanReview)carePlanReviews.get(ix);

			if (review.getCarePlanId().equals(carePlanId))
				reviews.add(review);
		}

		return reviews;
	}

	public CarePlan getCarePlan()
	{
		CarePlan carePlan = null;
		Patient patient = this.getPatient();
		DataList carePlans = patient.getCarePlanList();
		int count = carePlans.size();

		for (int ix = 0; ix < count; ++ix)
		{
			CarePlan candidate = (CarePlan)carePlans.get(ix);

			if (candidate.getUniqueId().equals(this.carePlanId))
			{
				carePlan = candidate;
				break;
			}
		}

		return carePlan;
	}

	/**
	 * Updated the stored records for this care plan review.
	 * @param patient the patient record.
	 * @param review the review to be applied.
	 * @param dateFinish the date the review was performed, also used as the finish date when finishing.
	 * @param responseChoice the response choice or null for no choice.
	 * @param finished true to finish the care plan, false to schedule the next review.
	 * @param nextReviewDate the date for the next review.
	 * @param newNote contents for a new note.
	 */
	public static void applyReview(Patient patient,CarePlanReview review,FuzzyDate dateFinish,PrunitChoice responseChoice,boolean finished,FuzzyDate nextReviewDate,String newNote)
	{
		// Every change is stamped with the patient's current event.
		Event event = patient.getCurrentEvent();
		CarePlan carePlan = review.getCarePlan();

		if (finished)
		{
			// Set the finish date.
			carePlan.setDEnd(dateFinish);
			// Finishing sets the plan's end date and finishes every schedule on the same date.
			carePlan.markUpdated();
			DataList schedules = carePlan.findSchedules();

			for (int iSched = 0; iSched < schedules.size(); ++iSched)
			{
				CarePlanSchedule schedule = (CarePlanSchedule)schedules.get(iSched);
				schedule.setDtFinish(dateFinish);
				schedule.markUpdated();
			}
		}
		// Record the performed date.
		review.setPerformedDate(FuzzyDate.copyOf(dateFinish));
		// Apply the response.
		if (responseChoice != null)
			review.setOutcomeChoiceId(responseChoice.getUniqueId());
		// Add the note.
		if (!StringUtils.isEmpty(newNote))
			review.createNote(newNote,event);
		// Update the event id.
		review.setEventPerfId(event.getUniqueId());
		review.markUpdated();
		DataList reviews = patient.getCarePlanReviews();
		// Make sure it's in the patient record.
		reviews.addIfAbsent(review);
		// addIfAbsent keeps a review already in the list from being added twice; registerEntry
		// runs either way.
		patient.registerEntry(review);

		// Add a review record for the next episode.
		if (!finished)
		{
			CarePlanReview nextReview = new CarePlanReview();
			nextReview.initNew();
			nextReview.setEvent(event);
			nextReview.setCarePlanId(carePlan.getUniqueId());
 
			// A missing next date falls back to FuzzyDate.minValue, so an unfinished review always
			// schedules a successor.
			if (FuzzyDate.isNullOrEmpty(nextReviewDate))
				nextReviewDate = FuzzyDate.minValue();

			FuzzyDate subsequentDueDate = FuzzyDate.copyOf(nextReviewDate);
			nextReview.setDueDate(subsequentDueDate);
			// The next review's due date also becomes the plan's review date.
			reviews.add(nextReview);
			carePlan.setDReview(subsequentDueDate);
			carePlan.markUpdated();
		}
	}

	@Override
	public String getTagName()
	{
		return "CarePlanReview";
	}

	public String getCarePlanId()
	{
		return this.carePlanId;
	}

	public void setCarePlanId(String carePlanId)
	{
		this.carePlanId = carePlanId;
	}

	public FuzzyDate getDueDate()
	{
		return this.dueDate;
	}

	public void setDueDate(FuzzyDate dueDate)
	{
		this.dueDate = dueDate;
	}

	public FuzzyDate getPerformedDate()
	{
		return this.performedDate;
	}

	public void setPerformedDate(FuzzyDate performedDate)
	{
		this.performedDate = performedDate;
	}

	public String getEventPerfId()
	{
		return this.eventPerfId;
	}

	public void setEventPerfId(String eventId)
	{
		this.eventPerfId = eventId;
	}

	public String getOutcomeChoiceId()
	{
		return this.outcomeChoiceId;
	}

	public void setOutcomeChoiceId(String outcomeChoiceId)
	{
		this.outcomeChoiceId = outcomeChoiceId;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new CarePlanReview();
	}


	@Override
	public DataList getSummaryLines(Patient patient)
	{
		DataList summary = new DataList();
		CarePlan carePlan = this.getCarePlan();
		String carePlanName = "Unknown Care Plan";

		if(carePlan != null)
			carePlanName = HtmlText.escapeHtml(carePlan.getTitle());

		// The title is HTML-escaped. A missing plan shows as "Unknown Care Plan".
		summary.add("<HTML>Care Plan Review: <b>" + carePlanName + "</b></HTML>");
		return summary;
	}

	@Override
	public String getShortSummaryWeightings()
	{
		// No extras for now.
		return "%1";
	}


	@Override
	public DataList getDetailLines(Patient patient)
	{
		return null;
	}


	@Override
	public DataList getExtraSummaryWeightings()
	{
		return null;
	}


	@Override
	public short getIcon()
	{
		return 11;
	}


	@Override
	public String getTypeDescription()
	{
		return "Care Plan Review";
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		// Never shown; detail lines and extra weightings are null.
		return false; // Remove from view.
	}

	@Override
	public void onResult(ReferenceDataLinker linker)
	{
		// Registers the outcome choice id, which is "" when no choice has been made.
		linker.addId(this.outcomeChoiceId);
	}
}
