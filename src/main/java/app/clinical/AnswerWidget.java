package app.clinical;

import javax.swing.JComponent;

/**
 * One question's answer control. getValidationErrors returns error messages, and an empty list means the
 * answer passed.
 */
public interface AnswerWidget
{
    void setEntity( TemplateComponent question );
    TemplateComponent getEntity();
    DataList getValidationErrors( boolean mandatory );
    Answer createAnswer();
    void loadAnswer( Answer answer, AnsweredQuestionnaire questionnaire );
    JComponent getContent();
    String getQuestionNumber();
    String getFormattedQuestionText();
    boolean isHidden();
    boolean isDisabled();
    boolean isSkipped();
    void setAnswerListener( AnswerListener listener );
    DataList getAllAnswerIds();
    DataList getCompletedAnswerIds();
    boolean isSupported();

    DataList getComments();
    void setComments( DataList comments );
}
