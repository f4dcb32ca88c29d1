package app.clinical;

/**
 * Questionnaire row answering a question with a number (see {@link NumericAnswerPanel}).
 */
public class NumericWidget extends NumericAnswerPanel {
    public NumericWidget() {
    }
}
