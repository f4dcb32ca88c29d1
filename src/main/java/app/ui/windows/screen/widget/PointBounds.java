package app.ui.windows.screen.widget;

import java.awt.geom.Point2D;
import java.util.Collections;

import app.clinical.DataList;
import app.clinical.FieldComparator;

/**
 * Holds the x and y extent of a point list and the same list sorted by x.
 */
public class PointBounds {

	private static FieldComparator xComparator = new PointXKey();

	private Double minX = null;
	private Double minY = null;
	private Double maxX = null;
	private Double maxY = null;
	private DataList points = null;

	/** Create bounds object from an unordered list of points */
	public PointBounds(DataList points) {
		// Find limits
		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		// This is -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
		maxX = -Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
		// With an empty list the bounds keep their start values, so each min is greater than its
		// max. Elements must be Point2D.Double.
		int size = points.size();
		for (int i = 0; i < size; i++) {
			Point2D.Double pt = (Point2D.Double) points.get(i);
			if (pt.x < minX)
				minX = pt.x;
			if (pt.y < minY)
				minY = pt.y;
			if (pt.x > maxX)
				maxX = pt.x;
			if (pt.y > maxY)
				maxY = pt.y;
		}
		// Sort into x order to allow queries
		Collections.sort(points, xComparator);
		// The caller's list is sorted in place and kept, so getPoints returns that same list.
		this.points = points;
	}

	/** Inclusive */
	public Double getMinX() {
		return minX;
	}

	/** Inclusive */
	public Double getMinY() {
		return minY;
	}

	/** Inclusive */
	public Double getMaxX() {
		return maxX;
	}

	/** Inclusive */
	public Double getMaxY() {
		return maxY;
	}

	/** List of points in x order */
	public DataList getPoints() {
		return points;
	}
}
