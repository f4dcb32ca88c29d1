/*
 * Clickable tile inside NavigationPanel that shows one section or subsection heading. bindEntity
 * resolves the entity's code to text, truncates it and centres it as HTML, then sizes the label by
 * heading type. Entering and leaving the tile swaps its background between mint and white. A click
 * passes the bound entity to the owning panel's onSelect. bindEntity must run before any click,
 * because mouseClicked uses the panel and entity it stores.
 */
package app.clinical;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * NavigationHeading shows a single section or subsection heading.
 *
 * It is only suitable being added to NavigationPanel.
 */
public class NavigationHeading extends BasePanel implements MouseListener
{
    /**
     * Heading text is cut to at most this many characters before it is wrapped in HTML.
     */
    private static final int MAX_TEXT_LENGTH = 30;

    private static final int SECTION_WIDTH = 250;
    private static final int SUBSECTION_WIDTH = 115;

    private NavigationPanel parent = null;
    private TemplateComponent entity = null;

    public NavigationHeading()
    {
        try
        {
            layoutComponents();

            WidgetUtils.setFontSize((Component) label, 16.0F);
            setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
            setFocusable(true);
            setBackground(WidgetUtils.WHITE_COLOR);

            addMouseListener(this);
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    private void layoutComponents()
    {
        this.label.setHorizontalAlignment(SwingConstants.CENTER);

        add(this.label);
    }

    private final ReusableLabel label = new ReusableLabel();

    public void bindEntity(TemplateComponent entity, NavigationPanel m)
    {
        this.parent = m;
        this.entity = entity;

        String txt = MiscUtils.lookupText(entity.getCode());
        txt = StringUtils.truncate(txt, MAX_TEXT_LENGTH);
        // The HTML CENTER wrapper centres the text line by line when the label wraps it.
        txt = "<HTML><CENTER>" + txt + "</CENTER></HTML>";
        this.label.setText(txt);

        // Section headings get the wide 250 layout at the constructor's 16-point font; subsection
        // headings drop to 9 points and a 115 width so several fit on a row.
        int type = entity.getTypeCode();
        if (type == NavigationPanel.SECTION_HEADING)
        {
            this.label.layoutForWidth(SECTION_WIDTH);
        }
        else if (type == NavigationPanel.SUBSECTION_HEADING)
        {
            WidgetUtils.setFontSize((Component) this.label, 9.0F);
            this.label.layoutForWidth(SUBSECTION_WIDTH);
        }
        else
        {
            // Any other type keeps the default font and gets no width layout, apart from the
            // logged error.
            DiagnosticLog.logErrorMessage("Invalid heading type " + type);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        this.parent.onSelect(this.entity);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Set the background of this element
        setBackground(WidgetUtils.MINT_COLOR);
        // The parent is repainted so the new background shows straight away.
        getParent().repaint();
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // Set the background on this element
        setBackground(WidgetUtils.WHITE_COLOR);
        getParent().repaint();
    }
}
