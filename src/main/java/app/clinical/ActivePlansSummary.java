/*
 * Builds a display summary from a list of active care plans. An empty list gives the translated
 * "No Active Care Plans" text. Otherwise the count pattern is filled with the list size, so 3
 * plans give the pattern with 3.
 */
package app.clinical;

public final class ActivePlansSummary
{
	private String summaryText = null;
	
	public static ActivePlansSummary fromPlans(final DataList activeCarePlans)
	{
		final int activeCount = activeCarePlans.size();
		
		final ActivePlansSummary summary = new ActivePlansSummary();

		if (activeCount == 0)
		{
			summary.setSummaryText(TranslationCalls.translate("No Active Care Plans"));
		}
		else
		{
			summary.setSummaryText(TranslationCalls.translateWithInt("{0} Active Care Plan(s)", activeCount));
		}
		
		return summary;
	}
	
	public String getSummaryText()
	{
		return summaryText;
	}

	public void setSummaryText(String summaryText)
	{
		this.summaryText = summaryText;
	}
}
