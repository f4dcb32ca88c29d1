package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;

import app.clinical.DataList;
import app.clinical.HtmlText;
import app.clinical.StringUtils;

/** A label that displays HTML styled text. */
public class HtmlLabel extends JComponent {


    /** The default colour for this label. */
    public static final Color defaultColor = Color.BLACK;


    /** The default font for this label. */
    private static final Font defaultFont = WidgetUtils.defaultLabelFont();


    /** The text displayed raw. */
    private String html = null;


    /** Each paragraph in the label's text. */
    private DataList paragraphs = null;


    /** Whether text should be wrapped. */
    private boolean wrap = true;


    /** Creates an HtmlLabel. */
    public HtmlLabel() {
        setForeground(HtmlLabel.defaultColor);
        setFont(HtmlLabel.defaultFont);
    }


    /**
     * Sets the plain text displayed on the label.
     *
     * @param text
     *            the text to display
     */
    public void setPlainText(String text) {
        setHtml(HtmlText.wrapInHtml(text, true));
    }


    /**
     * Sets the HTML text displayed on the label.
     *
     * @param html
     *            the text to display
     */
    public void setHtml(String html) {
        this.html = html;
        // Paragraphs are parsed once here; each layout works on a copy of them.
        this.paragraphs = HtmlParser.parse(html);

        // Placeholder size: 10 px wide and one line of a bold variant tall, until computeHeight
        // replaces it.
        FontMetrics metrics = getFontMetrics(WidgetUtils.deriveStyledFont(Font.BOLD, -1f, getFont()));
        int height = metrics.getHeight();
        setPreferredSize(new Dimension(10, height));
    }


    /**
     * Sets the HTML text displayed on the label. If the text is null or blank, the label
     * is hidden.
     *
     * @param html
     *            the text to display
     */
    public void setHtmlOrHide(String html) {
        if (StringUtils.isBlank(html)) {
            // Clearing the text as well keeps a later show from painting stale content.
            setHtml("");
            setVisible(false);
        } else {
            setHtml(html);
            setVisible(true);
        }
    }


    /**
     * Updates the preferred size of the label.
     */
    public void updatePreferredSize() {
        // A null width means no wrapping; the preferred width becomes the longest line.
        computeHeight((Integer)null);
    }


    /**
     * Updates the size of the label based on a particular display width.
     *
     * @param width
     *            the width to apply when calculating the preferred size
     * @return the calculated height of the label
     */
    public int updateHeightForWidth(int width) {
        return computeHeight(width);
    }


    /**
     * Computes the height of the label for a particular width.
     *
     * @param width
     *            the width to use when computing the height
     * @return the calculated height
     */
    private int computeHeight(Integer width) {
        FontMetrics metrics = getFontMetrics(getFont());
        TextMetrics textMetrics = new TextMetrics(metrics, this);
        Insets insets = getInsets();
        int borderWidth = insets.left + insets.right;
        int borderHeight = insets.top + insets.bottom;
        int innerWidth;

        if (width == null) {
            // An unlimited width keeps every paragraph on one line.
            innerWidth = Integer.MAX_VALUE;
        } else {
            innerWidth = width.intValue() - borderWidth;
        }

        // A null graphics context measures without drawing.
        int[] lines = layoutLines(null, textMetrics, innerWidth);
        int preferredWidth;

        if (width == null) {
            preferredWidth = lines[0] + borderWidth;
        } else {
            // With a given width, the preferred width is that width, insets included.
            preferredWidth = width.intValue();
        }

        int preferredHeight = lines[1] + borderHeight;
        setPreferredSize(new Dimension(preferredWidth, preferredHeight));
        return preferredHeight;
    }


