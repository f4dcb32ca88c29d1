package app.clinical;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Vertical bar of the letters "#", a to z beside an option list. Pressing or dragging over a
 * letter scrolls the list to the options starting with it (the letter is passed lower case).
 */
public class AlphabetIndexBar extends JComponent {
    static final String LETTERS = "#abcdefghijklmnopqrstuvwxyz";

    private final OptionListPanel owner;

    public AlphabetIndexBar(OptionListPanel owner) {
        this.owner = owner;
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                owner.onLetter(letterAt(e.getY(), getHeight()));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                owner.onLetter(letterAt(e.getY(), getHeight()));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /** The letter drawn at this height of a bar this tall; above or below the bar clamps to the ends. */
    static char letterAt(int y, int height) {
        if (height <= 0) {
            return LETTERS.charAt(0);
        }
        int index = (int) ((long) y * LETTERS.length() / height);
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        return LETTERS.charAt(index);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.DARK_GRAY);
        g.setFont(getFont());
        FontMetrics metrics = g.getFontMetrics();
        int count = LETTERS.length();
        for (int i = 0; i < count; i++) {
            String letter = String.valueOf(LETTERS.charAt(i)).toUpperCase();
            int top = i * getHeight() / count;
            int cellHeight = getHeight() / count;
            int x = (getWidth() - metrics.stringWidth(letter)) / 2;
            int y = top + (cellHeight - metrics.getHeight()) / 2 + metrics.getAscent();
            g.drawString(letter, x, y);
        }
    }
}
