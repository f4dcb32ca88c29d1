/*
 * Hands out font metrics for a default font and for bold, italic and bold-italic variants derived
 * from it, building each variant on first request and caching it. Metrics come from whichever of
 * the Graphics2D or the Component was passed to the constructor.
 */
package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import app.clinical.DiagnosticLog;

public class TextMetrics {
	private FontMetrics defaultMetrics = null;

	private FontMetrics smallMetrics = null;

	private FontMetrics largeMetrics = null;

	private FontMetrics combinedMetrics = null;

	private Graphics2D graphics = null;

	private Component component = null;

	public TextMetrics(FontMetrics defaultMetrics,
			Graphics2D graphics) {
		this.defaultMetrics = defaultMetrics;
		this.graphics = graphics;
	}

	public TextMetrics(FontMetrics defaultMetrics,
			Component component) {
		this.defaultMetrics = defaultMetrics;
		this.component = component;
	}

	public FontMetrics getDefaultMetrics() {
		return defaultMetrics;
	}

	public FontMetrics getSmallMetrics() {
		if (smallMetrics == null) {
			float size = -1;
			smallMetrics = createMetrics(WidgetUtils.deriveStyledFont(
					Font.BOLD, size, defaultMetrics.getFont()));
		}
		return smallMetrics;
	}

	private FontMetrics createMetrics(Font font) {
		FontMetrics result = null;
		// The graphics context wins when both are set; with neither, null is returned, and because
		// null is what gets cached, creation is tried again on each later call.
		if (graphics != null) {
			result = graphics.getFontMetrics(font);
		} else if (component != null) {
			result = component.getFontMetrics(font);
		} else {
			DiagnosticLog.logErrorMessage("Null graphics and component");
		}
		return result;
	}

	public FontMetrics getLargeMetrics() {
		if (largeMetrics == null) {
			float size = -1;
			largeMetrics = createMetrics(WidgetUtils.deriveStyledFont(
					Font.ITALIC, size, defaultMetrics.getFont()));
		}
		return largeMetrics;
	}

	public FontMetrics getCombinedMetrics() {
		if (combinedMetrics == null) {
			float size = -1;
			int style = Font.BOLD;
			// Italic is derived first and bold is then applied to that font, so the cached metrics
			// carry both styles.
			Font sourceFont = WidgetUtils.deriveStyledFont(Font.ITALIC, size,
					defaultMetrics.getFont());
			Font targetFont = WidgetUtils.deriveStyledFont(style, size,
					sourceFont);
			combinedMetrics = createMetrics(targetFont);
		}
		return combinedMetrics;
	}

}
