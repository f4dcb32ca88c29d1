/*
 * Presents a multiple-choice question as a column of check boxes, one per option, each carrying
 * the option's unique id as its action command. The box states are the only record of the
 * selection. getSelectedOptions turns the ticked ids back into answer records through the
 * question, and isEmpty, fillAnswer and getCompletedAnswerIds all read from it. showAnswer goes
 * the other way, ticking each box whose id appears in a loaded ChoiceAnswer. Every state change is
 * forwarded to the answer listener.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;

public class CheckBoxAnswerWidget extends BaseAnswerWidget implements ItemListener
                                                                    , SourceObject
{
    private ListAnswersQuestion q = null;
    private AnswerListener listener = null;

    public CheckBoxAnswerWidget()
    {
        // A failure while building the layout is logged rather than thrown out of the constructor,
        // which can leave a partly built panel.
        try
        {
            buildUi();
        }
        catch( Throwable e )
        {
            DiagnosticLog.logException( e );
        }
    }
    
    private void buildUi()
    {
        // optionPanel is declared further down, but field initializers run before the constructor
        // body, so it already exists here.
        setLayout( new BorderLayout( 0, 0 ) );
        add( optionPanel, BorderLayout.CENTER );
        optionPanel.setLayout( new ColumnWrapLayout() );
    }
    
    private final BasePanel optionPanel = new BasePanel();
    
    @Override
    public void setEntity( TemplateComponent entity )
    {
        // The entity must be a ListAnswersQuestion or the cast fails; boxes are appended in the
        // question's option order.
        q = (ListAnswersQuestion)entity;
        super.setQuestion( q );
        
        DataList options = q.getAnswers();
        for( int optionIndex = 0, nOptions = options.size(); optionIndex < nOptions; optionIndex++ )
        {
            AnswerRecord option = (AnswerRecord) options.get( optionIndex );
            String text = option.getText();
            String optionId = option.getUniqueIdOrDefault();
            DataCheckBox cb = new DataCheckBox( false );
            cb.setText( text );
            // The option id stored here is read back by getSelectedOptions and showAnswer.
            cb.setActionCommand( optionId );
            cb.addItemListener( this );
            optionPanel.add( cb );
        }
        
    }
    
    @Override
    public void unInit()
    {
        q = null;
        listener = null;
        super.unInit();
    }
    
    private DataList getSelectedOptions()
    {
        DataList selectedOptionAnswerIds = new DataList();
        Component[] children = optionPanel.getComponents();
        for( int optionIndex = 0, nOptions = children.length; optionIndex < nOptions; optionIndex++ )
        {
            // Every child of optionPanel is taken to be a DataCheckBox, since setEntity adds
            // nothing else to it.
            DataCheckBox cb = (DataCheckBox) children[ optionIndex ];
            if( cb.isSelected() )
            {
                String optionId = cb.getActionCommand();
                selectedOptionAnswerIds.add( optionId );
            }
        }
        
        // Ids are gathered in panel order and resolved to AnswerRecord objects by the question, so
        // callers get records, not id strings.
        return q.getAnswersByKeys( selectedOptionAnswerIds );
    }
    
    @Override
    public boolean isEmpty()
    {
        DataList selected = getSelectedOptions();
        return CollectionUtils.isEmpty( selected );
    }

    @Override
    public Answer getAnswerEntity()
    {
        // A new answer object on each call; createAnswer then stamps the question id and comments
        // on it before fillAnswer runs.
        return new ChoiceAnswer( "CheckBox" );
    }

    @Override
    public void fillAnswer( Answer answerX )
    {
        DataList selectedOptions = getSelectedOptions();
        ChoiceAnswer answer = (ChoiceAnswer) answerX;
        answer.setQuestion( q );
        answer.setAnswers( selectedOptions );
    }
    
    @Override
    public void setAnswerListener( AnswerListener listener )
    {
        this.listener = listener;
    }
    
    @Override
    public DataList getAllAnswerIds()
    {
        return q.getAnswerKeys();
    }
    
    @Override
    public DataList getCompletedAnswerIds()
    {
        // Reverses getSelectedOptions by mapping the selected records back to their ids. For
        // example, boxes A and C ticked gives the list A, C.
        DataList completeAnswerIds = new DataList();
        DataList selectedOptions = getSelectedOptions();
        for( int optionIndex = 0, nOptions = selectedOptions.size(); optionIndex < nOptions; optionIndex++ )
        {
            AnswerRecord sourceOption = (AnswerRecord) selectedOptions.get( optionIndex );
            String uid = sourceOption.getUniqueIdOrDefault();
            completeAnswerIds.add( uid );
        }
        return completeAnswerIds;
    }

    @Override
    public void itemStateChanged( ItemEvent e )
    {
        // Fires for programmatic changes too, including setSelected in showAnswer, so a listener
        // must already be set by then.
        listener.onAnswerChanged();
    }
    
    @Override
    public void showAnswer( Answer answerX )
    {
        ChoiceAnswer answer = (ChoiceAnswer) answerX;
        DataList selectedOptions = answer.getAnswers();
        HashSet idsToSelect = new HashSet();
        // Collects the ids of the loaded answer. For example, records A and C against options A, B
        // and C tick A and C and clear B, so earlier ticks are removed too.
        for( int optionIndex = 0, nOptions = selectedOptions.size(); optionIndex < nOptions; optionIndex++ )
        {
            AnswerRecord sourceOption = (AnswerRecord) selectedOptions.get( optionIndex );
            String uid = sourceOption.getUniqueIdOrDefault();
            idsToSelect.add( uid );
        }
        
        Component[] children = optionPanel.getComponents();
        for( int childIndex = 0, nChildren = children.length; childIndex < nChildren; childIndex++ )
        {
            DataCheckBox checkBox = (DataCheckBox) children[ childIndex ];
            String key = checkBox.getActionCommand();
            boolean selected = idsToSelect.contains( key );
            checkBox.setSelected( selected );
        }
    }
}
