/*
 * Overlay that lists section and subsection headings so the user can jump to one. showItems walks
 * the element list in order: each section heading goes straight into the content panel, and each
 * run of consecutive subsections goes into a grid row panel. onBeforeShow then shrinks the shared
 * column count until the rows fit the scroll pane's width. A click on a heading calls onSelect,
 * which closes the overlay and passes the entity to the listener stored by showItems. The Close
 * button path goes through onText.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * NavigationPanel displays a grid of section and subsection headings.
 *
 * Selecting a heading closes the panel and notifies the selection listener.
 */
public class NavigationPanel extends BasePanel implements TextListener
{
    /**
     * These values are compared with TemplateComponent.getTypeCode; -1 marks an element that the
     * navigation ignores.
     */
    public static final int SECTION_HEADING = 0;
    public static final int SUBSECTION_HEADING = 1;

    /**
     * Grid column count for subsection rows, shared by createConstraints and onBeforeShow; it
     * starts at 5 and only ever decreases.
     */
    private int columns = 5;
    /**
     * Every subsection row panel is kept here so onBeforeShow can re-grid it later.
     */
    private DataList rowPanels = new DataList();
    private SelectionHandler2 selectionListener = null;

    public NavigationPanel()
    {
        try
        {
            layoutComponents();

            this.hintLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
            WidgetUtils.setFontSize((Component) hintLabel, 16.0F);
            setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
            this.contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
            this.topBar.setOpaque(false);

            this.closeButton.setButtonIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Navigate.png",
                    false, false, IconFactory.alertColor, null));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout(0, 5));
        add(this.topBar, BorderLayout.NORTH);
        add(this.scrollPane, BorderLayout.CENTER);

        this.topBar.setLayout(new BorderLayout(0, 0));

        this.closeButton.setCaption("Close");
        this.closeButton.setPreferredSize(new Dimension(90, 45));
        this.topBar.add(this.closeButton, BorderLayout.EAST);
        this.topBar.add(this.hintLabel, BorderLayout.CENTER);
        this.hintLabel.setText("Choose a section or question");

        this.contentPanel.setLayout(
                new ColumnWrapLayout(
                    FlowLayout.LEFT, 5, 2, true, false));
    }

    private final BasePanel topBar = new BasePanel();
    private final BasePanel contentPanel = new BasePanel();
    /**
     * With horizontal scrolling disabled, content that is too wide has to be fixed by using fewer
     * columns.
     */
    private final AnimatedScrollPane scrollPane =
        new AnimatedScrollPane(this.contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    private final ActionButton closeButton = new ActionButton();
    private final ReusableLabel hintLabel = new ReusableLabel();

    /**
     * Example: the sequence section A, subsection a, subsection b, section B, subsection c yields
     * heading A, a row [a, b], heading B, then a row [c].
     */
    public void showItems(DataList elementList, SelectionHandler2 listener)
    {
        this.selectionListener = listener;

        BasePanel currentRowPanel = null;
        int panelIndex = 0;
        int sz = elementList.size();
        for (int i = 0; i < sz; i++)
        {
            TemplateComponent elem = (TemplateComponent) elementList.get(i);
            int itemType = elem.getTypeCode();
            // Elements of type -1 are skipped outright and do not end the current subsection row.
            if (itemType != -1)
            {
                if (itemType == SUBSECTION_HEADING)
                {
                    // Create a new row panel if needed
                    if (currentRowPanel == null)
                    {
                        // A row is created lazily on the first subsection after a section (or at
                        // the start), and its grid index restarts at 0.
                        currentRowPanel = createRowPanel();
                        panelIndex = 0;
                    }

                    NavigationHeading dlg = new NavigationHeading();
                    dlg.bindEntity(elem, this);
                    currentRowPanel.add(dlg, createConstraints(panelIndex));
                    panelIndex++;
                }
                else
                {
                    // Complete the currentRowPanel if necessary
                    if (currentRowPanel != null)
                    {
                        // This row is complete; add it to the contentPanel
                        WidgetUtils.equalizeChildSizes(currentRowPanel);
                        // A section heading, or any other non-skipped type, ends the current row;
                        // its children are made equal in size before it is added.
                        this.contentPanel.add(currentRowPanel);
                        currentRowPanel = null;
                    }

                    if (itemType == SECTION_HEADING)
                    {
                        // Add the SectionHeading to contentPanel
                        NavigationHeading dlg = new NavigationHeading();
                        dlg.bindEntity(elem, this);
                        this.contentPanel.add(dlg);
                    }
                }
            }
        }

        // A run of subsections at the very end has no following heading to close it, so it is
        // finished here.
        if (currentRowPanel != null)
        {
            // Add the current row to the contentPanel
            WidgetUtils.equalizeChildSizes(currentRowPanel);
            this.contentPanel.add(currentRowPanel);
        }
    }


    @Override
    public void onBeforeShow()
    {
        // Ensure there is enough space for all the NavigationHeadings to be shown

        int availableWidth = this.scrollPane.getWidth();
        JScrollBar sb = this.scrollPane.getVerticalScrollBar();
        if (sb != null) availableWidth -= sb.getWidth();

        // Use one column fewer
        this.columns--;

        // Reduce the columns until the content fits within the available width
        while (this.contentPanel.getWidth() > availableWidth && this.columns > 0)
        {
            // With the five starting columns the first pass re-grids at 4, then 3, and so on while
            // the content stays wider than the available width.
            int sz = this.rowPanels.size();
            for (int i = 0; i < sz; i++)
            {
                // Re-add all the children of the row panel with the current column count
                BasePanel p = (BasePanel) this.rowPanels.get(i);
                Component[] components = p.getComponents();
                // GridBagConstraints are fixed when a child is added, so each child is removed and
                // added again to move it to its new cell.
                p.removeAll();
                int len = components.length;
                for (int x = 0; x < len; x++)
                {
                    p.add(components[x], createConstraints(x));
                }
            }
            // Validation recomputes the content width that the loop condition tests next.
            validate();

            // Use one column fewer
            this.columns--;
        }
    }


    /**
     * Maps a child's index to a cell in reading order: with 5 columns, index 7 goes to column 2,
     * row 1.
     */
    private GridBagConstraints createConstraints(int panelIndex)
    {
        GridBagConstraints con = new GridBagConstraints();
        con.anchor = GridBagConstraints.NORTHWEST;

        int col = panelIndex % this.columns;
        int row = panelIndex / this.columns;
        con.gridx = col;
        con.gridy = row;
        con.insets = new Insets(2, 2, 2, 2);
        return con;
    }

    private BasePanel createRowPanel()
    {
        BasePanel currentRowPanel = new BasePanel();
        currentRowPanel.setOpaque(false);
        currentRowPanel.setLayout(new GridBagLayout());
        // Registering the row here is what lets onBeforeShow re-flow it.
        this.rowPanels.add(currentRowPanel);
        return currentRowPanel;
    }

    @Override
    public void onText(String actionCommand)
    {
        // "Close" is the only command acted on; anything else is just logged.
        if (actionCommand.equals("Close"))
        {
            close();
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    /**
     * Takes the overlay out of its container, then asks the MainWindow singleton to hide its modal
     * panel and repaint.
     */
    private void close()
    {
        Container c = getParent();
        if (c != null) c.remove(this);

        MainWindow mainFrame = MainWindow.getInstance();
        mainFrame.hideModalPanel();
        mainFrame.repaint();
    }


    /**
     * The overlay is closed before the listener runs; showItems must have stored a listener before
     * any heading can be selected.
     */
    public void onSelect(TemplateComponent ent)
    {
        // Hide the panel
        close();

        // Notify the selection listener
        this.selectionListener.onEvent(ent);
    }
}
