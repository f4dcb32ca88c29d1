package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Questionnaire row for a question this client cannot ask (hidden, or of an unknown kind): it
 * shows the question text when visible, makes no answer, and reports itself skipped and
 * unsupported.
 */
public class DefaultAnswerWidget extends BasePanel implements AnswerWidget {
    private final ReusableLabel textLabel = new ReusableLabel();
    private TemplateComponent entity = null;

    public DefaultAnswerWidget() {
        setLayout(new BorderLayout(0, 0));
        setOpaque(false);
        add(textLabel, BorderLayout.CENTER);
    }

    @Override
    public void setEntity(TemplateComponent question) {
        entity = question;
        textLabel.setText(question instanceof Question ? "<html>" + ((Question) question).getHtmlQuestion() + "</html>" : "");
        textLabel.layoutForWidth(760);
        setVisible(!isHidden());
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
        // An unsupported question holds no answer.
    }

    @Override
    public JComponent getContent() {
        return this;
    }

    @Override
    public String getQuestionNumber() {
        return entity instanceof Question ? ((Question) entity).getQuestionNumber() : null;
    }

    @Override
    public String getFormattedQuestionText() {
        return entity instanceof Question ? ((Question) entity).getHtmlQuestion() : null;
    }

    /** Hidden when its entity is not visible. */
    @Override
    public boolean isHidden() {
        return entity != null && !entity.isVisible();
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isSkipped() {
        return true;
    }

    @Override
    public void setAnswerListener(AnswerListener listener) {
        // Nothing is answered here, so nothing is reported.
    }

    @Override
    public DataList getAllAnswerIds() {
        return new DataList();
    }

    @Override
    public DataList getCompletedAnswerIds() {
        return new DataList();
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public DataList getComments() {
        return new DataList();
    }

    @Override
    public void setComments(DataList comments) {
        Log.logErrorMessage("Invalid method");
    }
}