    /**
     * Draws the paragraphs of text on the screen.
     *
     * @param g
     *            the graphics context to draw on
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        FontMetrics metrics = g2d.getFontMetrics(g2d.getFont());
        TextMetrics textMetrics = new TextMetrics(metrics, g2d);
        Insets insets = this.getInsets();
        int dx = insets.left;
        int dy = insets.top;
        int borderWidth = insets.left + insets.right;
        int innerWidth = this.getWidth() - borderWidth;
        // Draw inside the insets, then undo the shift so the caller's context is left unchanged.
        g.translate(dx, dy);
        layoutLines(g, textMetrics, innerWidth);
        g.translate(-dx, -dy);
    }


    /**
     * Calculates or displays a layout of the paragraphs of text.
     *
     * @param g
     *            the graphics context to draw on, or null to calculate
     * @param textMetrics
     *            the metrics used to display each style of text
     * @param maxWidth
     *            the maximum width of a line
     * @return the maximum width and total height of all text, in pixels
     */
    @SuppressWarnings("synthetic-access")
    private int[] layoutLines(
            Graphics g,
            TextMetrics textMetrics,
            int maxWidth) {

        int width = -1;
        FontMetrics metrics = textMetrics.getSmallMetrics();
        int lineHeight1 = metrics.getAscent();
        int lineHeight2 = metrics.getLeading();
        int lineHeight3 = metrics.getDescent();

        // No width or no text gives a size of maxWidth by one ascent.
        if (maxWidth <= 0 || html == null) {
            return new int[] { maxWidth, lineHeight1 };
        }

        int y = 0;
        // x is the space still free on the current line, so the width used is maxWidth - x.
        int x = maxWidth;
        // Wrapping inserts new paragraphs, so work on a copy and leave the parsed list for the
        // next layout.
        DataList paragraphCopy = new DataList(paragraphs);

        for (int i = 0; i < paragraphCopy.size(); ++i) {
            y += lineHeight1;
            // Move back to the left margin and down to the next baseline; on the first pass
            // nothing has been used yet.
            int widthUsed = maxWidth - x;
            width = Math.max(width, widthUsed);

            if (g != null) {
                g.translate(-widthUsed, lineHeight1);
            }

            x = maxWidth;
            DataList textRuns = (DataList)paragraphCopy.get(i);
            int runCount = textRuns.size();

            for (int j = 0; j < runCount; ++j) {
                TextRun run = (TextRun)textRuns.get(j);
                // Runs are reused on every layout, so clear the break state left by the previous
                // pass.
                run.reset();

                // The part that does not fit, plus the runs after it, becomes a new paragraph;
                // size() is read again so the loop reaches it next.
                if (!run.drawFits(g, x, textMetrics, wrap, j == 0)) {
                    TextRun carry = run.split();
                    DataList newParagraph = new DataList();
                    newParagraph.add(carry);
                    newParagraph.appendFrom(j + 1, textRuns);
                    paragraphCopy.add(i + 1, newParagraph);
                    break;
                }

                int pixelCount = run.getEndX();
                x -= pixelCount;

                if (g != null) {
                    g.translate(pixelCount, 0);
                }
            }

            // A full line is ascent + leading + descent; the ascent was added at the top of the
            // loop.
            int lineHeight = lineHeight2 + lineHeight3;
            y += lineHeight;

            if (g != null) {
                g.translate(0, lineHeight);
            }
        }

        int lastLineWidth = maxWidth - x;
        width = Math.max(width, lastLineWidth);

        if (g != null) {
            // Return the context to where it started.
            g.translate(-lastLineWidth, -y);
        }

        return new int[] { width, y + 1 };
    }


    /** @return true if lines of text should wrap, false if they should be trimmed */
    public boolean isWrap() {
        return wrap;
    }


    /**
     * @param wrap
     *            sets whether lines of text should wrap
     */
    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }


    /** @return the text displayed raw */
    public String getHtml() {
        return html;
    }


    /** @returns a string representation of the HtmlLabel */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(super.toString());
        result.append(", HTML=" + html);
        return result.toString();
    }
}
