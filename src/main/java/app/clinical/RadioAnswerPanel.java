/*
 * Single-choice answer widget: setEntity creates one radio button per answer record of a list
 * question, using the record's unique id as the button's action command. The selected id is kept
 * in answerUniqueId through the "AnswerUniqueId" bound property. isEmpty and fillAnswer turn that
 * id back into answer records through the question. A selection notifies the listener given by
 * setAnswerListener. showAnswer restores the id from the first stored answer.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.util.Collection;

import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.TextRadioButton;

public class RadioAnswerPanel extends BaseAnswerWidget implements SelectionListener, SourceObject
{
    public RadioAnswerPanel()
    {
        try
        {
            layoutComponents();
            this.radioGroup.addSelectionListener((SelectionListener) this);
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout(0, 0));

        // This name must match the getAnswerUniqueId/setAnswerUniqueId pair for binding to reach
        // the selected id.
        this.radioGroup.setSourceProperty("AnswerUniqueId");
        add(this.radioGroup, BorderLayout.CENTER);
        this.radioGroup.setLayout(new ColumnWrapLayout());
    }

    private final RadioGroupPanel radioGroup = new RadioGroupPanel();

    private ListAnswersQuestion question = null;
    private String answerUniqueId = null;
    private AnswerListener answerListener = null;

    @Override
    public void setEntity(TemplateComponent entity)
    {
        this.question = (ListAnswersQuestion) entity;
        super.setEntity(this.question);

        DataList recordList = this.question.getAnswerRecords();
        int sz = recordList.size();
        for (int i = 0; i < sz; i++)
        {
            AnswerRecord record = (AnswerRecord) recordList.get(i);

            String text = record.getText();
            // showAnswer uses the same getUniqueIdOrDefault, so restored ids match the buttons'
            // action commands.
            String answerUniqueId = record.getUniqueIdOrDefault();

            // Create a radio button for each Answer
            TextRadioButton radioButton = new TextRadioButton(text);
            radioButton.setActionCommand(answerUniqueId);
            this.radioGroup.add(radioButton);
        }
    }

    @Override
    public void unInit()
    {
        this.question = null;
        this.answerUniqueId = null;
        this.answerListener = null;
        super.unInit();
    }

    /**
     * Builds a list of zero or one id and lets the question resolve it to answer records; an empty
     * or null id gives an empty input list.
     */
    private DataList collectAnswerIds()
    {
        DataList selectedIds = new DataList(1);
        if (!StringUtils.isEmpty(this.answerUniqueId)) 
            selectedIds.add(this.answerUniqueId);

        return this.question.findAnswers(selectedIds);
    }

    public String getAnswerUniqueId()
    {
        return this.answerUniqueId;
    }

    public void setAnswerUniqueId(String id)
    {
        this.answerUniqueId = id;
    }

    @Override
    public boolean isEmpty()
    {
        DataList selectedIds = collectAnswerIds();
        // An id that the question cannot resolve counts as no answer.
        return CollectionUtils.isEmpty((Collection) selectedIds);
    }

    @Override
    public Answer getAnswerEntity()
    {
        return new ChoiceAnswer("Radio");
    }

    @Override
    public void fillAnswer(Answer ch)
    {
        ChoiceAnswer ch2 = (ChoiceAnswer) ch;

        DataList selectedIds = collectAnswerIds();
        ch2.setQuestion(this.question);
        ch2.setAnswers(selectedIds);
    }

    // Implement AnswerWidget interface
    @Override
    public void setAnswerListener(AnswerListener listener)
    {
        this.answerListener = listener;
    }

    // Implement SelectionListener interface
    @Override
    public void onSelect(DataConnect jt)
    {
        // setAnswerListener must run before the user can select anything, or this call has no
        // listener to notify.
        this.answerListener.onAnswerChanged();
    }

    @Override
    public DataList getAllAnswerIds()
    {
        return this.question.getAnswerIds();
    }

    @Override
    public DataList getCompletedAnswerIds()
    {
        DataList completeIds = new DataList();
        // When the id does not resolve, the list stays empty; otherwise it holds the raw id, not
        // the resolved record.
        if (isEmpty()) return completeIds;

        completeIds.add(this.answerUniqueId);
        return completeIds;
    }

    @Override
    public void showAnswer(Answer ch)
    {
        ChoiceAnswer ch2 = (ChoiceAnswer) ch;
        DataList answerList = ch2.getAnswers();
        if (!CollectionUtils.isEmpty((Collection) answerList))
        {
            // Only the first stored answer is used; if there are none, the previously held id is
            // kept.
            AnswerRecord selected = (AnswerRecord) answerList.first();
            String id = selected.getUniqueIdOrDefault();
            this.answerUniqueId = id;
        }
    }
}
