/*
 * Each paint works on a fresh copy of one shared PathShape, so scaling and translation never pile
 * up across repaints. The panel is not opaque, so only the filled shape covers what lies behind
 * it.
 */
package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * paints the path shape scaled to fit and centred, in the theme colour with
 * the parent's background alpha.
 */
public class ShapePanel extends BasePanel {
	private PathShape shape = new PathShape();
	public static final int red = 30;
	public static final int green = 84;
	public static final int blue = 148;
	/**
	 * themeColor is fully opaque; painting rebuilds the colour from the same three components with
	 * the parent's alpha.
	 */
	public static final Color themeColor = new Color(red, green, blue);

	public ShapePanel() {
		super();
		this.setOpaque(false);
	}

	@Override
	public void paintComponent(Graphics aGc) {
		super.paintComponent(aGc); // clears background

		PathShape copy = shape.copy();
		Rectangle bounds = copy.getBounds();
		float drawWidth = (float) bounds.getWidth();
		float width = (float) getWidth();
		float drawHeight = (float) bounds.getHeight();
		float height = (float) getHeight();
		// The smaller ratio keeps the whole outline inside: bounds 100 by 200 in a 300 by 300
		// panel give ratios 3 and 1.5, so scale 1.5, a drawn size of 150 by 300, a left pad of 75
		// and no top pad.
		float scaleByX = width / drawWidth;
		float scaleByY = height / drawHeight;
		float scale = Math.min(scaleByX, scaleByY);

		// Scaling is applied before the translation, so the pads are in panel pixels.
		copy.transform(AffineTransform.getScaleInstance(scale, scale));
		int scaledWidth = (int) (drawWidth * scale);
		int scaledHeight = (int) (drawHeight * scale);
		int margWidth = (int) (width - scaledWidth);
		int padWidth = margWidth / 2;
		int padHeight = (int) ((height - scaledHeight)) / 2;
		copy.transform(AffineTransform.getTranslateInstance(padWidth, padHeight));

		Graphics2D gc = (Graphics2D) aGc;
		gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int alpha = getParentAlpha();
		gc.setColor(new Color(red, green, blue, alpha));
		gc.fill(copy);
	}

	/**
	 * Uses the parent background's alpha, or 255 when the panel has no parent.
	 */
	private int getParentAlpha() {
		int alpha = 255;
		Container parent = this.getParent();
		if (parent != null) {
			Color background = parent.getBackground();
			alpha = background.getAlpha();
		}
		return alpha;
	}

}
