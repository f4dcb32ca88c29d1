package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.Beans;
import java.util.Date;

import app.clinical.DataList;
import app.clinical.FuzzyDate;
import app.clinical.ImageScaler;
import app.clinical.MathUtils;

/** A panel capable of displaying data. */
public final class GraphPanel extends BasePanel {

    /** The margin around the plotted content. */
    private static int margin = 3;


    /** The maximum number of values on the X axis. */
    private static int maxXTicks = 10;


    /** The maximum number of values on the Y axis. */
    private static int maxYTicks = 10;


    /** The padding between value labels. */
    private static int labelPadding = 5;


    /** The colour used for the axis. */
    private static Color axisColor = Color.BLACK;


    /** The background colour of the whole graph. */
    private static Color backgroundColor = Color.WHITE;


    /** The minimum value of the X axis. */
    private Double xMin = null;


    /** The maximum value of the X axis. */
    private Double xMax = null;


    /** The size of each point. */
    private Integer pointSize = 8;


    /** The colour of each point. */
    private Color pointColor = Color.RED;


    /** The colour of the line joining each point. */
    private Color lineColor = Color.RED.darker();


    /** Whether lines are drawn between the points. */
    private boolean drawLines = true;


    /** The data displayed on the graph. */
    private DataList data = null;


    /** Creates a GraphPanel with default settings. */
    public GraphPanel() {
    }


    /**
     * Creates a GraphPanel with custom settings.
     *
     * @param pointSize
     *            the size of each point, or null for the default
     * @param pointColor
     *            the color of each point, or null for the default
     * @param lineColor
     *            the color of the line joining points, or null for the default
     * @param xMin
     *            the lowest x value to plot, or null to calculate based on the
     *            first and last dates
     * @param xMax
     *            the highest x value to plot, or null to calculate based on the
     *            first and last dates
     * @param drawLX
     *            whether to draw lines between each point
     */
    public GraphPanel(
            Integer pointSize,
            Color pointColor,
            Color lineColor,
            Double xMin,
            Double xMax,
            boolean drawLX) {

        if (pointSize != null) {
            this.pointSize = pointSize;
        }

        if (pointColor != null) {
            this.pointColor = pointColor;
        }

        if (lineColor != null) {
            this.lineColor = lineColor;
        }

        // Both bounds must be given; if either is null, both stay null and the X range comes from
        // the data.
        if (xMin != null && xMax != null) {
            this.xMin = xMin;
            this.xMax = xMax;
        }

        this.drawLines = drawLX;
    }


