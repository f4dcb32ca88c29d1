package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * A panel for documents. It is a simple concatenation of a panel with a label that can be clicked to expand/contract
 * the panel.
 */
public final class TemplateItem extends BasePanel implements MouseListener, TextFormatter {

    /**
     * Whether the entries are expanded.
     */
    private boolean expanded = false;

    /**
     * Toggler label.
     */
    private ReusableLabel toggleLabel = null;

    /**
     * Highlighter for the template title.
     */
    private SearchHighlighter highlighter = null;

    /**
     * Constructor.
     */
    public TemplateItem() {
        this.layoutItem();
    }

    /**
     * Load the panel for the specified document and template.
     */
    public void load(TemplateGroup tg, Event event, Long templateId) {

            /** Connect elements.
             */
            this.addMouseListener(this);
        // Both listeners are removed again in unInit.
        this.headerLabel.addMouseListener(this);

            // Load the child panel.
            Template tmp = Template.findTemplate(tg.getTemplateId(), templateId);
            // No title is shown because this item's header serves as the title.
            this.childPanel.load(tg, event, tmp, false);

            // Set the label.
            Icon liconic = IconFactory.effectIcon("res\\windows\\patientRecord\\", "templates.png", true, true, null, 0.75f);
            this.headerLabel.setIcon(liconic);
        String labelValue = tmp.getName2();
        this.highlighter = new SearchHighlighter(DataList.singleton(labelValue), true);
        this.refreshText();

            // Update the text.
            this.updateToggle();

        }

    /**
     * Build the components.
     */
    private void layoutItem() {
        this.setLayout(new BorderLayout(0, 0));
        this.add(this.textPanel, "Center");
        this.headerLabel.setPreferredSize(new Dimension(50, 30));
        this.headerLabel.setVerticalAlignment(1);
        this.add(this.headerLabel, "West");
    }

    private final ReusableLabel headerLabel = new ReusableLabel();

    private final HtmlLabel textPanel = new HtmlLabel();

    private final EntryGroup childPanel = new EntryGroup();

    /**
     * Method to refresh the text.
     */
    private void refreshText() {
        String labelText = (String)this.highlighter.getDisplayColumns().firstValue();
        this.textPanel.setPlainText(labelText);
    }

    /**
     * Standard field accessor.
     */
    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Standard field mutator.
     */
    public void setExpanded(boolean value) {
        this.expanded = value;
        this.updateToggle();
    }

    /**
     * Method to refresh on expand/contract.
     */
    private void updateToggle() {

        /** Remove any current label.
         */
        if (this.toggleLabel != null) {
            // Keeps a single toggle label in the East slot.
            this.remove(this.toggleLabel);
        }

           /** Add the required toggling label.
           */
            if (this.expanded) {
                Icon dotIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Minus.gif");
                this.toggleLabel = new ReusableLabel(dotIcon);
            } else {
                Icon plusIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Plus.gif");
                this.toggleLabel = new ReusableLabel(plusIcon);
            }
            this.add(this.toggleLabel, "East");

           /** Adjust the child panel as needed.
           */
        BasePanel dials = (BasePanel)this.getParent();
            if (dials != null) {
                if (this.expanded) {
                    // The fast component cache is turned off before inserting into the parent.
                    dials.setUseFastComponentCache(false);
                int slot = WidgetUtils.indexInParent((Component)this);
                    // Inserts the child directly after this item, for example an item at index 3
                    // puts its entries at 4.
                    dials.add(this.childPanel, ++slot);
                } else {
                    // Removing a component that is not a child does nothing, so collapsing twice
                    // is harmless.
                    dials.remove(this.childPanel);
                }
                dials.revalidate();
            // This parent's text is rebuilt because the entries beside it have changed.
            if (dials instanceof RecordHeaderPanel) {
                ((RecordHeaderPanel)dials).buildText();
            }
            }
        }

    /**
     * MouseListener event.
     */
    @Override
    public void mouseClicked(MouseEvent me) {

        /** Check if we are on the label.
         */
            Point mousePos = null;
        // A NullPointerException from the lookup is treated as the pointer being off the header.
        try {
            mousePos = this.headerLabel.getMousePosition();
        }
        catch (NullPointerException ne) {
        }
            // A click on the header shows a message and does not toggle.
            if (mousePos != null) {
                WidgetUtils.showMessage("Template");
            return;
            }

           /** Handle expansion.
           */
            this.setExpanded(!this.expanded);
        // Colours by the new state, after the toggle.
        this.updateBackground();
    }

    /**
     * MouseListener event.
     */
    @Override
    public void mousePressed(MouseEvent arg0) {
    }

    /**
     * MouseListener event.
     */
    @Override
    public void mouseReleased(MouseEvent arg0) {
    }

    /**
     * MouseListener event.  Called when mouse enters some part of the panel. Not nec. containing label component.
     */
    @Override
    public void mouseEntered(MouseEvent arg0) {

        /** Check if we are on the label.
         */
            Point mousePos = null;
        try {
            mousePos = this.headerLabel.getMousePosition();
        }
        catch (NullPointerException ne) {
        }
            // Entering over the header leaves the background unchanged.
            if (mousePos != null) {
            return;
            }

           /** Handle selection.
           */
        this.updateBackground();
    }

    /**
     * MouseListener event.
     */
    @Override
    public void mouseExited(MouseEvent arg0) {
        // A null background makes the panel use its parent's background.
        this.setBackground(null);
        Container ancestor = this.getParent();
        if (ancestor != null) {
            ancestor.repaint();
        }
    }

    /**
     * Helper method.
     */
    private void updateBackground() {

        /** Determine the new background.
         */
        if (!this.expanded) {
            // Green marks a collapsed item and blue an expanded one.
            this.setBackground(WidgetUtils.HIGHLIGHT_GREEN_COLOR);
        } else {
            this.setBackground(WidgetUtils.HIGHLIGHT_BLUE_COLOR);
        }

           /** Repaint all as needed.
           */
        PatientRecordScreen screen = MainWindow.getPatientRecordScreen();
            // The screen may be null, for example before it exists.
            if (screen != null) {
                screen.repaint();
            }

    }

    /**
     * Override of base panel method.
     */
    @Override
    public void unInit() {
        super.unInit();
        this.removeMouseListener(this);
        this.headerLabel.removeMouseListener(this);
    }

    /**
     * Method to refresh the text using the provided search value.
     */
    @Override
    public int parseCount(String fragment) {
        // Counts matches in the title only; the entries are searched through the child panel.
        int count = this.highlighter.highlightMatches(fragment);
        this.refreshText();
        this.invalidate();
        return count;
    }

    /**
     * Standard method to build all searchable text.
     */
    @Override
    public void appendTo(StringBuilder buffer) {
        this.highlighter.buildSearchableText(buffer);
        // Child will be added independently of this method.
    }

}
