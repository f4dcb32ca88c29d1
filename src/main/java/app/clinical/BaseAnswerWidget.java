/*
 * Supplies the shared behaviour of answer widgets on top of a panel. It keeps the bound Question
 * and a list of comments, and converts between them and an Answer. createAnswer gets a fresh
 * Answer from getAnswerEntity, stamps the question id and comments on it, and lets fillAnswer
 * write the value only when isEmpty is false. loadAnswer works the other way: it copies stored
 * comments with their note text, then hands the answer to showAnswer. A question must be bound
 * before validation, answer building or the text getters, since they read it directly.
 */
package app.clinical;

import java.util.HashMap;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Base for answer widgets. It holds the question and its comments, and it builds or loads an
 * Answer through the subclass hooks getAnswerEntity, fillAnswer and showAnswer.
 */
public abstract class BaseAnswerWidget extends BasePanel implements AnswerWidget
{
    private Question question = null;
    /**
     * Starts empty; loadAnswer appends to this list rather than replacing it, while setComments
     * swaps in a whole new list.
     */
    private DataList comments = new DataList();

    public abstract boolean isEmpty();

    public void setQuestion( Question question )
    {
        this.question = question;
    }

    /** Same as setQuestion; the entity must be a Question. */
    @Override
    public void setEntity( TemplateComponent entity )
    {
        setQuestion( (Question) entity );
    }

    @Override
    public TemplateComponent getEntity()
    {
        return question;
    }

    @Override
    public JComponent getContent()
    {
        return this;
    }

    @Override
    public String getFormattedQuestionText()
    {
        return question.getHtmlQuestion();
    }

    @Override
    public String getQuestionNumber()
    {
        return question.getQuestionNumber();
    }

    /**
     * Base defaults: a widget is never hidden, disabled or skipped unless a subclass overrides
     * these.
     */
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
    public DataList getValidationErrors( boolean testMandatory )
    {
        DataList errors = new DataList();
        // Only a mandatory, empty question fails, and only when the caller asks for the mandatory
        // test; with testMandatory false the list is always empty.
        if( testMandatory && question.isMandatory() && isEmpty() )
        {
            errors.add( "You must record an answer, this field is mandatory." );
        }
        return errors;
    }

    @Override
    public Answer createAnswer()
    {
        boolean empty = isEmpty();
        // A widget with comments but no value still yields an Answer that carries just the
        // comments; with neither, the result is null.
        if( hasComments() || !empty )
        {
            Answer answer = getAnswerEntity();
            answer.setQuestionUniqueId( question.getQuestionId() );
            answer.setComments( comments );
            if( !empty )
            {
                fillAnswer( answer );
            }
            return answer;
        }
        return null;
    }

    public abstract Answer getAnswerEntity();

    public abstract void fillAnswer( Answer answer );

    @Override
    public void loadAnswer( Answer answer, AnsweredQuestionnaire publishedTemplate )
    {
        if( answer != null )
        {
            // load comments...

            DataList answerComments = answer.getComments();
            // Each stored comment is copied and matched to its note in the template by note unique
            // id. The copy gets that note's formatted text in its extra unique id field, which
            // CommentItem later reads as the text it shows.
            if( !CollectionUtils.isEmpty( answerComments ) )
            {
                DataList notes = publishedTemplate.getNotes();
                HashMap map = new UniqueIdMapper( this ).buildMap( notes );
                for( int noteIndex = 0, nCount = answerComments.size(); noteIndex < nCount; noteIndex++ )
                {
                    Comment source = (Comment) answerComments.get( noteIndex );
                    Comment copy = source.copy();
                    PxNote note = (PxNote) map.get( copy.getNoteUniqueId() );
                    copy.setExtraUniqueId( note.getFormattedText() );
                    comments.add( copy );
                }
            }

            // and then load the answer...

            showAnswer( answer );
        }

        // Runs even when answer is null: a template whose finalized event id is set makes the
        // widget read-only whether or not an answer was loaded.
        if( ( publishedTemplate != null ) && !StringUtils.isEmpty( publishedTemplate.getEventIdFinalized() ) )
        {
            makeReadOnly();
        }
    }

    public abstract void showAnswer( Answer answer );

    public void makeReadOnly()
    {
        setReadOnly( true );
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public DataList getComments()
    {
        return comments;
    }

    @Override
    public void setComments( DataList comments )
    {
        this.comments = comments;
    }

    public boolean hasComments()
    {
        return !CollectionUtils.isEmpty( comments );
    }

    @Override
    public void setAnswerListener( AnswerListener listener )
    {}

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
}
