/*
 * Builds a fresh HtmlTextParser for each string, so parsed text and match state are never shared.
 */
package app.windows.util;

import app.clinical.ScreenProvider;
import app.clinical.ScreenView;

/**
 * Creates HtmlTextParser instances
 */
public final class HtmlTextParserFactory implements ScreenProvider {
	@Override
	public ScreenView createScreen(String string) {
		return new HtmlTextParser(string);
	}
}
