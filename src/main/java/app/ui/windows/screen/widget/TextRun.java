package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import app.clinical.DataList;
import app.clinical.StringUtils;

/** A single run of text. */
public class TextRun {


    /** Whether the text of the run is bold. */
    private boolean bold = false;


    /** Whether the text of the run is italic. */
    private boolean italic = false;


    /** The colour of the run, or null for the default. */
    private String colour = null;


    /** The background colour of the run, or null for the default. */
    private String backgroundColour = null;


    /** The words in the text run that should be wrapped together. */
    private DataList words = null;


    /** The X position drawing stopped. */
    private int endX = 0;


    /** The index of the word where drawing broke. */
    private int breakIndex = 0;


    /** Any part of text carried over to the next run. */
    private String carry = null;


    /**
     * Creates a TextRun.
     *
     * @param string
     *            the text to display
     */
    public TextRun(String string) {
        this.words = StringUtils.splitTokens(string, " ", true);
        this.words.trimToSize();
    }


    /**
     * Creates a TextRun with a new list of words.
     *
     * @param words
     *            the words of this run
     */
    private TextRun(DataList words) {
        this.words = words;
        this.words.trimToSize();
    }


    /** @return whether the text is bold */
    public boolean isBold() {
        return bold;
    }


    /**
     * @param bold
     *            sets whether the text is bold
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }


    /** @return whether the text is italic */
    public boolean isItalic() {
        return italic;
    }


    /**
     * @param italic
     *            sets whether the text is italic
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }


    /** @return the colour of the text */
    public String getColour() {
        return colour;
    }


    /**
     * @param colour
     *            the colour of text to set
     */
    public void setColour(String colour) {
        this.colour = colour;
    }


    /** @return the colour of the text background */
    public String getBackgroundColour() {
        return backgroundColour;
    }


    /**
     * @param backgroundColour
     *            the colour of text background to set
     */
    public void setBackgroundColour(String backgroundColour) {
        this.backgroundColour = backgroundColour;
    }


    /** @return the X position the last painted text ended at */
    public int getEndX() {
        return endX;
    }


    /**
     * @param endX
     *            the X position the last painted text ended at
     */
    public void setEndX(int endX) {
        this.endX = endX;
    }


    /** @return the index of the word where drawing broke */
    public int getBreakIndex() {
        return breakIndex;
    }


    /**
     * @param breakIndex
     *            the index of the word where drawing broke
     */
    public void setBreakIndex(int breakIndex) {
        this.breakIndex = breakIndex;
    }


    /**
     * Splits the remainder of the text run into another text run for wrapping.
     *
     * @return the text run continuing to the right of the current break point
     */
    public TextRun split() {
        // The new run starts at the word where drawing broke; if that word was cut, its tail
        // replaces it.
        DataList newWords = new DataList(words, breakIndex);

        if (carry != null) {
            newWords.set(0, carry);
        }

        TextRun run = new TextRun(newWords);
        run.setBold(bold);
        run.setItalic(italic);
        run.setColour(colour);
        run.setBackgroundColour(backgroundColour);

        return run;
    }


