package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The translucent layer MainWindow puts over the screen while modal content is shown. It covers
 * the whole parent, follows its size, and takes the mouse and keys so the screen underneath gets
 * none.
 */
public class ModalGlassPanel extends JPanel {

	private static final Color SHADE = new Color(0, 0, 0, 60);

	private final ComponentAdapter resizer = new ComponentAdapter() {
		@Override
		public void componentResized(ComponentEvent e) {
			fitToParent();
		}
	};

	public ModalGlassPanel() {
		setOpaque(false);
		setFocusable(true);
		// Listeners make this panel the target of every click and key that lands on it.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				e.consume();
			}
		});
		addMouseMotionListener(new MouseAdapter() {
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				e.consume();
			}
		});
	}

	@Override
	public void addNotify() {
		super.addNotify();
		Container parent = getParent();
		if (parent != null) {
			parent.addComponentListener(resizer);
		}
		fitToParent();
	}

	@Override
	public void removeNotify() {
		Container parent = getParent();
		if (parent != null) {
			parent.removeComponentListener(resizer);
		}
		super.removeNotify();
	}

	private void fitToParent() {
		Container parent = getParent();
		if (parent != null) {
			setBounds(0, 0, parent.getWidth(), parent.getHeight());
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(SHADE);
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
