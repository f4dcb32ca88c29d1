package app.clinical;

/**
 * Base of the named field keys of questionnaire data; the keys themselves are declared by the
 * interfaces and enums that extend or implement it.
 */
public interface QuestionnaireFieldNames {
}
