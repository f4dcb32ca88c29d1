/*
 * Placeholder shown where a questionnaire element cannot be found: a centred "Questionnaire
 * element missing" message in a 16-point font. It meets the answer-widget contract without any
 * data. setEntity ignores its argument, so getEntity returns null, and the answer, validation and
 * numbering methods return null or false. The comment accessors log an error, and isSupported is
 * false, so QuestionPanel shows neither a comment panel nor a comment button for it.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class MissingElementPanel extends BasePanel implements AnswerWidget
{
    public MissingElementPanel()
    {
        try
        {
            layoutComponents();
            // The font is set after layout; if either step throws, the exception is logged and the
            // panel is still built.
            WidgetUtils.setFontSize((Component) this.messageLabel, 16.0F);
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout(0, 0));

        this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.messageLabel.setText("Questionnaire element missing");

        add(this.messageLabel, BorderLayout.CENTER);
    }

    private final ReusableLabel messageLabel = new ReusableLabel();

    /**
     * The entity is deliberately not kept, which is why getEntity returns null.
     */
    @Override
    public void setEntity(TemplateComponent entity)
    {
    }

    @Override
    public DataList getValidationErrors(boolean completeFormRequired)
    {
        return null;
    }

    @Override
    public Answer createAnswer()
    {
        return null;
    }

    @Override
    public JComponent getContent()
    {
        return this;
    }

    @Override
    public String getFormattedQuestionText()
    {
        return null;
    }

    @Override
    public String getQuestionNumber()
    {
        return null;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    public boolean isDisabled()
    {
        return false;
    }

    @Override
    public boolean isSkipped()
    {
        return false;
    }

    @Override
    public boolean isSupported()
    {
        return false;
    }

    /**
     * Calling this only logs an error and returns null.
     */
    @Override
    public DataList getComments()
    {
        // Comments are not supported on this panel
        DiagnosticLog.logErrorMessage("Invalid method");
        return null;
    }

    @Override
    public void setComments(DataList value)
    {
        // Comments are not supported on this panel
        DiagnosticLog.logErrorMessage("Invalid method");
    }

    /**
     * Not marked as an override, and it always yields null.
     */
    public DataList getEntries()
    {
        return null;
    }

    @Override
    public void setAnswerListener(AnswerListener listener)
    {
    }

    @Override
    public DataList getAllAnswerIds()
    {
        return null;
    }

    @Override
    public DataList getCompletedAnswerIds()
    {
        return null;
    }

    @Override
    public void loadAnswer(Answer ch, AnsweredQuestionnaire holder)
    {
    }

    @Override
    public TemplateComponent getEntity()
    {
        return null;
    }
}
