/*
 * Shows the text of an information question as a read-only label, optionally tinted with a
 * background colour taken from the question, and meets the answer-widget contract without holding
 * any answer. setEntity is the only method that changes state: it casts the entity, fills the
 * label and applies the colour, and getEntity later hands back that same question. The answer,
 * validation and numbering methods return null or false or do nothing, and the two comment methods
 * log an error instead.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

public class ColourPanel extends BasePanel implements AnswerWidget
{
    public ColourPanel()
    {
        try
        {
            layoutComponents();
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout(0, 0));

        add(this.textLabel, BorderLayout.CENTER);
    }

    private final ReusableLabel textLabel = new ReusableLabel();

    private Color colour = null;
    private InformationQuestion entity = null;

    @Override
    public void setEntity(TemplateComponent entity)
    {
        // The entity must be an InformationQuestion or this cast throws ClassCastException; a null
        // entity fails on the getText call below.
        this.entity = (InformationQuestion) entity;

        String text = this.entity.getText();
        this.textLabel.setText(text);

        // The label is laid out for a fixed width of 800, regardless of the panel's current size.
        this.textLabel.layoutForWidth(800);

        Integer i = this.entity.getColourValue();
        if (i != null)
        {
            // The integer is turned into a decimal string and decoded as an RGB value, so 16711680
            // (0xFF0000) gives red; a null value leaves the background unchanged.
            this.colour = Color.decode("" + i);
            setBackground(this.colour);
        }
    }

    @Override
    public DataList getValidationErrors(boolean completeFormRequired)
    {
        // This is merely the text of an Information Question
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
        // Reporting false makes QuestionPanel remove the comment panel and add no comment button
        // for this widget.
        return false;
    }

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
        return this.entity;
    }
}
