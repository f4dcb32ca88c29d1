/*
 * Draws a ReusableLabel turned 90 degrees counter-clockwise, for use as an axis title. setLabel
 * lays the text out at maxWidth. The preferred width comes from that layout, and the preferred
 * height is maxWidth, each plus padding on both sides. resizeLabel gives the inner label those
 * sizes with width and height swapped. paintComponent rotates the graphics and centres the text
 * along the available height.
 */
package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class VerticalLabel extends JComponent implements ComponentListener {

	public VerticalLabel(String text) {
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		label.setText(text);
		this.text = text;
		addComponentListener(this);
		// The border is built once from padding here; padding is not read again for the border.
		setBorder(WidgetUtils.paddingBorder(padding));
		setBackground(Color.PINK);
		setOpaque(true);
	}
	
	/**
	 * Default padding to use around the label.
	 */
	private int padding = 5;
	
	private ReusableLabel label = new ReusableLabel();
	private String text = "";
	/**
	 * -1 means the text width used for centring is not capped.
	 */
	private int maxWidth = -1;
	
	@Override
	public void paintComponent(Graphics g) {
		
		// Transforms are applied to a copy, which is disposed at the end, so they do not affect
		// the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		double theta = -Math.PI / 2; // Rotate counter-clockwise
		
		final int h = getHeight();
		final Insets insets = getInsets();	
		final int top = insets.top;
		final int left = insets.left;
		final int bottom = insets.bottom;
		final int right = insets.right;
		final int availableHeight = h - top - bottom;
		
		g2.translate(top, left);
		g2.rotate(theta);
		Font fontToUse = label.getFont();
		FontMetrics fontMetrics = label.getFontMetrics(fontToUse);
		Rectangle2D stringBounds = fontMetrics.getStringBounds(text, g2);
		double width = stringBounds.getWidth();
		if (maxWidth > -1) {
			if (width > maxWidth) {
				width = maxWidth;
			}
		}
		// After the rotation, x points up the screen, so a negative x moves down. With an
		// available height of 200 and a text width of 80, the text starts 140 px down and reads
		// upward to 60 px, centred on 100.
		g2.translate(-availableHeight/2 - width/2, -right);
		
		label.paint(g2);
		g2.dispose();
	}
	
	public void setLabel (String labelText, int maxWidth) {
		setLabel(labelText, maxWidth, false);
	}
	
	public void setLabel (String labelText, int maxWidth, boolean bold) {
		if (bold) {
			// Bold is only ever added; calling again with false does not remove it.
			WidgetUtils.setFontStyle(label, Font.BOLD);
		}
		this.text = labelText;
		this.maxWidth = maxWidth;
		label.setHtml(labelText, true);
		final int width = label.layoutForWidth(maxWidth);
		// With maxWidth 120 and padding 5, the preferred height is 130, and the width is the
		// laid-out text width plus 10.
		setPreferredSize(new Dimension(width + padding + padding, maxWidth + padding + padding));
		resizeLabel();
	}
	
	public void setAlignment (int alignment) {
		label.setHorizontalAlignment(alignment);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// A resize reapplies the label size from the preferred size, not the new actual size.
		resizeLabel();
	}
	
	private void resizeLabel () {
		Dimension preferredSize = getPreferredSize();
		final int prefHeight = (int)preferredSize.getHeight();
		final int prefWidth = (int)preferredSize.getWidth();
		// Height and width are swapped because the label is painted rotated.
		label.setBounds(0, 0, prefHeight, prefWidth);
		label.setPreferredSize(new Dimension(prefHeight, prefWidth));
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
