package app.clinical;

/**
 * Questionnaire row answering a question with a date (see {@link DateAnswerPanel}).
 */
public class DateWidget extends DateAnswerPanel {
    public DateWidget() {
    }
}
