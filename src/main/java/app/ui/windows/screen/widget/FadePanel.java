package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;

/** A panel which displays a fading transparent rectangle. */
public class FadePanel extends BasePanel {


    /** The colours with which to end a fade panel gradient. */
    private static final Color[] endColors = { Color.BLACK, new Color(0, 0, 0, 0) };


    /**
     * Paints the component to the screen.
     *
     * @param g
     *            the graphics context to draw on
     */
    @Override
    public void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();

        int centerX = width / 2;
        int centerY = height / 2;
        // Radius is half the width, so the gradient is fully transparent at the left and right
        // edges.
        float radius = centerX;
        float[] dist = { 0.0f, 1.0f };

        RadialGradientPaint paint = new RadialGradientPaint(centerX, centerY, radius, dist, endColors);
        ((Graphics2D)g).setPaint(paint);
        // Only a 2 px strip across the middle is painted, giving a line that fades from black
        // toward both ends.
        g.fillRect(0, centerY - 1, width, 2);
    }
}
