/*
 * Displays a question's HTML text as a questionnaire row that takes no input. It meets the
 * AnswerWidget contract with empty results: it creates or loads no answer and reports no
 * validation errors. The row is reported as skipped but neither hidden nor disabled.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Questionnaire row showing an information text. It asks nothing: it makes no answer, has no
 * answer ids, and is always skipped.
 */
public class InformationWidget extends BasePanel implements AnswerWidget {
    private final ReusableLabel textLabel = new ReusableLabel();
    private Question entity = null;

    public InformationWidget() {
        setLayout(new BorderLayout(0, 0));
        setOpaque(false);
        add(textLabel, BorderLayout.CENTER);
    }

    /** The entity must be a Question (an InformationQuestion). */
    @Override
    public void setEntity(TemplateComponent question) {
        // The cast throws ClassCastException for any other component; the html tags make the label
        // render the question's markup.
        entity = (Question) question;
        textLabel.setText("<html>" + entity.getHtmlQuestion() + "</html>");
        // Lays the label out for a fixed width of 760, whatever the row's own width.
        textLabel.layoutForWidth(760);
    }

    @Override
    public TemplateComponent getEntity() {
        return entity;
    }

    @Override
    public DataList getValidationErrors(boolean mandatory) {
        return null;
    }

    @Override
    public Answer createAnswer() {
        return null;
    }

    @Override
    public void loadAnswer(Answer answer, AnsweredQuestionnaire questionnaire) {
        // An information row holds no answer.
    }

    @Override
    public JComponent getContent() {
        return this;
    }

    @Override
    public String getQuestionNumber() {
        // This and getFormattedQuestionText return null until setEntity has been called.
        return entity == null ? null : entity.getQuestionNumber();
    }

    @Override
    public String getFormattedQuestionText() {
        return entity == null ? null : entity.getHtmlQuestion();
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isSkipped() {
        // Always true, since the row holds nothing to answer.
        return true;
    }

    @Override
    public void setAnswerListener(AnswerListener listener) {
        // Nothing is answered here, so nothing is reported.
    }

    @Override
    public DataList getAllAnswerIds() {
        // Each call returns a fresh empty list, so a caller that adds to it changes nothing in
        // this row.
        return new DataList();
    }

    @Override
    public DataList getCompletedAnswerIds() {
        return new DataList();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public DataList getComments() {
        return new DataList();
    }

    @Override
    public void setComments(DataList comments) {
        // Comments cannot be set on an information row, so the call only logs an error and
        // getComments stays empty.
        Log.logErrorMessage("Invalid method");
    }
}
