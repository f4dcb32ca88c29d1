/*
 * Converts icons to ARGB images and resizes images by drawing them into a new buffer under chosen
 * rendering hints. scale and scaleQuality only pick the hint map, nearest-neighbour or the bundle
 * from qualityHints, and both delegate to scaleWith, which works out the target size and does the
 * drawing.
 */
package app.clinical;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public final class ImageScaler {
    
    public static BufferedImage toImage(Icon icon) {
        int height = icon.getIconHeight();
        int width = icon.getIconWidth();
        // The buffer matches the icon's reported size and starts fully transparent, so areas the
        // icon does not paint stay clear; paintIcon gets a null component.
        BufferedImage iconImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = iconImage.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return iconImage;
    }
    
    /**
     * nearest neighbour scaling
     */
    public static BufferedImage scale(
            BufferedImage input,
            int width,
            int height,
            boolean firstThenSecond) {
        HashMap hints = new HashMap();
        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        return scaleWith(input, width, height, firstThenSecond, hints);
    }
    
    public static BufferedImage scaleQuality(
            BufferedImage input,
            int width,
            int height,
            boolean firstThenSecond) {
        return scaleWith(input, width, height, firstThenSecond, qualityHints());
    }
    
    public static BufferedImage scaleWith(
            BufferedImage input,
            int width,
            int height,
            boolean firstThenSecond, 
            HashMap renderingHints) {
        
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        
        double scaleWidth = ((double)width)/((double)inputWidth);
        double scaleHeight = ((double)height)/((double)inputHeight);

        // When firstThenSecond is true both axes use the smaller factor, keeping the aspect ratio
        // and fitting inside the request: a 100x50 image asked for 40x40 has factors 0.4 and 0.8,
        // takes 0.4 and comes out 40x20. When false each axis is stretched to the exact request.
        if (firstThenSecond) {
            double factor = Math.min(scaleWidth, scaleHeight);
            scaleWidth = factor;
            scaleHeight = factor;
        }

        int newWidth = (int)(((double)input.getWidth())*scaleWidth);
        int newHeight = (int)(((double)input.getHeight())*scaleHeight);
        
        /** stop the application crashing with requested scaling to zero */
        newWidth = Math.max(1, newWidth);
        newHeight = Math.max(1, newHeight);
        
        // Both sides are at least 1 here, which the BufferedImage constructor requires.
        BufferedImage output = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = output.createGraphics();
        // A null hint map leaves the graphics defaults in place.
        if (renderingHints != null) {
            applyHints(renderingHints, g2d);
        }
        g2d.drawImage(input, 0, 0, newWidth, newHeight, null);
        g2d.dispose();
        
        return output;
    }

    /**
     * Returns a new map on each call, so callers may change it freely.
     */
    public static HashMap qualityHints() {
        HashMap renderingHints = new HashMap();
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return renderingHints;
    }
    
    /**
     * Each key must be a RenderingHints.Key or the cast fails; values are passed through for
     * Graphics2D to accept or reject.
     */
    public static void applyHints(HashMap hints, Graphics2D g2d) {
        Set entries = hints.entrySet();
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            Map.Entry pair = (Map.Entry)i.next();
            RenderingHints.Key key = (RenderingHints.Key)pair.getKey();
            Object value = pair.getValue();
            g2d.setRenderingHint(key, value);
        }
    }
    
    public static void applyQualityHints(Graphics2D g2d) {
        applyHints(qualityHints(), g2d);
    }
    
}
