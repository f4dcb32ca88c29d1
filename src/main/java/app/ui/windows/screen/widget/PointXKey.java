/*
 * Sort key for Point2D.Double items: the x coordinate, used to order points by x.
 */
package app.ui.windows.screen.widget;

import java.awt.geom.Point2D;

import app.clinical.FieldComparator;

final class PointXKey extends FieldComparator {

	public Double xKey(Point2D.Double obj) {
		return obj.getX();
	}

	@Override
	public Comparable keyOf(Object obj) {
		return xKey((Point2D.Double) obj);
	}
}
