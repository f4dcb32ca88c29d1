/*
 * Holds one curve's colour and its start and end heights, stored by CurvePainter.addCurve and read
 * back when the curves are painted.
 */
package app.clinical;

import java.awt.Color;

class CurvePoint
{
    private Color color = null;
    private int start = -1;
    private int end = -1;

    public CurvePoint( Color color
                     , int start
                     , int end
                     )
    {
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public Color getColor()
    {
        return this.color;
    }

    public int getStart()
    {
        return this.start;
    }

    public int getEnd()
    {
        return this.end;
    }
}
