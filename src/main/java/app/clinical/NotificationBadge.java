/*
 * Paints a red filled circle with the count in bold white text centred on it, and opens the full
 * notifications list when a mouse button is released over it. setCount stores the number, sets the
 * tooltip and repaints, while paintComponent draws the capped text that countText gives.
 */
package app.clinical;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Red round badge showing a count, as the status bar shows for unread notifications; clicking it
 * shows them.
 */
public class NotificationBadge extends JComponent {
    private static final Color BADGE_COLOUR = new Color(204, 0, 0);
    private int count = 0;

    public NotificationBadge() {
        setFont(getFont() == null ? new Font(Font.SANS_SERIF, Font.BOLD, 11) : getFont().deriveFont(Font.BOLD, 11f));
        setPreferredSize(new Dimension(20, 20));
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                ImmediateNotificationsPanel.showAll();
            }
        });
    }

    public int getCount() {
        return count;
    }

    /** Shows this count; more than 99 shows as "99+". */
    public void setCount(int count) {
        this.count = count;
        // The tooltip keeps the exact number, so 150 shows in the tooltip while the badge itself
        // reads "99+".
        setToolTipText(String.valueOf(count));
        repaint();
    }

    static String countText(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The circle's diameter is the shorter side, and the circle is centred along the
            // longer side.
            int size = Math.min(getWidth(), getHeight());
            g2.setColor(BADGE_COLOUR);
            g2.fillOval((getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
            String text = countText(count);
            g2.setColor(Color.WHITE);
            g2.setFont(getFont());
            FontMetrics metrics = g2.getFontMetrics();
            // The y value is the top of a vertically centred line box plus the ascent, which
            // places the baseline so the text sits in the middle.
            g2.drawString(text, (getWidth() - metrics.stringWidth(text)) / 2, (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
        } finally {
            g2.dispose();
        }
    }
}
