/*
 * Draws an animated ring of fading arc segments on a transparent panel. A Swing Timer fires every
 * 40 ms (1000 / 25), advances frameIndex through 23 positions and repaints the parent.
 * paintComponent turns frameIndex into a start angle and draws nine segments with decreasing
 * alpha. The timer starts in the constructor, stops in removeNotify and starts again in addNotify.
 * Ticks that arrive while there is no parent do nothing.
 */
package app.ui.windows.screen.widget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;

import javax.swing.Timer;

import app.clinical.MainWindow;

/**
 * A swing spinning wheel.
 */
public class LoadingSpinner extends BasePanel implements ActionListener {

  /**
   * Alpha 0, so painting the background leaves nothing visible.
   */
  private static final Color TRANSPARENT = new Color(255, 255, 255, 0);
  private static final int FRAME_COUNT = 23;
  private int frameIndex = 0;
  private final Timer timer;

  public LoadingSpinner() {
    setBackground(TRANSPARENT);
    setOpaque(false);

    // Timer controls the overall animation.
    timer = new Timer(1000 / 25, this);
    timer.start();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  @Override
  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }


  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    int width = getWidth();
    int height = getHeight();
    // Each frame moves the start by -360/23, about -15.65 degrees, so 23 frames make one full
    // turn. For example, frame 2 starts at about -31.3 degrees.
    double angle = -360.0 / FRAME_COUNT;
    double startAngle = angle * frameIndex;

    // Enable anti-aliased rendering.
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

    // Stroke thickness depends on overall size.
    int thickness = (int) (20.0 * MainWindow.getInstance().getScale());
    // The thickness is 20 pixels at scale 1, capped at a third of the width. For example, width 45
    // caps it at 15.
    thickness = Math.min(thickness, width / 3);
    g2d.setStroke(new BasicStroke(thickness));

    // Arc size is half the the available panel size.
    int arcWidth = width / 2;
    int arcHeight = height / 2;

    // Arc is centered in the panel.
    int arcX = (width / 2) - (arcWidth / 2);
    int arcY = (height / 2) - (arcHeight / 2);

    // Draw an arc for each 'bar' of the tail.
    int bars = 18;
    // bar takes the values 0, 2, and so on up to 16: nine arcs, each one angle long, offset from
    // the start by bar steps.
    for (int bar = 0; bar < bars; bar += 2) {
      Arc2D.Double arc =
          new Arc2D.Double(arcX, arcY, arcWidth, arcHeight, startAngle - (bar * angle), angle,
              Arc2D.CHORD);

      // Alpha falls from 180 at bar 0 to 20 at bar 16, following (18 - bar) * 10; every value
      // stays below the 200 cap.
      int alpha = Math.min((bars - bar) * 10, 200);
      Color color = new Color(150, 180, 255, alpha);

      g2d.setColor(color);
      g2d.draw(arc);
    }
  }


  public void actionPerformed(ActionEvent e) {

    Container parent = this.getParent();
    // With no parent the frame is not advanced, so the animation resumes where it stopped.
    if (parent == null) return;

    frameIndex++;
    // Wraps 22 back to 0.
    frameIndex = frameIndex % FRAME_COUNT;

    parent.repaint();
  }
}
