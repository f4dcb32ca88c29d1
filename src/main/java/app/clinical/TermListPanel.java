/*
 * Shows the hierarchy around a chosen Read code as a scrolling column of TreeNodePanel trees,
 * under a header holding a Back button. showTerms rebuilds the column from the term's selected
 * parents, dropping any parent outside the optional filter built by setFilter. It hands the
 * listener from setListener to every tree node, so setListener should be called before showTerms.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashSet;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public final class TermListPanel extends BasePanel
{
    public TermListPanel()
    {
        try
        {
            buildLayout();
        }
        catch ( Throwable th )
        {
            DiagnosticLog.logException( th );
        }
    }

    private void buildLayout()
    {
        setBackground( new Color(219, 228, 238) );
        setLayout(new BorderLayout(0, 0));

        headerPanel.setPreferredSize(new Dimension(10, 35));
        add(headerPanel, BorderLayout.NORTH);

        headerPanel.setBackground(new Color(219, 228, 238));

        termsScroll.setOpaque( false );

        ColumnWrapLayout layout = new ColumnWrapLayout();
        layout.setVerticalGap( 0 );
        layout.setHorizontalGap( 0 );
        termsPanel.setLayout( layout );
        termsPanel.setBackground( WidgetUtils.PALE_BLUE_COLOR );
        add(termsScroll, BorderLayout.CENTER);

        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        headerPanel.add(backButton);
        backButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Back.png"));
        backButton.setActionCommand("Back");

        backButton.setPreferredSize(new Dimension(70, 35));
    }

    public void setListener(ReadCodeSearchPanel listener )
    {
        this.listener = listener;
    }

    public void showTerms( ReadCode term )
    {
        // Every component in termsPanel is cast to TreeNodePanel, so only tree nodes may be added
        // here. Each one disposes its children before removeAll drops it.
        Component[] cells = termsPanel.getComponents();
        for ( int t = cells.length - 1; t >= 0; t-- )
        {
            TreeNodePanel cell = (TreeNodePanel)cells[t];
            cell.disposeChildren();
        }
        termsPanel.removeAll();

        // applyFilter removes entries from this returned list in place.
        DataList parents = term.getSelectedParents();

        // Take out any ReadTerms that do not match the filter
        applyFilter( parents );

        int count = parents.size();
        // When no parents remain, either because there were none or because the filter removed
        // them all, the term itself becomes the single root.
        if (count == 0)
        {
            TreeNodePanel treeNode = new TreeNodePanel();
            treeNode.populate( term, 0, listener, true, term );
            termsPanel.add( treeNode );
        }

        for (int t = 0; t < count; t++)
        {
            ReadCode parent = (ReadCode)parents.get( t );
            TreeNodePanel treeNode = new TreeNodePanel();
            // Each tree node receives the searched term as well as the parent it is rooted at.
            treeNode.populate( parent, 0, listener, true, term );
            termsPanel.add( treeNode );
        }
        // After removeAll and add, revalidate recomputes the layout and repaint redraws the
        // column.
        repaint();
        revalidate();
    }

    private void applyFilter( DataList parents )
    {
        if ( filterKeys != null )
        {
            // Walks backwards, so removing an index never shifts the entries still to be visited.
            for (int t = parents.size() - 1; t >= 0; t--)
            {
                ReadCode term = (ReadCode)parents.get( t );
                if ( !filterKeys.contains( term ) )
                {
                    parents.remove( t );
                }
            }
        }
    }

    public void setFilter( DataList medicableTerms )
    {
        // A null argument keeps any existing filter. filterKeys stays null, meaning no filtering,
        // until a non-null list arrives; it then holds every descendant of the given terms.
        if ( medicableTerms != null )
        {
            filterKeys = ReadCode.getAllDescendants( medicableTerms );
        }
    }

    private ReadCodeSearchPanel listener = null;

    private final BasePanel termsPanel = new BasePanel();
    private final AnimatedScrollPane termsScroll = new AnimatedScrollPane( termsPanel, 20, 31 );
    private final BasePanel headerPanel = new BasePanel();
    private final ScreenButton backButton = new ScreenButton();
    private HashSet filterKeys = null;
}
