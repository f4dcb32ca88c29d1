package app.clinical;

/**
 * Default action for a selected survey: launches it with no arguments
 * and keeps the search screen open.
 */
final class ClearSurveyFilter implements Transformer2 {
	public Boolean clearSurvey(Template survey) {
		survey.launch((String) null, (String) null);
		// Returning FALSE tells SurveyListItem not to finish the search screen.
		return Boolean.FALSE;
	}

	@Override
	public Object transform(Object obj) {
		return clearSurvey( (Template) obj);
	}

}
