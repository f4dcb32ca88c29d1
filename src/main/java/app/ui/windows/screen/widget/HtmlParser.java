package app.ui.windows.screen.widget;

import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import app.clinical.CollectionUtils;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.HtmlText;
import app.clinical.StringUtils;
import app.clinical.TextSanitizer;

/**
 * This class extends javax.swing.text.html.HTMLEditorKit.ParserCallback in order to
 * capture callbacks while an HTML String is being parsed.
 */
public class HtmlParser extends HTMLEditorKit.ParserCallback {


    /**
     * Parses the supplied HTML text to a list of lines, each comprised of text runs.
     *
     * @param html
     *            the HTML text to parse
     * @return the list of lines the text has been broken into
     */
    public static DataList parse(String html) {

        // collapse repeated paragraph tags
        html = StringUtils.replace(html, "<P><P>", "<P>");
        // Only exact, upper-case doubled paragraph tags are collapsed.
        html = StringUtils.replace(html, "</P></P>", "</P>");

        // An empty document gives no paragraphs.
        if (html.equals("<HTML></HTML>") || html.equals(HtmlText.htmlOpenLower + "</html>")) {
            return new DataList(0);
        }

        // Text that does not open with an html tag is not parsed; it becomes one paragraph with
        // one unstyled run.
        if (!html.startsWith("<HTML>") && !html.startsWith(HtmlText.htmlOpenLower)) {
            DataList oneParagraph = new DataList(1);

            DataList oneRun = new DataList(1);
            oneRun.add(new TextRun(html));

            oneParagraph.add(oneRun);
            return oneParagraph;
        }

        ParserDelegator parserDelegator = new ParserDelegator();
        StringReader stringReader = new StringReader(html);
        // A new callback for every parse, because it collects state while parsing.
        HtmlParser parser = new HtmlParser();

        try {
            // true tells the parser to ignore any charset declaration in the text.
            parserDelegator.parse(stringReader, parser, true);
        } catch (Throwable ex) {
            DiagnosticLog.logWithHeader("Failed to parse html. Original text: " + html);
            DiagnosticLog.logException(ex);
            // A parse failure returns null, not an empty list, so callers must handle null.
            return null;
        }

        return parser.finish();
    }


    /** Text waiting to be added to the next text run. */
    private String pendingText = null;


    /** A stack of HTML styles applied to the current text. */
    private DataList styleStack = new DataList(5);


    /** The current list of lines being populated as the HTML is parsed. */
    private DataList lines = new DataList();


    /** The current line being parsed. */
    private DataList currentLine = new DataList();


    /** Constructs an HTML parser for parsing text added to a JLabel. */
    private HtmlParser() {
    }


    /**
     * Captures the text of a tag-enclosed block.
     *
     * @param data
     *            an array of characters representing the text
     * @param pos
     *            the zero-based index of the text in the original stream
     */
    @Override
    public void handleText(char[] data, int pos) {
        // Text can arrive in several callbacks; it builds up until it is flushed into a run.
        if (pendingText == null) {
            pendingText = new String(data);
        } else {
            pendingText += new String(data);
        }
    }


    /**
     * Captures a start and end tag without content between the tags.
     *
     * @param t
     *            the HTML tag type
     * @param attributes
     *            any attributes of the tag
     * @param pos
     *            the position of the tag in the byte stream
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet attributes, int pos) {
        // Only line breaks matter here; other empty tags are ignored.
        if (t.equals(HTML.Tag.BR)) {
            endLine();
        }
    }


    /**
     * End the current wrapped line of text.
     */
    @SuppressWarnings("synthetic-access")
    private void endLine() {
        // Flush first so text before the break stays on the line being ended.
        flushText();
        lines.add(currentLine);
        currentLine = new DataList();
    }


    /**
     * Captures the beginning of an HTML tag.
     *
     * @param t
     *            the HTML tag type
     * @param attributes
     *            any attributes of the tag
     * @param pos
     *            the position of the tag in the byte stream
     */
    @Override
    public void handleStartTag(HTML.Tag t, MutableAttributeSet attributes, int pos) {
        // Flush first so earlier text keeps the outer style.
        if (t.equals(HTML.Tag.B) || t.equals(HTML.Tag.I) || t.equals(HTML.Tag.FONT)) {
            flushText();
            HtmlStyle style = new HtmlStyle(t, attributes);
            styleStack.add(style);

        } else if (t.equals(HTML.Tag.P)) {
            // paragraph tag: end the current line if there is already text
            if (!CollectionUtils.isEmpty(lines) || !CollectionUtils.isEmpty(currentLine)) {
                endLine();
            }
        }
    }


    /** Adds the current pending text to the text wrapping list. */
    @SuppressWarnings("synthetic-access")
    private void flushText() {
        if (pendingText != null) {
            addRun();
        }
    }


    /**
     * Captures the end of an HTML tag.
     *
     * @param t
     *            the HTML tag type
     * @param pos
     *            the position of the tag in the byte stream
     */
    @Override
    public void handleEndTag(HTML.Tag t, int pos) {
        if (t.equals(HTML.Tag.B) || t.equals(HTML.Tag.I) || t.equals(HTML.Tag.FONT)) {
            // Text up to the closing tag takes the style, then the most recent style is popped,
            // which assumes tags are properly nested.
            flushText();
            styleStack.pollLast();
        }

        // A block end flushes text into the current line but does not end the line.
        if (pendingText != null && t.isBlock()) {
            addRun();
        }
    }


    /**
     * Creates a text run based on the current pending text and adds it to the lines
     * list.
     */
    @SuppressWarnings("synthetic-access")
    private void addRun() {
        boolean bold = false;
        boolean italics = false;
        String colour = null;
        String backgroundColour = null;
        int styleCount = styleStack.size();

        // Styles apply from the outermost to the innermost, so inner colours win; bold and italic
        // stay on once any level sets them.
        for (int i = 0; i < styleCount; ++i) {
            HtmlStyle style = (HtmlStyle)styleStack.get(i);
            bold = style.inheritBold(bold);
            italics = style.inheritItalic(italics);
            colour = style.colourOr(colour);
            colour = TextSanitizer.sanitize(colour);
            backgroundColour = style.backgroundOr(backgroundColour);
            backgroundColour = TextSanitizer.sanitize(backgroundColour);
        }

        TextRun run = new TextRun(pendingText);
        run.setBold(bold);
        run.setItalic(italics);
        run.setColour(colour);
        run.setBackgroundColour(backgroundColour);

        pendingText = null;
        currentLine.add(run);
    }


    /**
     * Returns the lines of text wrapping result.
     *
     * @return the results of the parser's work
     */
    public DataList finish() {
        // Text after the last break still forms a final line.
        if (!CollectionUtils.isEmpty(currentLine)) {
            lines.add(currentLine);
        }

        lines.trimToSize();
        return lines;
    }
}