    /**
     * Paints the component on the screen.
     *
     * @param g
     *            the graphics context to draw with
     */
    @Override
    public void paintComponent(Graphics g) {
        // Paint the base panel first so the graph background and axes are drawn over it.
        super.paintComponent(g);
        ImageScaler.applyQualityHints((Graphics2D)g);
        g.setFont(WidgetUtils.defaultLabelFont());

        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();

        // In a visual builder nothing is plotted; the whole area is filled red as a placeholder.
        if (Beans.isDesignTime()) {
            g.setColor(Color.RED);
            g.fillRect(x, y, width, height);
        } else {
            g.setColor(backgroundColor);
            g.fillRect(x, y, width, height);

            FontMetrics fontMetrics = g.getFontMetrics();
            // Sample labels size the label area before the axes are laid out, e.g. the Y sample is
            // 0 + 1523/2000 * 100 = 76.15, a typical two-decimal value.
            String sampleLabelX = formatTimeLabel(33, 100, 50, 100);
            String sampleLabelY = formatValueLabel(1523, 2000, 0, 100);
            Rectangle2D labelBoundsX = fontMetrics.getStringBounds(sampleLabelX, g);
            Rectangle2D labelBoundsY = fontMetrics.getStringBounds(sampleLabelY, g);
            int paddingLeft = (int)(labelBoundsY.getWidth() + margin);
            int sampleLabelHeight = (int)labelBoundsY.getHeight();
            int spacingY = (int)(labelBoundsY.getHeight() + labelPadding);
            int spacingX = (int)(labelBoundsX.getHeight() + margin);
            int spacingYX = (int)(labelBoundsX.getWidth() + labelPadding);
            // Shift right past the Y-label column and up one X-label row, so y = height is the X
            // axis with room for its labels below.
            g.translate(paddingLeft, -spacingX);

            // get the bounds of the points
            PointBounds bounds = new PointBounds(data);
            double maxX = bounds.getMaxX();
            double maxY = bounds.getMaxY();
            double minX = bounds.getMinX();
            double minY = bounds.getMinY();

            // the range represents the total distance between min and max X or Y
            // coordinates
            double rangeX = maxX - minX;
            double rangeY = maxY - minY;

            // code allows original graph min and max X values to be configured.
            if (xMax != null) {
                rangeX = xMax;
                minX = xMin;
            }

            g.setColor(axisColor);

            // draw x axis
            int axisWidth = width - (2 * paddingLeft);

            g.drawLine(0, height, axisWidth, height);

            // draw y axis
            int axisHeight = height - (2 * spacingX);

            g.drawLine(0, height, 0, height - axisHeight);

            // calculate number of spaces x and y axis should be able to contain
            int maxTracesX = axisWidth / spacingYX;
            int maxTracesY = axisHeight / spacingY;
            int showTracesX = Math.min(maxXTicks, maxTracesX);
            int showTracesY = Math.min(maxYTicks, maxTracesY);

            // draw x axis values and ticks
            int xTickSpacing = Math.max(2, showTracesX);
            int yTickSpacing = Math.max(2, showTracesY);

            for (int i = 0; i < xTickSpacing; i++) {
                // Multiply before dividing so ticks spread evenly, e.g. 5 ticks on 400 px land at
                // 0, 100, 200, 300, 400.
                int dx = i * axisWidth / (xTickSpacing - 1);
                g.drawLine(dx, height, dx, height + margin);

                // The label value is the tick's share of the axis width applied to the X range.
                String label = formatTimeLabel(dx, axisWidth, minX, rangeX);
                Rectangle2D textBounds = fontMetrics.getStringBounds(label, g);
                // Centre the label under its tick.
                int lx = (int)(dx - textBounds.getWidth() / 2);
                // Place the baseline so descenders end at the bottom of the label row.
                int ly = height + spacingX - fontMetrics.getMaxDescent();
                g.drawString(label, lx, ly);
            }

            // draw y axis values and ticks
            for (int i = 0; i < yTickSpacing; i++) {
                int dy = i * axisHeight / (yTickSpacing - 1);
                g.drawLine(0, height - dy, -margin, height - dy);

                String label = formatValueLabel(dy, axisHeight, minY, rangeY);
                // Labels start at the left edge of the label column; a quarter of the label height
                // roughly centres them on the tick.
                g.drawString(label, -paddingLeft, height - dy + sampleLabelHeight / 4);
            }

            // draw the points
            DataList graphData = bounds.getPoints();
            int dataPoints = graphData.size();

            for (int i = 0; i < dataPoints; i++) {
                Point2D.Double point = (Point2D.Double)graphData.get(i);
                // Maps data to pixels, e.g. x = 150 with minX 100 and rangeX 200 on a 400 px axis
                // gives dx = 100.
                int dx = (int)Math.round((point.x - minX) / rangeX * axisWidth);
                int dy = height - (int)Math.round((point.y - minY) / rangeY * axisHeight);
                g.setColor(pointColor);
                // Each point is a cross of two lines, pointSize pixels across.
                g.drawLine(
                        dx - pointSize.intValue() / 2, dy,
                        dx + pointSize.intValue() / 2, dy);
                g.drawLine(
                        dx, dy - pointSize.intValue() / 2,
                        dx, dy + pointSize.intValue() / 2);

                // Lines join points in list order, so the list order is the drawing order.
                if (drawLines && i > 0) {
                    g.setColor(lineColor);
                    Point2D.Double prevPoint = (Point2D.Double)graphData.get(i - 1);
                    int dxPrev = (int)Math.round((prevPoint.x - minX) / rangeX * axisWidth);
                    int dyPrev = height - (int)Math.round((prevPoint.y - minY) / rangeY * axisHeight);
                    g.drawLine(dxPrev, dyPrev, dx, dy);
                }
            }
        }
    }


    /**
     * Returns a suitable format for displaying a track label.
     *
     * @param i
     *            the index of the track starting at 0
     * @param total
     *            the total number of tracks
     * @param min
     *            the lowest track label value
     * @param range
     *            the difference between the lowest and highest track label values
     * @return the formatted time to display
     */
    public String formatTimeLabel(int i, int total, double min, double range) {
        // Converting to double before dividing avoids integer division, e.g. i 50, total 200, min
        // 1000, range 4000 gives 2000 ms.
        long time = (long)(min + (double)i / total * range);
        return FuzzyDate.toTimeLabel(FuzzyDate.fromDate(new Date(time)));
    }


    /**
     * Returns a suitable format for displaying a value label.
     *
     * @param i
     *            the index of the track starting at 0
     * @param total
     *            the total number of tracks
     * @param min
     *            the lowest track label value
     * @param range
     *            the difference between the lowest and highest track label values
     * @return the formatted data to display
     */
    public String formatValueLabel(int i, int total, double min, double range) {
        double data = min + (double)i / total * range;
        // Values are shown rounded to two decimal places.
        data = MathUtils.roundDouble(data, 2);
        return "" + data;
    }


    /**
     * @return the data displayed on the graph.
     */
    public DataList getData() {
        return data;
    }


    /**
     * @param data
     *            sets the data to display on the graph.
     */
    public void setData(DataList data) {
        this.data = data;
    }
}
