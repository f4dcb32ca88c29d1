/*
 * Selectable list of surveys for SearchScreen. Each row is a SurveyListItem that shares the
 * screen's filter, and bindWidget hands each survey to its row.
 */
package app.clinical;

public class SurveyList extends ItemList<Toggleable, Object> {
	private Transformer2 filter = null;

	public SurveyList(MobileScreen screen, Transformer2 filter) {
		super(screen, new DataList());
		this.filter = filter;
	}

	public SurveyListItem newItem(MobileScreen screen, int i) {
		return new SurveyListItem(screen, filter);
	}

	public void bindSurvey(SurveyListItem item, Template survey) {
		item.bind(survey);
	}

	@Override
	public String getGhostText() {
		return TranslationCalls.translate("There are no surveys to display");
	}

	@Override
    public boolean isSelectionEnabled() {
    	return true;
    }

	/**
	 * Both casts are unchecked, so items must be Template objects and widgets must come from
	 * createWidget.
	 */
	@Override
	public void bindWidget(Toggleable l, Object o) {
		bindSurvey((SurveyListItem) l, (Template) o);
	}

	@Override
	public Toggleable createWidget(MobileScreen screen, int i) {
		return newItem(screen, i);
	}


}
