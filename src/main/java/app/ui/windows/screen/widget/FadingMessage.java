/*
 * Shows a text message on a translucent black panel that stays for a set delay and then fades out.
 * The constructor starts a Swing timer whose first tick waits for that delay, and registers a
 * click listener on the main window's modal panel. Each tick lowers the shared alpha by 5 and
 * repaints the parent, and paintComponent fills the background with that alpha. At 0 the timer
 * stops, the panel removes itself from its parent and the click listener is dropped. A click ends
 * the message at once by forcing alpha to 0.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Timer;

import app.clinical.DiagnosticLog;
import app.clinical.MainWindow;

/**
 * A temporary fading message.
 *
 */
public class FadingMessage extends BasePanel implements ActionListener, MouseListener {
	/**
	 * Fires every 15 ms once started, so fading from 200 in steps of 5 takes 40 ticks, about 600
	 * ms.
	 */
	private Timer animationTimer = new Timer(15, this);
	private int alpha = 200;

	/**
	 * Displays a temporary fading message.
	 *
	 * @param text
	 *            The message.
	 * @param delay
	 *            The time the message will stay in milliseconds before fading
	 */
	public FadingMessage(String text, int delay) {
		try {
			buildLayout();
			setOpaque(false);
			setBackground(null);
			setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

			messageLabel.setText(text);
			messageLabel.setForeground(Color.white);
			WidgetUtils.setFontSize(messageLabel, 16);

			animationTimer.setInitialDelay(delay);
			animationTimer.start();

			MainWindow.getInstance().getModalPanel(true).addMouseListener(this);
		} catch (Throwable th) {
			DiagnosticLog.logException(th);
		}
	}
	private void buildLayout() {
		setLayout(new BorderLayout(5, 0));
		add(messageLabel, BorderLayout.CENTER);

		spacer.setPreferredSize(new Dimension(50, 1));
		add(spacer, BorderLayout.WEST);
	}
	private final ReusableLabel messageLabel = new ReusableLabel();
	private final ShapePanel spacer = new ShapePanel();

	@Override
	public void actionPerformed(ActionEvent e) {
		fadeStep();
	}

	private void fadeStep() {
		// Clamped at 0 so a Color is never built with a negative alpha, which would throw; a click
		// enters here with alpha already 0.
		alpha = Math.max(0, alpha - 5);
		Container parent = getParent();
		if (alpha <= 0) {
			animationTimer.stop();
			if (parent != null) {
				parent.remove(this);
			}
			MainWindow.getInstance().getActiveModalPanel().removeMouseListener(this);
		}
		setBackground(new Color(0, 0, 0, alpha));
		int h = messageLabel.getPreferredSize().width;
		messageLabel.setForeground(new Color(255, 255, 255, alpha));
		messageLabel.layoutForWidth(h);
		if (parent != null) {
			parent.repaint();
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setColor(new Color(0, 0, 0, alpha));
		g.fillRect(0, 0, getWidth(), getHeight());
		// The translucent fill is drawn first so the label paints over it; because the panel is
		// not opaque, this fill is its only background.
		super.paintComponent(g);
	}

	/**
	 * A click ends the message at once, stopping the timer and removing the mouse listener.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		alpha = 0;
		fadeStep();
	}

	@Override
	public void mousePressed(MouseEvent event) {

	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	/**
	 * Set the message width.
	 *
	 * @param width
	 *            The width.
	 */
	public void setMessageWidth(int width) {
		messageLabel.layoutForWidth(width);
	}
} // End of class FadingMessage
