/*
 * Shows one template as a bordered, clickable tile with an icon, the template name and the date of
 * its last entry. setSource fills the tile from a TemplateGroup and must run before any click or
 * icon lookup, since both use source. Clicking opens a new PreviousDataEntryScreen loaded with
 * that template, and entering and leaving the tile switch its background between mint and white.
 * The icon starts as whatever IconLoadTask.requestIcon returns, and the IconConsumer callback
 * setIcon can replace it.
 */
package app.clinical;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Display of a single template.
 */
public class TemplateButton extends BasePanel implements MouseListener, IconConsumer {

    /**
     * The default template icon.
     */
    private static Icon icon = IconFactory.sizedIcon("res\\windows\\patientRecord\\", "templates.png", 16, 16);

    /**
     * Interface supported by all templates.
     */
    private TemplateGroup source = null;

    /**
     * Default constructor.
     */
    public TemplateButton() {
        // Setup failures are logged, not thrown, so the constructor always returns.
        try {
            this.layoutButton();
            WidgetUtils.setFontSize((Component)this.titleLabel, 16.0F);
            this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
            this.setFocusable(true);
            this.setBackground(WidgetUtils.WHITE_COLOR);
            // The tile listens to its own mouse events; unInit removes this listener.
            this.addMouseListener(this);
        } catch (Throwable e1) {
            DiagnosticLog.logException(e1);
        }
    }

    /**
     * Method to build the components.
     */
    private void layoutButton() {
            // Alignment 0 is FlowLayout.LEFT, with 10-pixel gaps around the icon and the text.
            this.setLayout(new FlowLayout(0, 10, 10));
        // 0 is SwingConstants.CENTER.
        this.titleLabel.setVerticalAlignment(0);
            ColumnWrapLayout layout = new ColumnWrapLayout();
        this.textPanel.setLayout(layout);
        this.textPanel.add(this.titleLabel);
        this.textPanel.add(this.dataEntryLabel);
        this.textPanel.setOpaque(false);
        this.add(this.iconLabel);
        this.add(this.textPanel);
    }

    private final ReusableLabel titleLabel = new ReusableLabel("Title");

    private final ReusableLabel dataEntryLabel = new ReusableLabel("Last Data Entry");

    private final ReusableLabel iconLabel = new ReusableLabel();

    private final BasePanel textPanel = new BasePanel();

    /**
     * Standard mutator.
     */
    public void setSource(TemplateGroup src) {
        this.source = src;
        // The name is escaped before being wrapped in HTML tags, so its own characters show
        // literally.
        String title = HtmlText.escapeHtml(this.source.getTemplateName());
        String html = "<HTML>" + title + "</HTML>";
        this.titleLabel.setText(html);
        this.titleLabel.layoutForWidth(500);

        // Set the icon.
        Icon currentIcon = IconLoadTask.requestIcon(this, TemplateButton.icon);
        // The shared 16-by-16 template image is passed along with this tile as the consumer.
        this.iconLabel.setIcon(currentIcon);

        // Set the lookup date.
        FuzzyDate eventDateRead = src.getEventDate();
        // The text is built from the FuzzyDate's string form.
        this.dataEntryLabel.setText("Last entered " + eventDateRead);
    }

    /**
     * Override of base panel method.
     */
    @Override
    public void unInit() {
        // Drops the listener and the source before the base class cleans up.
        this.removeMouseListener(this);
        this.source = null;
        super.unInit();
    }

    /**
     * MouseListener event.
     */
    @Override
    public void mouseClicked(MouseEvent me) {

        /** Pop up the data entry panel.
         */
        PatientRecordScreen screen = MainWindow.getPatientRecordScreen();
        // A new screen is created for each click.
        PreviousDataEntryScreen entryScreen = new PreviousDataEntryScreen();
        entryScreen.loadTemplate(this.source);
        screen.showScreen(entryScreen);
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
        this.setBackground(WidgetUtils.MINT_COLOR);
        // The parent is repainted so the tile's new background is redrawn in place.
        this.getParent().repaint();
    }

    /**
     * MouseListener event.
     */
    @Override
    public void mouseExited(MouseEvent arg0) {
        this.setBackground(WidgetUtils.WHITE_COLOR);
        this.getParent().repaint();
    }

    /**
     * Override of IconConsumer method.
     */
    @Override
    public String getIconUniqueId() {
        // The template subtitle serves as the icon's key.
        return this.source.getTemplateSubtitle();
    }

    /**
     * Override of IconConsumer method.
     */
    @Override
    public int getIconType() {
        return 4;
    }

    /**
     * Override of IconConsumer method.
     */
    @Override
    public void setIcon(Icon icon) {
        this.iconLabel.setIcon(icon);
        // The tile is validated before repainting, so a differently sized icon gets laid out.
        this.validate();
        this.repaint();
    }

}
