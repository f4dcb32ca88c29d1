/*
 * Turns an HTML string into plain text and can record where a search string occurs in it. getHtml
 * runs the Swing parser over the stored HTML, and the parser calls back handleText and
 * handleSimpleTag to build the text. setHtml must be called before getHtml for match positions to
 * be collected into the list that getItems returns; without it getItems gives null.
 */
package app.windows.util;

import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import app.clinical.DiagnosticLog;
import app.clinical.DataList;
import app.clinical.HtmlText;
import app.clinical.ScreenView;

public class HtmlTextParser extends HTMLEditorKit.ParserCallback implements ScreenView {
	private StringBuilder text = new StringBuilder();
	private String html = null;
	private String searchText = null;
	private DataList matchPositions = null;

	public HtmlTextParser(String html) {
		this.html = html;
	}

	@Override
	public StringBuilder getHtml() {
		ParserDelegator parser = new ParserDelegator();
		StringReader reader = new StringReader(html);
		try {
			// The true argument tells the Swing parser to ignore any charset declared inside the
			// HTML itself.
			parser.parse(reader, this, true);
		} catch (Throwable e) {
			DiagnosticLog.logWithHeader("Failed to parse html. Original text: " + html);
			DiagnosticLog.logException(e);
			// Any parse failure is logged together with the source HTML and yields null instead of
			// partly built text.
			return null;
		}
		return text;
	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
		if (tag.equals(HTML.Tag.BR)) {
			text.append("\n");
		}
	}

	@Override
	public void handleText(char[] data, int pos) {
		// Separate text runs are joined with a space unless the text so far ends in a line break,
		// such as one added for a BR tag.
		if (text.length() != 0) {
			int lastCharIndex = text.length() - 1;
			char lastChar = text.charAt(lastCharIndex);
			if (lastChar != '\n') {
				text.append(" ");
			}
		}
		text.append(data);
		if (searchText != null) {
			String testData = new String(data);
			// find the index of matching text within the current token
			int index = testData.indexOf(searchText);
			while (index > -1) {
				String textBeforeMatch = testData.substring(0, index);
				// deal with escaped chars in the html
				int extraStartPos = HtmlText.escapeHtml(textBeforeMatch).length();
				// The recorded offset is the run's parser position plus the length of the escaped
				// form of the text before the match.
				matchPositions.add(pos + extraStartPos);
				// The next search starts after the end of this match, so overlaps are not counted:
				// "aa" in "aaa" is recorded once.
				index = testData.indexOf(searchText, index + searchText.length());
			}
		}
	}

	/**
	 * @see app.clinical.ScreenView#setHtml(String)
	 */
	@Override
	public void setHtml(String searchText) {
		this.searchText = searchText;
		matchPositions = new DataList();
	}

	/**
	 * @see app.clinical.ScreenView#getItems()
	 */
	@Override
	public DataList getItems() {
		return matchPositions;
	}
}
