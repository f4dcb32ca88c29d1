package app.clinical;

/**
 * Answer widget of a questionnaire question named "Textual": a free-text answer.
 */
public class TextualWidget extends TextualAnswerView {
}
