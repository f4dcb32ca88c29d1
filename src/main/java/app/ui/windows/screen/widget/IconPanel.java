package app.ui.windows.screen.widget;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/** A panel which displays an icon. */
public class IconPanel extends BasePanel {


    /** The icon to display. */
    private Icon icon = null;


    /**
     * Paints the icon centred on the panel, or the plain panel if there is no icon.
     *
     * @param g
     *            the graphics context to draw to
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public void paintComponent(Graphics g) {
        if (icon == null) {
            // With no icon the panel paints normally.
            super.paintComponent(g);
            return;
        }

        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        int panelWidth = this.getWidth();
        int panelHeight = this.getHeight();
        // Centred; an icon larger than the panel gets negative offsets and is clipped equally on
        // both sides.
        int x = (panelWidth - iconWidth) / 2;
        int y = (panelHeight - iconHeight) / 2;
        icon.paintIcon(this, g, x, y);
    }


    /**
     * Sets the icon to be displayed.
     *
     * @param icon
     *            the icon to display
     */
    public void setIcon(Icon icon) {
        // A null icon keeps the previous preferred size.
        if (icon != null) {
            int iconWidth = icon.getIconWidth();
            int iconHeight = icon.getIconHeight();
            setPreferredSize(new Dimension(iconWidth, iconHeight));
        }

        this.icon = icon;
    }

    /** Same as setIcon. */
    public void displayIcon(Icon icon) {
        setIcon(icon);
    }
}