    /**
     * Draws the text on a graphics context if it fits within a given distance.
     *
     * @param g
     *            the graphics context to draw to
     * @param width
     *            the maximum width of the line to fill
     * @param textMetrics
     *            the metrics used to display each style of text
     * @param wrap
     *            whether text should be wrapped, otherwise trimmed
     * @param paragraphStart
     *            whether this is the first text run of a paragraph
     * @return true if all the text was drawn to g, otherwise false
     */
    @SuppressWarnings("synthetic-access")
    public boolean drawFits(Graphics g, int width, TextMetrics textMetrics, boolean wrap, boolean paragraphStart) {

        // width is the space left on the line; endX and breakIndex record how far drawing got for
        // the caller and split().
        boolean drawn = true;
        int initialWidth = width;
        FontMetrics metrics = textMetrics.getDefaultMetrics();
        FontMetrics newMetrics = metrics;

        // Bold and italic pick their own metrics, and the font set on g comes from them, so
        // measuring and drawing agree.
        if (bold && italic) {
            newMetrics = textMetrics.getCombinedMetrics();
        } else if (bold) {
            newMetrics = textMetrics.getSmallMetrics();
        } else if (italic) {
            newMetrics = textMetrics.getLargeMetrics();
        }

        boolean fontChanged = false;
        boolean colorChanged = false;

        // Colour and font are changed only when needed; the flags tell applyStyle what to restore.
        if (g != null && !StringUtils.isEmpty(colour)) {
            g.setColor(WidgetUtils.opaqueColor(colour));
            colorChanged = true;
        }

        if (g != null && (bold || italic)) {
            g.setFont(newMetrics.getFont());
            fontChanged = true;
        }

        String wordCopy;
        int x = 0;
        int wordCount = words.size();

        for (int i = 0; i < wordCount; ++i) {
            // don't draw spaces at start
            wordCopy = (String)words.get(i);
            // Leading spaces of a paragraph are not drawn.
            if (x == 0 && paragraphStart && wordCopy.equals(" ")) {
                continue;
            }

            int splitWidth = newMetrics.stringWidth(wordCopy);

            // don't draw spaces at line wrap
            boolean wordFitted = splitWidth <= width;
            // A space that does not fit is dropped; when wrapping, the line breaks there and the
            // following word starts the next run.
            if (!wordFitted && wordCopy.equals(" ")) {
                if (wrap && i + 1 < wordCount) {
                    endX = x;
                    breakIndex = i + 1;
                    drawn = false;
                    break;
                }
                continue;
            }

            // Only the first word of a paragraph is cut by character, since moving it to a new
            // line would not help; e.g. "abcdef" may draw "abcd" and carry "ef". A single
            // character is drawn even if it is too wide, so cutting always ends.
            if (!wordFitted && i == 0 && paragraphStart && wrap) {
                carry = "";
                while (!wordFitted) {
                    int length = wordCopy.length();

                    if (length <= 1) {
                        wordFitted = true;
                        break;
                    }

                    carry = wordCopy.substring(length - 1, length) + carry;
                    wordCopy = wordCopy.substring(0, length - 1);
                    splitWidth = newMetrics.stringWidth(wordCopy);
                    wordFitted = splitWidth <= width;
                }
            }

            boolean trimmed = false;
            // Without wrapping, an overflowing word is drawn anyway and an ellipsis is put over
            // its end.
            if (!wordFitted && !wrap) {
                wordFitted = true;
                trimmed = true;
            }

            // Stop before this word; split() continues from breakIndex.
            if (!wordFitted) {
                endX = x;
                breakIndex = i;
                drawn = false;
                break;
            }

            int dx = splitWidth;

            if (g != null) {
                if (backgroundColour != null) {
                    Color bkg = WidgetUtils.opaqueColor(backgroundColour);
                    Color prev = g.getColor();
                    g.setColor(bkg);
                    // The background covers the full line height, from the ascent above the
                    // baseline.
                    g.fillRect(x, -newMetrics.getAscent(), splitWidth, newMetrics.getHeight());
                    g.setColor(prev);
                }

                // The baseline is at y = 0; the caller translates to the line position.
                g.drawString(wordCopy, x, 0);
            }

            x += dx;
            width -= dx;
            endX = x;

            // if the word was split, the carried part still needs a new text run

            if (carry != null) {
                endX = x;
                breakIndex = i;
                drawn = false;
                break;
            }

            if (trimmed) {
                String ellipsis = "...";
                // A trimmed line counts as completely full.
                endX = initialWidth;

                if (g != null) {
                    // Restore the default style first so the ellipsis uses the plain font;
                    // clearRect blanks the text beneath it.
                    applyStyle(g, metrics, colorChanged, fontChanged);

                    int ellipsisWidth = metrics.stringWidth(ellipsis);
                    int ellipsisX = initialWidth - ellipsisWidth;
                    int ellipsisAscent = metrics.getAscent();
                    int ellipsisHeight = metrics.getHeight();

                    g.clearRect(ellipsisX, -ellipsisAscent, ellipsisWidth, ellipsisHeight);
                    g.drawString(ellipsis, ellipsisX, 0);
                }

                break;
            }
        }

        // The changed flags are only set when g is non-null, so a null context never reaches the
        // setters here.
        applyStyle(g, metrics, colorChanged, fontChanged);
        return drawn;
    }


    /**
     * Applies the default style for a graphics context.
     *
     * @param g
     *            the graphics context to work on
     * @param metrics
     *            the default metrics to reset to
     * @param colorChanged
     *            true if the colour has been changed
     * @param fontChanged
     *            true if the font metrics have been changed
     */
    private void applyStyle(
            Graphics g,
            FontMetrics metrics,
            boolean colorChanged,
            boolean fontChanged) {

        if (fontChanged) {
            g.setFont(metrics.getFont());
        }

        if (colorChanged) {
            g.setColor(HtmlLabel.defaultColor);
        }
    }


    /** @return a string representation of this object */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        if (words != null) {
            result.append(words.toString());
        }

        result.append(", bold=" + bold);
        result.append(", italics=" + italic);
        result.append(", colour=" + colour);
        result.append(", backgroundColour=" + backgroundColour);

        return result.toString();
    }


    /** Resets state variables to allow drawing again. */
    public void reset() {
        // Must be called before each drawFits, since a leftover carry forces an early break.
        endX = 0;
        breakIndex = 0;
        carry = null;
    }
}
