package app.clinical;

/**
 * Shows a summary with its event date in front of the title; everything else comes from the
 * wrapped summary.
 */
public class DtEventDecorator implements SummaryProvider
{
	private final SummaryProvider provider;

	public DtEventDecorator(SummaryProvider provider)
	{
		this.provider = provider;
	}

	public SummaryProvider getProvider()
	{
		return provider;
	}

	/** The wrapped values, with the title as "date - title" when the event date is set. */
	@Override
	public DataList getSummaryValues(Patient patient)
	{
		DataList values = provider.getSummaryValues(patient);
		FuzzyDate date = provider.getDtEvent();
		if (values.size() > 0 && FuzzyDate.isSpecified(date))
		{
			values.set(0, FuzzyDate.format(date, 0) + " - " + values.get(0));
		}
		return values;
	}

	/** The row's summary is the dated values above. */
	@Override
	public DataList getSummaryLines(Patient patient)
	{
		return getSummaryValues(patient);
	}

	@Override
	public DataList getDetailLines(Patient patient)
	{
		return provider.getDetailLines(patient);
	}

	@Override
	public DataList getSummaryWeightings(Patient patient)
	{
		return provider.getSummaryWeightings(patient);
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		return provider.getShouldBeDisplayed();
	}

	@Override
	public short getIcon()
	{
		return provider.getIcon();
	}

	@Override
	public String getTypeDescription()
	{
		return provider.getTypeDescription();
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return provider.getShortSummaryWeightings();
	}

	@Override
	public DataList getExtraSummaryWeightings()
	{
		return provider.getExtraSummaryWeightings();
	}

	@Override
	public Object getEvent()
	{
		return provider.getEvent();
	}

	@Override
	public FuzzyDate getDtEvent()
	{
		return provider.getDtEvent();
	}

	@Override
	public FuzzyDate getDtEventCreation()
	{
		return provider.getDtEventCreation();
	}

	@Override
	public String getTitleIcon()
	{
		return provider.getTitleIcon();
	}

	@Override
	public void activate()
	{
		provider.activate();
	}
}
