/*
 * Edits the answer to a Date or DateAndTime question through a date field and a time field, which
 * are bound by property name to the DAnswer and TAnswer accessors. setEntity must run before the
 * other methods, because isEmpty, getAnswerEntity and fillAnswer all read the stored question.
 * fillAnswer joins the two bound values into one FuzzyDate for the answer. showAnswer splits a
 * stored FuzzyDate back into the same two values.
 */
package app.clinical;

import java.awt.FlowLayout;

import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.TimeField;

/**
 * DateAnswerPanel shows the answer fields for Date and DateAndTime questions.
 *
 * The property accessor methods declared on this class supports data binding.
 */
public class DateAnswerPanel extends BaseAnswerWidget implements SourceObject
{
    public DateAnswerPanel()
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
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // These names must match the getDAnswer/setDAnswer and getTAnswer/setTAnswer accessors for
        // data binding to reach the fields.
        this.dateField.setSourceProperty("DAnswer");
        this.timeField.setSourceProperty("TAnswer");

        add(this.dateField);
        add(this.timeField);
    }

    private final DateField dateField = new DateField();
    private final TimeField timeField = new TimeField();

    private DateQuestion question = null;
    private FuzzyDate dAnswer = null;
    private FuzzyDate tAnswer = null;

    @Override
    public void setEntity(TemplateComponent entity)
    {
        this.question = (DateQuestion) entity;
        super.setEntity(this.question);

        // For date-only questions the time field is hidden, and tAnswer is ignored by isEmpty and
        // fillAnswer.
        if (this.question.isDate()) this.timeField.setVisible(false);
    }

    @Override
    public boolean isEmpty()
    {
        if (this.dAnswer == null) return true;
        // A date-and-time question counts as answered only when both parts are set.
        if (this.question.isDateAndTime() && (this.tAnswer == null)) return true;

        return false;
    }

    @Override
    public Answer getAnswerEntity()
    {
        String type = null;
        // If the question is neither kind, the error is logged and the DateAnswer is built with a
        // null type.
        if (this.question.isDate()) type = "Date";
        else if (this.question.isDateAndTime()) type = "DateAndTime";
        else DiagnosticLog.logErrorMessage("Unexpected type");

        return new DateAnswer(type);
    }

    @Override
    public void fillAnswer(Answer ch)
    {
        DateAnswer ch2 = (DateAnswer) ch;

        FuzzyDate elem = null;
        // Date-only answers keep just the date part of dAnswer, so any time it carries is dropped.
        if (this.question.isDate()) elem = FuzzyDate.datePart(this.dAnswer);
        else if (this.question.isDateAndTime()) elem = FuzzyDate.combine(this.dAnswer, this.tAnswer);
        else DiagnosticLog.logErrorMessage("Unexpected type");

        ch2.setAnswerValue(elem);
    }

    public FuzzyDate getDAnswer()
    {
        return this.dAnswer;
    }

    public void setDAnswer(FuzzyDate date)
    {
        this.dAnswer = date;
    }

    public FuzzyDate getTAnswer()
    {
        return this.tAnswer;
    }

    public void setTAnswer(FuzzyDate time)
    {
        this.tAnswer = time;
    }

    @Override
    public void showAnswer(Answer ch)
    {
        DateAnswer ch2 = (DateAnswer) ch;
        FuzzyDate elem = ch2.getAnswerValue();
        if (elem != null)
        {
            // A null stored value leaves both fields holding whatever they had before.
            this.dAnswer = FuzzyDate.datePart(elem);
            this.tAnswer = FuzzyDate.timePart(elem);
        }
    }
}
