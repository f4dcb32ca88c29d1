/*
 * Holds one answer widget's comment items in a column, above a row with add and done buttons.
 * loadComments builds an item for each of the owner's comments and settles them into view mode.
 * refresh reopens every item for editing and adds a blank one for a new comment. Done runs
 * saveComments: each item writes back its Comment, and empty items drop out of the list and remove
 * themselves. The surviving list then replaces the owner's comments, and the panel hides itself
 * when no items remain.
 */
package app.clinical;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class CommentPanel extends BasePanel implements MouseListener
                                                    , TextListener
{
    /**
     * Same equal-inset pair as in CommentItem. Only the two buttons carry this listener, so the
     * hover border shows while the pointer is over one of them.
     */
    private MatteBorder hoverBorder = BorderFactory.createMatteBorder( 1
                                                                     , 0
                                                                     , 1
                                                                     , 0
                                                                     , Color.LIGHT_GRAY
                                                                     );
    private MatteBorder plainBorder = BorderFactory.createMatteBorder( 1
                                                                     , 0
                                                                     , 1
                                                                     , 0
                                                                     , new Color( 0, 0, 0, 0 )
                                                                     );
    
    private AnswerWidget owner = null;
    private Patient roleSource = null;
    
    public CommentPanel()
    {
        try
        {
            buildUi();
            
            Icon icon = IconFactory.plainIcon( "res\\windows\\misc\\", "tick.png" );
            doneButton.setIcon( icon );
            doneButton.setMargin( new Insets( 0, 0, 0, 0 ) );
            doneButton.setPreferredSize( new Dimension( 40, 40 ) );
            
            doneButton.addMouseListener( this );
            
            icon = IconFactory.plainIcon( "res\\windows\\misc\\", "Add.png" );
            addButton.setIcon( icon );
            addButton.setMargin( new Insets( 0, 0, 0, 0 ) );
            addButton.setPreferredSize( new Dimension( 40, 40 ) );
            
            addButton.addMouseListener( this );
            
            setBorder( plainBorder );
        }
        catch( Throwable e )
        {
            DiagnosticLog.logException( e );
        }
    }
    
    private void buildUi()
    {
        ColumnWrapLayout layout = new ColumnWrapLayout();
        layout.setVerticalGap( 1 );
        layout.setHorizontalGap( 0 );
        setLayout( layout );
        
        FlowLayout buttonLayout = (FlowLayout) buttonPanel.getLayout();
        buttonLayout.setVgap( 0 );
        buttonLayout.setHgap( 0 );
        buttonLayout.setAlignment( FlowLayout.RIGHT );
        // The button row is added first and items are inserted ahead of it, which keeps the
        // buttons at the bottom of the column.
        add( buttonPanel );
        addButton.setActionCommand( "AddComment" );
        buttonPanel.add( addButton );
        doneButton.setActionCommand( "Done" );
        buttonPanel.add( doneButton );
    }
    
    private final BasePanel buttonPanel = new BasePanel();
    private final ScreenButton doneButton = new ScreenButton();
    private final ScreenButton addButton = new ScreenButton();

    public void bindOwner( AnswerWidget owner
                         , Patient rolePatient
                         )
    {
        this.owner = owner;
        this.roleSource = rolePatient;
        // Starts hidden along with its buttons; showComments makes both visible.
        setVisible( false );
        buttonPanel.setVisible( false );
    }
    
    @Override
    public void unInit()
    {
        owner = null;
        roleSource = null;
        super.unInit();
    }

    public void refresh()
    {
        // Existing items go into edit mode first, then a blank item is added for a new comment.
        // The main window is validated so the larger panel is laid out.
        showComments();
        addComment();
        MainWindow.getInstance().validate();
    }

    private void showComments()
    {
        DataList commentItems = WidgetUtils.childrenOfClass( this, CommentItem.class );
        for( int commentIndex = 0, nComments = commentItems.size(); commentIndex < nComments; commentIndex++ )
        {
            CommentItem item = (CommentItem) commentItems.get( commentIndex );
            item.showEdit();
        }
        setVisible( true );
        buttonPanel.setVisible( true );
    }

    public void saveComments()
    {
        // Only comments that saved as non-null are passed on, so the owner's list becomes the
        // surviving comments in panel order.
        DataList updatedComments = collectComments();
        MainWindow.getInstance().validate();
        owner.setComments( updatedComments );
    }
        
    private DataList collectComments()
    {
        DataList updatedComments = new DataList();
        // The list is taken once before the loop, so items that remove themselves inside showView
        // are still visited.
        DataList commentItems = WidgetUtils.childrenOfClass( this, CommentItem.class );
        for( int commentIndex = 0, nComments = commentItems.size(); commentIndex < nComments; commentIndex++ )
        {
            CommentItem item = (CommentItem) commentItems.get( commentIndex );
            Comment comment = item.saveComment();
            if( comment != null )
            {
                updatedComments.add( comment );
            }
            item.showView();
        }
        buttonPanel.setVisible( false );
        // Children are counted again because empty items removed themselves during the loop; the
        // panel stays visible only while at least one item is left.
        setVisible( WidgetUtils.childrenOfClass( this, CommentItem.class ).size() > 0 );
        return updatedComments;
    }
    
    public void removeComment( CommentItem item )
    {
        remove( item );
        MainWindow.getInstance().validate();
    }

    private void addComment()
    {
        // A fresh Comment has no text, which bindComment turns into an empty string. If it is
        // still empty at the next save, it is dropped.
        Comment comment = new Comment();
        CommentItem item = new CommentItem();
        item.bindComment( comment, this, roleSource );
        item.showEdit();
        WidgetUtils.insertBefore( item, buttonPanel );
    }

    @Override
    public void onText( String actionCommand )
    {
        // Dispatches on the action commands set on the two buttons in buildUi; any other command
        // is logged.
        if( actionCommand.equals( "Done" ) )
        {
            saveComments();
        }
        else if( actionCommand.equals( "AddComment" ) )
        {
            addComment();
        }
        else
        {
            DiagnosticLog.logErrorMessage( "Unexpected actionCommand " + actionCommand );
        }
    }

    @Override
    public void mouseClicked( MouseEvent me )
    {}

    @Override
    public void mousePressed( MouseEvent me )
    {}

    @Override
    public void mouseReleased( MouseEvent me )
    {}

    @Override
    public void mouseEntered( MouseEvent me )
    {
        setBorder( hoverBorder );
    }

    @Override
    public void mouseExited( MouseEvent me )
    {
        setBorder( plainBorder );
    }

    public void loadComments()
    {
        // Builds the items in edit mode, shows and lays them out, then lets collectComments switch
        // them to view mode and hide the buttons. The returned list is not used here, so the
        // owner's comments are left as they are.
        DataList comments = owner.getComments();
        for( int commentIndex = 0, nComments = comments.size(); commentIndex < nComments; commentIndex++ )
        {
            Comment comment = (Comment) comments.get( commentIndex );
            CommentItem item = new CommentItem();
            item.bindComment( comment, this, roleSource );
            item.showEdit();
            WidgetUtils.insertBefore( item, buttonPanel );
        }
        
        showComments();
        MainWindow.getInstance().validate();
        collectComments();
    }
}
