package app.clinical;

/**
 * A record screen that a favourites tile can open in the patient record: a template, a
 * questionnaire or a view.
 */
public interface ShowableScreen extends RecordScreen {
}
