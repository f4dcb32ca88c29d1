package app.ui.windows.screen.widget;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

import app.clinical.DiagnosticLog;
import app.clinical.TextSanitizer;

/** Display properties for HTML text. */
class HtmlStyle {


    /** Whether the HTML is bold. */
    private boolean bold = false;


    /** Whether the HTML is italic. */
    private boolean italic = false;


    /** The font colour, or null to use the default. */
    private String colour = null;


    /** The background colour, or null to use the default. */
    private String backgroundColour = null;


    /**
     * Creates an HtmlStyle from an HTML tag and attributes.
     *
     * @param t
     *            the HTML tag
     * @param attributes
     *            the attributes of the tag
     */
    public HtmlStyle(HTML.Tag t, MutableAttributeSet attributes) {

        if (t.equals(HTML.Tag.B)) {
            bold = true;
        } else if (t.equals(HTML.Tag.I)) {
            italic = true;
        } else if (t.equals(HTML.Tag.FONT)) {
            // The colour attribute may be absent, which leaves colour null.
            colour = (String)attributes.getAttribute(HTML.Attribute.COLOR);
            colour = TextSanitizer.sanitize(colour);
            String tempColour = (String)attributes.getAttribute(HTML.Attribute.STYLE);
            // A background is only read when the style starts with exactly this upper-case prefix;
            // the rest is taken as the colour.
            if (tempColour != null && tempColour.startsWith("BACKGROUND-COLOR: ")) {
                backgroundColour = tempColour.substring("BACKGROUND-COLOR: ".length());
                backgroundColour = TextSanitizer.sanitize(backgroundColour);
            }
        } else {
            DiagnosticLog.logErrorMessage("Unexpected tag " + t);
        }
    }


    /**
     * Gets the bold property, inheriting a previous value.
     *
     * @param inherited
     *            the bold property of the parent context
     * @return the applicable bold property
     */
    public boolean inheritBold(boolean inherited) {
        // A nested tag can add bold but never remove it.
        if (bold) {
            return true;
        }

        return inherited;
    }


    /**
     * Gets the italic property, inheriting a previous value.
     *
     * @param inherited
     *            the italic property of the parent context
     * @return the applicable italic property
     */
    public boolean inheritItalic(boolean inherited) {
        if (italic) {
            return true;
        }

        return inherited;
    }


    /**
     * Gets the colour property, inheriting a previous value.
     *
     * @param inherited
     *            the colour property of the parent context
     * @return the applicable colour property
     */
    public String colourOr(String inherited) {
        // A colour set here overrides the inherited one; null passes the inherited colour through.
        if (colour != null) {
            return colour;
        }

        return inherited;
    }


    /**
     * Gets the background colour property, inheriting a previous value.
     *
     * @param inherited
     *            the background colour property of the parent context
     * @return the applicable background colour property
     */
    public String backgroundOr(String inherited) {
        if (backgroundColour != null) {
            return backgroundColour;
        }

        return inherited;
    }
}
