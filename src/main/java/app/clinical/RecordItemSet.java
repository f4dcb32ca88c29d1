/*
 * Gathers a care plan with its schedule, review, pending items and extra skillsets, so that addTo
 * can put them all into the patient's lists at once.
 */
package app.clinical;

public class RecordItemSet
{
	private CarePlan carePlan = null;
	private CarePlanSchedule schedule = null;
	private CarePlanReview review = null;
	private DataList pending = null;
	private DataList extras = new DataList();

	/**
	 * Only schedule is skipped when null; the care plan and the review are added as they are.
	 * pending starts null until setPending is called.
	 */
	public void addTo(Patient patient)
	{
		patient.getCarePlanList().add(carePlan);
		patient.getCarePlanItems().addAll(pending);
		if (schedule != null)
		{
			patient.getCarePlanSchedules().add(schedule);
		}
		patient.getCarePlanReviews().add(review);
		patient.getCarePlanSkillsets().addAll(extras);
	}

	public CarePlan getCarePlan()
	{
		return carePlan;
	}

	public void setCarePlan(CarePlan carePlan)
	{
		this.carePlan = carePlan;
	}

	public CarePlanSchedule getSchedule()
	{
		return schedule;
	}

	public void setSchedule(CarePlanSchedule schedule)
	{
		this.schedule = schedule;
	}

	public CarePlanReview getReview()
	{
		return review;
	}

	public void setReview(CarePlanReview review)
	{
		this.review = review;
	}

	public DataList getPending()
	{
		return pending;
	}

	public void setPending(DataList pending)
	{
		this.pending = pending;
	}

	public DataList getExtras()
	{
		return extras;
	}

	public void setExtras(DataList extras)
	{
		// Stores the given list itself, so later addExtra calls append to the caller's list.
		this.extras = extras;
	}

	public void addExtra(CarePlanSkillset extra)
	{
		extras.add(extra);
	}
}
