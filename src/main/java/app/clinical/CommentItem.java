/*
 * Edits and displays a single comment on an answer, tied to a Comment object and to the panel that
 * holds it. Two cards share one space: an amend card with a role chooser, a text field and a
 * delete button, and a view card with a single HTML label giving the role, then the text. The role
 * is kept as a key string: General, Patient, Staff, or Relationship| followed by a relationship
 * unique id from the patient. bindComment reads the key and text from the Comment, and saveComment
 * writes them back into that same object.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;

public class CommentItem extends BasePanel implements MouseListener
                                                    , TextListener
                                                    , SourceObject
{
    /**
     * Both borders have one-pixel top and bottom edges, so swapping them on hover changes only the
     * colour and never the insets. The layout therefore does not shift; the plain border is fully
     * transparent.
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
    /**
     * Relationship role keys are this prefix followed by the relationship unique id, for example
     * Relationship|R7.
     */
    private static final String RELATIONSHIP_PREFIX = "Relationship|";
    private static final String VIEW_CARD = "View";
    private static final String AMEND_CARD = "Amend";
    private Comment comment = null;
    private CommentPanel owner = null;
    private Patient roleSource = null;

    // value attributes...
    
    private String commentText = "";
    /**
     * Default role key; it also stays at its current value when bindComment meets a comment type
     * it does not recognise.
     */
    private String roleKey = "General";
    
    public CommentItem()
    {
        try
        {
            buildUi();
            
            Icon icon = IconFactory.effectIcon( "res\\windows\\misc\\"
                                              , "Delete.png"
                                              , false
                                              , false
                                              , IconFactory.alertColor
                                              , null
                                              );
            deleteButton.setIcon( icon );
            deleteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
            deleteButton.setPreferredSize( new Dimension( 40, 40 ) );
            
            // The button gets the listener as well as the item. Swing reports an exit to the item
            // when the pointer moves onto a child that listens for mouse events, and the button's
            // own enter event restores the hover border.
            deleteButton.addMouseListener( this );
            addMouseListener( this );
            
            setBorder( plainBorder );
        }
        catch( Throwable e )
        {
            DiagnosticLog.logException( e );
        }
    }
    
    private void buildUi()
    {
        leftPanel.setLayout( new BorderLayout( 0, 0 ) );

        // comment role...
        
        leftPanel.add( commentField, BorderLayout.NORTH );
        commentField.setPreferredSize( new Dimension( 220, 40 ) );

        // These property names match the CommentText and RoleKey accessors further down, pairing
        // the text field with commentText and the combo box with roleKey.
        commentArea.setSourceProperty( "CommentText" );
        commentField.setSourceProperty( "RoleKey" );
        
        setLayout( new BorderLayout( 3, 0 ) );
        
        // delete action...
        
        FlowLayout fl = new FlowLayout();
        fl.setHgap( 0 );
        fl.setVgap( 0 );
        actionPanel.setLayout( fl );
        actionPanel.add( deleteButton );
        // The Delete action command is the one value onText acts on.
        deleteButton.setActionCommand( "Delete" );

        // view panel...
        
        fl = (FlowLayout) viewPanel.getLayout();
        fl.setAlignment( FlowLayout.LEFT );
        fl.setHgap( 40 );
        fl.setVgap( 3 );
        
        viewPanel.add( viewLabel );
        viewLabel.setVerticalAlignment( SwingConstants.TOP );
        
        editPanel.setLayout( new BorderLayout( 0, 0 ) );
        editPanel.add( commentArea, BorderLayout.CENTER );
        editPanel.add( leftPanel, BorderLayout.WEST );
        editPanel.add( actionPanel, BorderLayout.EAST );
        
        // Each card is registered under its name so showEdit and showView can switch by AMEND_CARD
        // and VIEW_CARD.
        cardLayout.addLayoutComponent( editPanel, AMEND_CARD );
        cardLayout.addLayoutComponent( viewPanel, VIEW_CARD );
        cardPanel.setLayout( cardLayout );
        cardPanel.add( editPanel );
        cardPanel.add( viewPanel );
        add( cardPanel, BorderLayout.CENTER );
    }
    
    private final CardLayout cardLayout = new CardLayout( 0, 0 );
    private final BasePanel actionPanel = new BasePanel();
    private final BasePanel leftPanel = new BasePanel();
    private final DataComboBox commentField = new DataComboBox();
    private final GhostTextField commentArea = new GhostTextField();
    private final BasePanel viewPanel = new BasePanel();
    private final ReusableLabel viewLabel = new ReusableLabel();
    private final ScreenButton deleteButton = new ScreenButton();
    private final BasePanel cardPanel = new BasePanel();
    private final BasePanel editPanel = new BasePanel();

    public void bindComment( Comment comment
                           , CommentPanel owner
                           , Patient rolePatient
                           )
    {
        // roleSource must be assigned before loadRoles runs, because loadRoles reads the patient's
        // relationships from it.
        this.comment = comment;
        this.owner = owner;
        this.roleSource = rolePatient;
        
        loadRoles();
        
        // The comment's text travels in its extra unique id field. loadAnswer fills it with the
        // note's formatted text, and saveComment writes it back there; null becomes an empty
        // string.
        commentText = comment.getExtraUniqueId();
        if( commentText == null )
        {
            commentText = "";
        }
        setRoleType( comment.getType(), comment.getRelationshipUniqueId() );
    }
    
    /**
     * Maps a stored comment type to a role key. Null gives General, and General, Patient and Staff
     * are kept as they are. Relationship with id R7 gives Relationship|R7. Any other type is
     * logged, and roleKey keeps its previous value.
     */
    private void setRoleType( String roleType, String relationshipUniqueId )
    {
        if( roleType == null )
        {
            roleKey = "General";
        }
        else if( roleType.equals( "General" )
                || roleType.equals( "Patient" )
                || roleType.equals( "Staff" )
                )
        {
            roleKey = roleType;
        }
        else if( roleType.equals( "Relationship" ) )
        {
            roleKey = toRelationshipKey( relationshipUniqueId );
        }
        else
        {
            DiagnosticLog.logErrorMessage( "Unexpected type " + roleType );
        }
    }
    
    /**
     * Rebuilds the role choices. Three fixed entries with keys General, Patient and Staff are
     * shown as General, Client and Assessor. They are followed by one entry per relationship,
     * keyed with the prefix and shown as the full name with the relationship type in brackets.
     */
    private void loadRoles()
    {
        DataList items = new DataList();
        
        items.add( new ChoiceEntry( "General"
                                  , "General"
                                  )
                 );
        items.add( new ChoiceEntry( "Patient"
                                  , "Client"
                                  )
                 );
        items.add( new ChoiceEntry( "Staff"
                                  , "Assessor"
                                  )
                 );
        
        DataList relationships = roleSource.getRelationships();
        for( int relationshipIndex = 0, nRelationships = relationships.size(); relationshipIndex < nRelationships; relationshipIndex++ )
        {
            Relationship r = (Relationship) relationships.get( relationshipIndex );
            String name = r.getNames().getFullName();
            String type = r.getRelationshipTypeName();
            String uid = r.getUniqueId();
            String display = name + " (" + type + ")";
            String key = toRelationshipKey( uid );
            items.add( new ChoiceEntry( key, display ) );
        }

        commentField.setItems( items );
    }
    
    private String toRelationshipKey( String suffix )
    {
        return RELATIONSHIP_PREFIX + suffix;
    }

    @Override
    public void onText( String actionCommand )
    {
        // Delete takes this item out of the owning panel, so the next save no longer collects its
        // comment.
        if( actionCommand.equals( "Delete" ) )
        {
            owner.removeComment( this );
        }
        else
        {
            DiagnosticLog.logErrorMessage( "Unexpected actionCommand " + actionCommand );
        }
    }

    public void showEdit()
    {
        cardLayout.show( cardPanel, AMEND_CARD );
        // Clears the 1 x 1 size that showView forces, so the edit panel again reports its natural
        // preferred size.
        editPanel.setPreferredSize( null );
    }

    public void showView()
    {
        // An empty comment is never shown. The item removes itself from its panel, and the view
        // label is left unset.
        if( StringUtils.isEmpty( commentText ) )
        {
            owner.removeComment( this );
            return;
        }
        String roleName = HtmlText.escapeHtml( getDisplayName() );
        String viewData = HtmlText.escapeHtml( commentText );
        // The label shows the role name in bold with a colon, then the text; both are first passed
        // through HtmlText.escapeHtml.
        viewLabel.setText( "<HTML>"
                         + "<B>" + roleName + ":</B>"
                         + " "
                         + viewData
                         + "</HTML>"
                         );
        viewLabel.layoutForWidth( 700 );
        cardLayout.show( cardPanel, VIEW_CARD );
        // CardLayout sizes its container to the largest card, hidden or not. The edit panel is
        // pinned to 1 x 1 so the item can shrink to the height of the view label.
        editPanel.setPreferredSize( new Dimension( 1, 1 ) );
    }

    private String getDisplayName()
    {
        // Turns roleKey into the label used in view mode, with the same names as loadRoles for the
        // fixed roles. A relationship key uses the short name rather than the full name shown in
        // the combo box. If no relationship has the id, the result stays empty and the label shows
        // only a colon before the text.
        String topDisplay = "";
        if( roleKey.equals( "General" ) )
        {
            topDisplay = "General";
        }
        else if( roleKey.equals( "Patient" ) )
        {
            topDisplay = "Client";
        }
        else if( roleKey.equals( "Staff" ) )
        {
            topDisplay = "Assessor";
        }
        else if( roleKey.startsWith( RELATIONSHIP_PREFIX ) )
        {
            // strip prefix...
            
            String uid = roleKey.substring( RELATIONSHIP_PREFIX.length() );
            DataList relationships = roleSource.getRelationships();
            for( int relationshipIndex = 0, nRelationships = relationships.size(); relationshipIndex < nRelationships; relationshipIndex++ )
            {
                Relationship r = (Relationship) relationships.get( relationshipIndex );
                String name = r.getNames().getShortName();
                String type = r.getRelationshipTypeName();
                String myUid = r.getUniqueId();
                if( myUid.equals( uid ) )
                {
                    topDisplay = name + " (" + type + ")";
                    // The first relationship with a matching id wins.
                    break;
                }
            }
        }
        else
        {
            DiagnosticLog.logErrorMessage( "Unexpected roleKey " + roleKey );
        }
        return topDisplay;
    }
    
    public String getCommentText()
    {
        return commentText;
    }

    public void setCommentText( String commentText )
    {
        this.commentText = commentText;
    }

    public String getRoleKey()
    {
        return roleKey;
    }

    public void setRoleKey( String roleKey )
    {
        this.roleKey = roleKey;
    }

    private String getRoleType()
    {
        // example roleKey values

        // Patient
        // Staff
        // Relationship|<relationship unique id>
        
        String roleType = "";
        // Inverse of setRoleType: the three fixed keys pass through, any Relationship| key gives
        // Relationship, and anything else is logged and yields an empty type.
        if( roleKey.equals( "General" )
                || roleKey.equals( "Patient" )
                || roleKey.equals( "Staff" )
                )
        {
            roleType = roleKey;
        }
        else if( roleKey.startsWith( RELATIONSHIP_PREFIX ) )
        {
            roleType = "Relationship";
        }
        else
        {
            DiagnosticLog.logErrorMessage( "Unexpected roleKey " + roleKey );
        }
        return roleType;
    }

    /**
     * Used only by saveComment for relationship keys. It stores the id, then copies the matching
     * relationship's surname and type id into the comment. When none matches, those two fields
     * keep whatever values they had.
     */
    private void loadRelationship()
    {
        // strip prefix...

        String uid = roleKey.substring( RELATIONSHIP_PREFIX.length() );

        comment.setRelationshipUniqueId( uid );

        DataList relationships = roleSource.getRelationships();
        for( int relationshipIndex = 0, nRelationships = relationships.size(); relationshipIndex < nRelationships; relationshipIndex++ )
        {
            Relationship r = (Relationship) relationships.get( relationshipIndex );
            String name = r.getNames().getSurname();
            String type = r.getTypeId();
            String myUid = r.getUniqueId();
            if( myUid.equals( uid ) )
            {
                comment.setRelationshipName( name );
                comment.setRelationshipTypeUniqueId( type );
                break;
            }
        }
    }
    
    /**
     * Writes the edited text and role into the bound Comment. Empty text returns null and leaves
     * the Comment untouched, which collectComments treats as a dropped comment.
     */
    public Comment saveComment()
    {
        // if comment text is blank
        // then delete it...
        
        if( StringUtils.isEmpty( commentText ) )
        {
            return null;
        }
        
        comment.setExtraUniqueId( commentText );
        
        // commentField...
        
        String roleType = getRoleType();
        comment.setType( roleType );
        if( roleType.equals( "Relationship" ) )
        {
            loadRelationship();
        }
        
        // The same Comment object given to bindComment is returned, changed in place.
        return comment;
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
}
