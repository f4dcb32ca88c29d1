/*
 * Animates a blue sweep over a base component and then shows a lock screen. A 30 ms Swing timer
 * raises alpha by 30 per tick, and paintComponent widens and darkens the gradient from that alpha;
 * on the tick that passes 255 the timer is dropped and a LockScreenPanel is shown as an overlay.
 */
package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.clinical.ImageScaler;
import app.clinical.LockScreenPanel;
import app.clinical.MainWindow;

public class FlashOverlay extends BasePanel implements ActionListener {

	private Timer timer = null;
	private int alpha = 0;

	public FlashOverlay(Component base) {
		// Start animation
		timer = new Timer(30, this);
		timer.start();

		/*
		 * Cover the base component with a slight margin
		 */
		Rectangle bounds = base.getBounds();
		int x = bounds.x;
		int y = bounds.y;
		int w = bounds.width;
		int h = bounds.height;
		// Width and height grow by 10% from the same origin, so the margin lies only on the right
		// and bottom.
		setBounds(new Rectangle(x, y, (int) (w * 1.1F), (int) (h * 1.1F)));
		setOpaque(false);
		addMouseListener(new OverlayMouseListener(this));
	}

	/**
	 * Paint increasing alpha with move from left to right
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		int w = this.getWidth();
		int h = this.getHeight();
		Color col1 = new Color(30, 84, 148, alpha);
		Color col2 = null;
		// Widen the gradient from left to right as alpha grows
		if (alpha < 255) {
			col2 = new Color(255, 255, 255, 0);
			// E.g. alpha 120 on a 400-pixel overlay fills ceil(400 × 120/255) = 189 pixels.
			w = (int) Math.ceil(w * (alpha / 255F));
		} else
			col2 = new Color(255, 255, 255, 255);
		GradientPaint gp = new GradientPaint(0, 0, col1, w, 0, col2);
		ImageScaler.applyHints(ImageScaler.qualityHints(), g2d);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, w, h);
	}

	/**
	 * Update alpha and keep repainting
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		// Alpha runs 30, 60, … 240; the ninth tick gives 270, so the lock screen appears after
		// about 270 ms.
		alpha = alpha + 30;
		if (alpha > 255) { // Finish animation
			alpha = 255;
			timer.stop();
			timer = null;
			LockScreenPanel panel = new LockScreenPanel();
			panel.setPreferredSize(new Dimension(500, 150));
			WidgetUtils.showOverlayPanel(panel, true, "");
			panel.requestFocusInWindow();
		}
		MainWindow.getInstance().repaint();
	}
}
