/*
 * Checks that an HtmlLabel wraps "Diabetes type I" at a width that fits "Diabetes type" plus "I"
 * but not the space between them, by comparing its height at that width with its height at 1000.
 */
package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Font;
import java.awt.FontMetrics;

import org.junit.jupiter.api.Test;

/** Wrapped HTML labels (record and planner text): lines break at the spaces between words. */
class TextRunTest
{
	@Test
	void aSpaceThatDoesNotFitWrapsTheNextWord()
	{
		HtmlLabel label = new HtmlLabel();
		WidgetUtils.setFontStyle(label, Font.PLAIN);
		label.setPlainText("Diabetes type I");
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		// Skipped unless a space is wider than "I", so the chosen width is narrower than "Diabetes
		// type" plus a space.
		assumeTrue(metrics.stringWidth("I") < metrics.stringWidth(" "));
		// At width 1000 the whole text fits on one line, which gives the one-line height.
		int oneLine = label.updateHeightForWidth(1000);
		int height = label.updateHeightForWidth(metrics.stringWidth("Diabetes type") + metrics.stringWidth("I"));
		assertTrue(height > oneLine, "height " + height + " of one line " + oneLine);
	}
}
