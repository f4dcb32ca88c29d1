/*
 * Records who agreed to a care plan and when: the plan id, an agreed-by choice id and the
 * agreement date, all stored as XML attributes. The choice object is looked up by id on demand,
 * and onResult registers that id with a reference-data linker.
 */
package app.clinical;

public class CarePlanAgreement extends AbstractClinicalEntry implements
	ResultCallback
{
	private String carePlanId = "";
	private String mentalHealthCarePlanId = "";
	private String agreedByChoiceId = "";
	/**
	 * A new agreement is dated at creation, while a loaded one without DtAgreed gets the empty
	 * date instead.
	 */
	private FuzzyDate dtAgreed = FuzzyDate.now();

	/**
	 * Attaches the event, initialises the agreement as new, then links the plan and the choice by
	 * their unique ids, so neither argument may be null.
	 */
	public static CarePlanAgreement create(CarePlan carePlan,
			Event event, PrunitChoice choice)
	{
		CarePlanAgreement agreement = new CarePlanAgreement();
		agreement.setEvent(event);
		agreement.initNew();
		agreement.setCarePlanId(carePlan.getUniqueId());
		agreement.setAgreedByChoiceId(choice.getUniqueId());
		return agreement;
	}

	@Override
	public void writeFields(XmlTag tag, boolean absoluteDatesOnly)
	{
		// The carePlanId attribute name starts in lowercase, unlike the others. readFields uses
		// the same spelling, so both must change together.
		tag.setAttribute("carePlanId", carePlanId);
		tag.setAttribute("MentalHealthCarePlanId", mentalHealthCarePlanId);
		tag.setAttribute("AgreedByChoiceId", agreedByChoiceId);
		tag.setDateTimeAttribute("DtAgreed", dtAgreed);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		carePlanId = tag.getAttributeOr("carePlanId", "");
		mentalHealthCarePlanId = tag.getAttributeOr("MentalHealthCarePlanId", "");
		agreedByChoiceId = tag.getAttributeOr("AgreedByChoiceId", "");
		dtAgreed = tag.getDateTimeValueOr("DtAgreed", FuzzyDate.emptyDate());
	}

	@Override
	public String getTagName()
	{
		return "CarePlanAgreement";
	}

	@Override
	public UniqueEntity createEmptyInstance()
	{
		return new CarePlanAgreement();
	}

	public String getCarePlanId()
	{
		return carePlanId;
	}

	public void setCarePlanId(String carePlanId)
	{
		this.carePlanId = carePlanId;
	}

	public String getMentalHealthCarePlanId()
	{
		return mentalHealthCarePlanId;
	}

	public void setMentalHealthCarePlanId(String mentalHealthCarePlanId)
	{
		this.mentalHealthCarePlanId = mentalHealthCarePlanId;
	}

	public String getAgreedByChoiceId()
	{
		return agreedByChoiceId;
	}

	public void setAgreedByChoiceId(String choiceId)
	{
		this.agreedByChoiceId = choiceId;
	}

	public FuzzyDate getDtAgreed()
	{
		return dtAgreed;
	}

	public void setDtAgreed(FuzzyDate dtAgreed)
	{
		this.dtAgreed = dtAgreed;
	}

	public PrunitChoice getAgreedBy()
	{
		return PrunitChoice.getById(agreedByChoiceId);
	}

	/**
	 * Example: a choice named "Nurse" with an ordinary date gives "Nurse agreed - " followed by
	 * the short relative date. A special date drops that suffix, and an unknown choice gives "".
	 */
	public String getAgreedByText()
	{
		PrunitChoice choice = getAgreedBy();
		if (choice == null)
		{
			return "";
		}

		String by = choice.getName();
		String text = by + " agreed";

		if (dtAgreed.isSpecialDate() == false)
		{
			text = text + " - " + dtAgreed.toRelativeShort();
		}

		return text;
	}

	@Override
	public void onResult(ReferenceDataLinker linker)
	{
		linker.addId(agreedByChoiceId);
	}

	public static PrunitChoice getLastAgreedBy()
	{
		// Takes the first code mapping under this key as the last choice used; with no mapping the
		// result is null.
		final String LAST_AGREED_BY = "KEY_PC_CARE_PLAN_AGREED_BY";
		CodeMapping mapping = (CodeMapping) CodeMapping.findMappings(LAST_AGREED_BY).getOrNull(0);

		if (mapping != null)
			return PrunitChoice.getById(mapping.getCode());

		return null;
	}
}
