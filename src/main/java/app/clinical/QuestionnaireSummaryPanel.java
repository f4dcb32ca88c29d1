/*
 * Shows a clickable summary card for one answered questionnaire: an icon with the template name,
 * the start date and a completion status. display fills the card. While the template is still
 * missing, the title shows a downloading placeholder until setTemplate supplies it. The icon is
 * requested from IconLoadTask with this panel as consumer and is applied when setIcon is called
 * back. A click opens a QuestionnaireScreen for the template and answers, and is refused with a
 * message while there is no template.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class QuestionnaireSummaryPanel extends
        BasePanel implements MouseListener, IconConsumer
{
    /**
     * One half-size questionnaire image shared by all cards and passed along with each icon
     * request.
     */
    private static Icon icon
          = IconFactory.scaledIcon( "res\\windows\\patientRecord\\"
                                  , "Questionnaire.png"
                                  , 0.5f
                                  );
    private AnsweredQuestionnaire answeredQuestionnaire = null;
    private Template template = null;

    public QuestionnaireSummaryPanel()
    {
        try
        {
            buildLayout();
            setBorder( BorderFactory.createMatteBorder( 1
                                                      , 1
                                                      , 1
                                                      , 1
                                                      , WidgetUtils.BORDER_COLOR
                                                      )
                     );
            
            
            // Enlarges the title text to 16 points.
            WidgetUtils.setFontSize( titleLabel, 16.0f );
            
            setBackground( WidgetUtils.WHITE_COLOR );
            addMouseListener( this );
            headerPanel.setOpaque( false );
        }
        catch( Throwable e )
        {
            DiagnosticLog.logException( e );
        }
    }

    private void buildLayout()
    {
        ColumnWrapLayout layout = new ColumnWrapLayout();
        layout.setHorizontalGap( 10 );
        layout.setVerticalGap( 6 );
        setLayout( layout );

        add( headerPanel );
        headerPanel.setLayout( new BorderLayout( 10, 0 ) );
        headerPanel.add( iconLabel, BorderLayout.WEST );
        headerPanel.add( titleLabel, BorderLayout.CENTER );

        add( dateLabel );

        add( statusLabel );
    }
    
    private final BasePanel headerPanel = new BasePanel();
    private final ReusableLabel dateLabel = new ReusableLabel();
    private final ReusableLabel statusLabel = new ReusableLabel();
    private final ReusableLabel iconLabel = new ReusableLabel();
    private final ReusableLabel titleLabel = new ReusableLabel();
    
    public void display( AnsweredQuestionnaire answer
                       , Template template
                       )
    {
        this.answeredQuestionnaire = answer;
        this.template = template;
        String templateName = "Downloading questionnaire...";
        // updateIcon runs only once a template is known, because getIconUniqueId reads the
        // template.
        if( template != null )
        {
            templateName = template.getName2();
            updateIcon();
        }
        
        // getDtEvent is shown as the start date and getEventDate as completion. A null event date
        // shows the bold Not yet completed status; otherwise the status reads Completed followed
        // by the date's text.
        FuzzyDate dateAdded = this.answeredQuestionnaire.getDtEvent();
        FuzzyDate dateFinished = this.answeredQuestionnaire.getEventDate();
        String status = "<HTML><B>Not yet completed</B></HTML>";
        if( dateFinished != null )
        {
            status = "Completed " + dateFinished;
        }
        
        // The template name is escaped before it goes into the HTML title.
        titleLabel.setText( "<HTML>" + HtmlText.escapeHtml( templateName ) + "</HTML>" );
        titleLabel.layoutForWidth( 220 );
        dateLabel.setText( "Started " + dateAdded );
        statusLabel.setText( status );
    }
    
    private void updateIcon()
    {
        Icon thumbnail = IconLoadTask.requestIcon( this, icon );
        iconLabel.setIcon( thumbnail );
    }
    
    /**
     * Completes a card first displayed without a template by setting the title and requesting the
     * icon; the template must not be null.
     */
    public void setTemplate( Template template )
    {
        this.template = template;
        titleLabel.setText( "<HTML>" + HtmlText.escapeHtml( template.getName2() ) + "</HTML>" );
        updateIcon();
    }

    public AnsweredQuestionnaire getAnsweredQuestionnaire()
    {
        return answeredQuestionnaire;
    }
    
    @Override
    public void mouseClicked( MouseEvent me )
    {
        // There is no template to open the screen with yet, so the user is told to wait for the
        // download.
        if( template == null )
        {
            WidgetUtils.showMessage( "You cannot view or amend the answers until the questionnaire has been downloaded." );
            return;
        }

        final QuestionnaireScreen screen = new QuestionnaireScreen();
        
        screen.setTemplate( template );
        screen.setAnsweredQuestionnaire( answeredQuestionnaire );
        
        MainWindow.getVxScreen().showScreen( screen );
    }

    @Override
    public void mousePressed( MouseEvent me )
    {}

    @Override
    public void mouseReleased( MouseEvent me )
    {}

    @Override
    public void mouseEntered( MouseEvent me )
    {
        setBackground( WidgetUtils.MINT_COLOR );
        // The parent is repainted as well, so the card is redrawn with its new background.
        getParent().repaint();
    }

    @Override
    public void mouseExited( MouseEvent me )
    {
        setBackground( WidgetUtils.WHITE_COLOR );
        getParent().repaint();
    }

    @Override
    public String getIconUniqueId()
    {
        return template.getIconUniqueId();
    }

    @Override
    public int getIconType()
    {
        return 4;
    }

    @Override
    public void setIcon( Icon icon )
    {
        // Receives the loaded icon; validate and repaint let the label take its new size and
        // image.
        iconLabel.setIcon( icon );
        validate();
        repaint();
    }
}
