/*
 * One row in a Read code search result list, made of a code label, a description label, an
 * optional QOF badge, and Tree and Select buttons. showTerm must be called first, because it sets
 * the term and the ReadCodeSearchPanel that button presses report to. highlightMatches can then
 * redraw both labels with the search words marked in yellow. Button presses arrive through onText:
 * Select is refused for terms that are not recommended, and Tree asks the listener to show the
 * term's detail.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public final class TermCell extends BasePanel implements TextListener
{
    /**
     * The icons are static and built on first use, so every cell shares one 33 by 33 tick icon and
     * one tree icon.
     */
    private static Icon selectIconCache = null;
    private static Icon treeIconCache = null;
    private ReadCode term = null;
    private ReadCodeSearchPanel listener = null;

    private static  Icon selectIcon()
    {
        if ( selectIconCache == null )
        {
            selectIconCache = IconFactory.sizedIcon( "res\\windows\\misc\\", SummaryImages.getTickImage(), 33, 33 );
        }
        return selectIconCache;
    }

    private static  Icon treeIcon()
    {
        if ( treeIconCache == null )
        {
            treeIconCache = IconFactory.sizedIcon( "res\\windows\\misc\\", SummaryImages.getTreeImage(), 33, 33 );
        }
        return treeIconCache;
    }

    public TermCell()
    {
        try
        {
            buildLayout();
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, WidgetUtils.PALE_BLUE_COLOR ) );
            setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, WidgetUtils.PALE_BLUE_COLOR ) );
            iconPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, new Color( 255, 255, 255 )));
        }
        catch ( Throwable th )
        {
            DiagnosticLog.logException( th );
        }
    }

    private void buildLayout()
    {
        // The buttons sit on the west and the text panel fills the centre. Inside the text panel
        // the code is on the west, the description in the centre and the QOF badge on the east.
        BorderLayout layout = new BorderLayout();
        layout.setHgap(3);
        setLayout(layout);

        add(textPanel, BorderLayout.CENTER);

        leftLabel.setPreferredSize(new Dimension(70, 32));

        textPanel.setLayout(new BorderLayout(0, 0));

        rightLabel.setPreferredSize(new Dimension(10, 40));
        textPanel.add(rightLabel, BorderLayout.CENTER);
        textPanel.add(leftLabel, BorderLayout.WEST);

        add(iconPanel, BorderLayout.WEST);

        FlowLayout flow = new FlowLayout();
        flow.setAlignment(FlowLayout.LEFT);
        flow.setVgap(0);
        flow.setHgap(0);
        iconPanel.setLayout(flow);

        treeButton.setActionCommand("Tree");
        treeButton.setPreferredSize(new Dimension(70, 35));
        iconPanel.add(treeButton);

        selectButton.setPreferredSize(new Dimension(70, 35));
        iconPanel.add(selectButton);

        treeButton.setIcon( treeIcon() );
        selectButton.setIcon( selectIcon() );

        selectButton.setActionCommand("Select");
        treeButton.setActionCommand("Tree");

        ColumnWrapLayout wrap = new ColumnWrapLayout( 1, 0, 0, false, false );
        wrap.setHorizontalGap( 3 );
        qofPanel.setLayout( wrap );

        qofLabel.setHorizontalAlignment(SwingConstants.CENTER);
        qofLabel.setPreferredSize(new Dimension(35, 20));
        qofPanel.add( qofLabel );
        qofLabel.setBackground( new Color( 255, 255, 0 ) );
        qofLabel.setVisible( false );
        textPanel.add( qofPanel, BorderLayout.EAST );

        iconPanel.setOpaque( false );
        qofLabel.setOpaque( true );
    }

    public void showTerm( ReadCode term, boolean bold, ReadCodeSearchPanel listener )
    {
        this.term = term;
        this.listener = listener;
        // Terms with a cluster get a visible QOF badge. Others get an empty, hidden badge, so
        // calling showTerm again never keeps a badge from the previous term.
        if ( term.hasCluster() )
        {
            qofLabel.setText( "<HTML></B> QOF </B></font></HTML>" );
            qofLabel.setVisible( true );
        }
        else
        {
            qofLabel.setText( "" );
            qofLabel.setVisible( false );
        }
        // Code and description are escaped before any markup is added, so characters in them are
        // not read as tags; when bold is set, bold tags wrap both.
        String label = HtmlText.escapeHtml( term.getCode() );
        String text = HtmlText.escapeHtml( term.getDescription() );
        if ( bold )
        {
            label = "<B>" + label + "</B>";
            text = "<B>" + text + "</B>";
        }

        leftLabel.setHtml( "<HTML>" + label + "</HTML>" );
        leftLabel.setPreferredSize(new Dimension(70, 32));
        rightLabel.setHtml( "<HTML>" + text + "</HTML>" );
    }

    /**
     * Redraws both labels so that each occurrence of each space-separated search word is wrapped
     * in a yellow background tag, replacing any bold set by showTerm. The term must already be
     * set. The search words and the texts are escaped the same way, so match positions line up
     * with the displayed escaped strings.
     */
    public void highlightMatches( String term )
    {
        String searchedFor = HtmlText.escapeHtml( term );
        String code = HtmlText.escapeHtml( this.term.getCode() );
        String description = HtmlText.escapeHtml( this.term.getDescription() );

        HashMap codeMatches = new HashMap();
        HashMap descMatches = new HashMap();
        DataList list = StringUtils.split( searchedFor, " " );
        int wordCount = list.size();
        // For each word, the start and end of each hit are stored in a map keyed by start.
        // overlapsRange either merges a hit into an existing range or reports it as covered, so
        // each map ends up holding ranges that do not overlap.
        for (int t = 0; t < wordCount; t++)
        {
            String searchfor = (String)list.get( t );
            int searchlen = searchfor.length();
            // Code
            DataList indexes = StringUtils.indexesOf( code, searchfor );
            int idxcount = indexes.size();
            for (int c = 0; c < idxcount; c++)
            {
                Integer index = (Integer)indexes.get( c );
                // Negative indexes are skipped, so a word with no hit adds nothing.
                if ( index.intValue() > -1 && !overlapsRange( codeMatches, index, index.intValue() + searchlen ) )
                {
                    codeMatches.put( index, index.intValue() + searchlen );
                }
            }
            // Description
            indexes = StringUtils.indexesOf( description, searchfor );
            idxcount = indexes.size();
            for (int c = 0; c < idxcount; c++)
            {
                Integer index = (Integer)indexes.get( c );
                if ( index.intValue() > -1 && !overlapsRange( descMatches, index, index.intValue() + searchlen ) )
                {
                    descMatches.put( index, index.intValue() + searchlen );
                }
            }
        }

        // Now apply all the code changes
        int codeOffset = 0;
        DataList skeys = new DataList( codeMatches.keySet() );
        CollectionUtils.sortDefault( skeys );
        for (int t = 0; t < skeys.size(); t++)
        {
            int key = ( (Integer)skeys.get( t ) ).intValue();
            int terminus = ( (Integer)codeMatches.get( key ) ).intValue() + codeOffset;
            key += codeOffset;
            String prefix = code.substring( 0, key );
            String highlighted = code.substring( key, terminus );
            String suffix = code.substring( terminus );

            String tagOpen = "<FONT style=\"BACKGROUND-COLOR: yellow\">";
            String tagClose = "</FONT>";

            codeOffset += tagOpen.length() + tagClose.length();

            code = prefix + tagOpen + highlighted + tagClose + suffix;
        }

        // OK, and now for the description
        int descOffset = 0;
        skeys = new DataList( descMatches.keySet() );
        CollectionUtils.sortDefault( skeys );
        for (int t = 0; t < skeys.size(); t++)
        {
            int key = ( (Integer)skeys.get( t ) ).intValue();
            int terminus = ( (Integer)descMatches.get( key ) ).intValue() + descOffset;
            key += descOffset;
            String prefix = description.substring( 0, key );
            String highlighted = description.substring( key, terminus );
            String suffix = description.substring( terminus );

            String tagOpen = "<FONT style=\"BACKGROUND-COLOR: yellow\">";
            String tagClose = "</FONT>";

            descOffset += tagOpen.length() + tagClose.length();

            description = prefix + tagOpen + highlighted + tagClose + suffix;
        }

        leftLabel.setHtml( "<HTML>" + code + "</HTML>" );
        leftLabel.setPreferredSize(new Dimension(70, 32));
        rightLabel.setHtml( "<HTML>" + description + "</HTML>" );
    }

    /**
     * Returns true when the caller must not store start..end, because it already lies inside a
     * stored range or has just been merged into one. Returns false when no stored range touches
     * it. A merge removes the old entry and rechecks the widened range recursively, so chains of
     * overlaps collapse into one entry. For example, with {2:5} stored and new range 4..8, the
     * third test matches, 2 is removed, the recursive call finds nothing, and 2..8 is stored.
     */
    private boolean overlapsRange( HashMap map, Integer start, int end )
    {
        Set keys = map.keySet();
        Iterator iter = keys.iterator();
        while ( iter.hasNext() )
        {
            int first = ( (Integer)iter.next() ).intValue();
            int last = ( (Integer)map.get( first ) ).intValue();
            if ( start.intValue() >= first && end <= last )
            {
                // Already covered by an existing range
                return true;
            }
            // The comparisons are inclusive, so touching ranges also merge: with 1..3 stored and
            // new range 3..6, the third test yields 1..6.
            if ( start.intValue() <= first && end >= first )
            {
                // Every branch returns right after changing the map, so the key-set iterator is
                // never advanced after a modification.
                map.remove( new Integer( first ) );
                if ( !overlapsRange( map, start, Math.max( last, end ) ) )
                {
                    map.put( start, Math.max( last, end ) );
                }
                return true;
            }
            else if ( start.intValue() <= last && end >= last )
            {
                map.remove( new Integer( first ) );
                if ( !overlapsRange( map, Math.min( first, start.intValue() ), end ) )
                {
                    map.put( Math.min( first, start.intValue() ), end );
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onText(String actionCommand)
    {
        // Select reaches the listener only if validateSelection passes, while Tree is always
        // forwarded; both rely on showTerm having set the listener and term.
        if ( actionCommand.equals("Select") )
        {
            boolean proceed = validateSelection();
            if ( proceed )
            {
                listener.selectReadCode( term );
            }
        }
        else if ( actionCommand.equals("Tree") )
        {
            listener.showDetail( term );
        }
        else
        {
            DiagnosticLog.logErrorMessage( "Unexpected actionCommand " + actionCommand );
        }
    }

    private boolean validateSelection()
    {
        // A term that is not recommended gets a translated message on the main screen and is not
        // passed to the listener.
        if ( !term.isRecommended() )
        {
            String message = TranslationCalls.translate( "This read code is not recommended for use and so cannot be selected." );
            WidgetUtils.showMessageAt( MainWindow.getVxScreen(), message );
            return false;
        }
        return true;
    }

    /**
     * Only the Tree button is hidden; Select stays available.
     */
    public void hideTree()
    {
        treeButton.setVisible( false );
    }

    private final HtmlLabel leftLabel = new HtmlLabel();
    private final HtmlLabel rightLabel = new HtmlLabel();
    private final ScreenButton treeButton = new ScreenButton();
    private final ScreenButton selectButton = new ScreenButton();
    private final BasePanel iconPanel = new BasePanel();
    private final BasePanel textPanel = new BasePanel();
    private final ReusableLabel qofLabel = new ReusableLabel();
    private final BasePanel qofPanel = new BasePanel();

    public ReadCode getTerm() {
        return term;
    }

    /**
     * Replaces the term without touching the labels or the listener, so the labels keep showing
     * the old term until showTerm or highlightMatches runs.
     */
    public void setTerm(ReadCode term) {
        this.term = term;
    }
}
