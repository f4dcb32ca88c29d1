/*
 * Draws coloured S-shaped connector curves across its full width. Each curve runs from a start
 * height at the left edge to an end height at the right, and is drawn with a two-pixel round
 * stroke and the quality hints from ImageScaler.
 */
package app.clinical;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;

import app.ui.windows.screen.widget.BasePanel;

public class CurvePainter extends BasePanel
{
    /**
     * Curves added so far; every repaint draws all of them, in the order they were added.
     */
    private DataList curves = new DataList();

    public void addCurve( Color color
                        , int startY
                        , int endY
                        )
    {
        curves.add( new CurvePoint( color
                                  , startY
                                  , endY
                                  )
                  );
    }
    
    @Override
    public void paintComponent( Graphics g )
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.setStroke( new BasicStroke( 2.0f
                                     , BasicStroke.CAP_ROUND
                                     , BasicStroke.JOIN_ROUND
                                     )
                    );
        
        ImageScaler.applyHints( ImageScaler.qualityHints(), g2 );
        
        int width = getWidth();
        
        for( int curveIndex = 0, nCurves = curves.size(); curveIndex < nCurves; curveIndex++ )
        {
            CurvePoint cp = (CurvePoint) curves.get(curveIndex);
            Color color = cp.getColor();
            int y1 = cp.getStart();
            int y2 = cp.getEnd();

            g2.setColor(color);
            // Control points sit 35% in from each side and are nudged 5% of the vertical span
            // toward the other end. Width 100, y1 0 and y2 200 give ends (1, 0) and (99, 200) with
            // controls (35, 10) and (65, 190).
            final float controlX = width * 0.35f;
            final float controlY = 0.05f * (y2 - y1);
            g2.draw(new CubicCurve2D.Float(1, y1, controlX, y1 + controlY, width - 1 - ( controlX - 1 ), y2 - controlY, width - 1, y2));
        }
    }
}
