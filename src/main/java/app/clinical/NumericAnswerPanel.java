package app.clinical;

import java.awt.Dimension;
import java.awt.FlowLayout;

import app.ui.windows.screen.widget.NumberTextWidget;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * NumericAnswerPanel displays a field for a numeric answer to a question. The format of the
 * text box is determined by the question's code.
 *
 * The property accessor methods declared on this class supports data binding.
 */
public class NumericAnswerPanel extends BaseAnswerWidget implements SourceObject
{
    public NumericAnswerPanel()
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
        ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);

        this.numericField.setPreferredSize(new Dimension(100, 30));
        this.numericField.setSourceProperty("NumericAnswer");

        add(this.numericField);
        add(this.label);
    }

    private final ReusableLabel label = new ReusableLabel();
    private final NumberTextWidget numericField = new NumberTextWidget();

    private NumericReadingQuestion question = null;
    private Number numericAnswer = null;

    @Override
    public void setEntity(TemplateComponent entity)
    {
        this.question = (NumericReadingQuestion) entity;
        super.setEntity(this.question);
        
        // The coded item must exist for getReadCode(). Its sort order is used as the number of
        // decimal digits.
        CodedItem item = CodedItem.findByCode(this.question.getReadCode());
        String units = item.getDisplayName();

        // Prepare the field as a range and unit
        float maxFloat = item.getUpperBound();
        float minFloat = item.getLowerBound();
        short digitCount = item.getSortOrder();
        // Round to a reasonable number of digits
        double maxVal = MathUtils.roundFloatScaled(maxFloat, digitCount);
        double minVal = MathUtils.roundFloatScaled(minFloat, digitCount);
        this.numericField.configure(minVal, maxVal, "", digitCount);

        // Set the field max and min
        this.numericField.setMaxValue(Float.valueOf(maxFloat));
        this.numericField.setMinValue(Float.valueOf(minFloat));

        // Set the label text
        this.label.setText(units);
    }

    @Override
    public void unInit()
    {
        this.question = null;
        super.unInit();
    }

    @Override
    public boolean isEmpty()
    {
        return this.numericAnswer == null;
    }

    @Override
    public Answer getAnswerEntity()
    {
        return new NumericReadingAnswer();
    }

    @Override
    public void fillAnswer(Answer ch)
    {
        NumericReadingAnswer ch2 = (NumericReadingAnswer) ch;
        ch2.setQuestion(this.question);
        // Requires a non-null numericAnswer; the value is narrowed to a Float.
        ch2.setNumericAnswer(new Float(this.numericAnswer.floatValue()));
    }

    @Override
    public void showAnswer(Answer ch)
    {
        // The stored answer must hold a non-null value.
        Float elem = ((NumericReadingAnswer) ch).getNumericAnswer();

        CodedItem item = CodedItem.findByCode(this.question.getReadCode());
        short sortOrder = item.getSortOrder();

        // Round to a reasonable number of digits
        float num = elem.floatValue();
        // The loaded value is rounded to the same digit count as the field's range.
        this.numericAnswer = MathUtils.roundFloatScaled(num, sortOrder);
    }

    public Number getNumericAnswer()
    {
        return this.numericAnswer;
    }

    public void setNumericAnswer(Number numericAnswer)
    {
        this.numericAnswer = numericAnswer;
    }
}
