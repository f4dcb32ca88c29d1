package app.ui.windows.screen.widget;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import app.clinical.CollectionUtils;
import app.clinical.DataList;
import app.clinical.HtmlText;
import app.clinical.StringUtils;

/** A reusable label capable of displaying HTML text. */
public class ReusableLabel extends JLabel {


    /** A pool of recycled labels. */
    private static DataList pool = new DataList();


    /** Creates a ReusableLabel. */
    public ReusableLabel() {
        super();
    }


    /**
     * Creates a ReusableLabel with a text label.
     *
     * @param text
     *            the text to display
     */
    public ReusableLabel(String text) {
        super(text);
    }


    /**
     * Creates a ReusableLabel with an image.
     *
     * @param image
     *            the image to display
     */
    public ReusableLabel(Icon image) {
        super(image);
    }


    /**
     * Sets the raw HTML text displayed on the label. Will not escape the HTML prior to
     * display.
     *
     * @param html
     *            the html to display
     */
    public void setRawHtml(String html) {
        setHtml(html, false);
    }


    /**
     * Changes the HTML text displayed on the label. Will always ensure the label text is
     * treated as HTML.
     *
     * @param html
     *            the text to display
     * @param escape
     *            whether to escape the HTML prior to setting
     */
    @SuppressWarnings("synthetic-access")
    public void setHtml(String html, boolean escape) {
        if (escape) {
            html = HtmlText.escapeHtml(html);
        }

        // Always wrapped so the label renders the text as HTML.
        html = HtmlText.wrapInHtml(html, false);
        setText(html);
    }


    /**
     * Sets the width of this label, expanding the height as necessary to fit the text.
     *
     * @param width
     *            the integer new width
     * @return the new height
     */
    public int layoutForWidth(int width) {

        // The view exists only while the label's text is HTML, so this must follow setting HTML
        // text.
        View view = (View)this.getClientProperty(BasicHTML.propertyKey);
        // A fixed width with no height lets the view report the height needed at that width.
        view.setSize(width, 0);
        float prefHeight = view.getPreferredSpan(View.Y_AXIS);
        // Round up so a fractional height is not clipped, e.g. 37.2 becomes 38.
        int intPrefHeight = (int)Math.ceil(prefHeight);
        this.setPreferredSize(new Dimension(width, intPrefHeight));
        return intPrefHeight;
    }


    /**
     * Shortens a string until it fits the specified constraints.
     *
     * @param str
     *            the string to cut
     * @param width
     *            the width to fit to
     * @param heightPx
     *            the height to fit to, in pixels
     */
    public void fitText(String str, int width, double heightPx) {
        // Starting at the maximum makes the loop run at least once.
        double currentHeight = Double.MAX_VALUE;
        str = HtmlText.textToHtmlWithBreaks(str);
        int maxLength = str.length();

        // Shortens the text by one character per pass, laying it out again each time, until it
        // fits the height.
        while (currentHeight > heightPx && maxLength >= 0) {
            str = StringUtils.truncate(str, maxLength);
            setText("<HTML>" + str + "</HTML>");
            layoutForWidth(width);
            currentHeight = this.getPreferredSize().getHeight();
            maxLength--;
        }
    }


    /** @return a label from the pool, or a new label if the pool is empty */
    public static ReusableLabel obtain() {
        if (CollectionUtils.isEmpty(pool)) {
            return new ReusableLabel();
        }

        // Taken from the end so no other entries shift.
        int index = pool.size() - 1;
        return (ReusableLabel)pool.remove(index);
    }


    /**
     * Recycles a label back into the pool.
     *
     * @param button
     *            the label to recycle
     */
    public static void recycle(ReusableLabel button) {
        // Detach from its container so obtain() hands out an unparented label; text and size are
        // not reset.
        Container parent = button.getParent();

        if (parent != null) {
            parent.remove(button);
        }

        // The pool is static, so labels are shared across every screen.
        pool.add(button);
    }
}
