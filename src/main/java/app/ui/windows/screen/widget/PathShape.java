/*
 * Wraps a GeneralPath as a Shape, and every query is passed straight to that path. The no-argument
 * constructor builds a fixed outline; copy() returns an independent duplicate; transform() changes
 * this path in place. Because of that in-place change, ShapePanel transforms a copy instead of its
 * shared instance.
 */
package app.ui.windows.screen.widget;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * an encapsulation around a GeneralPath.
 */
class PathShape implements Shape {
	private GeneralPath path = null;

	/**
	 * GeneralPath built from another Shape takes its own copy of the geometry, so transforming
	 * either object later leaves the other unchanged.
	 */
	public PathShape(PathShape aOther) {
		// deep copy
		path = new GeneralPath(aOther);
	}

	/**
	 * Builds three subpaths from cubic curves, each ending where it began, e.g. the first starts
	 * and ends at (165, 232); filling treats each as a closed region.
	 */
	public PathShape() {
		path = new GeneralPath();
		path.moveTo(165, 232);
		path.curveTo(191, 155, 222, 113, 253, 86);
		path.curveTo(192, 18, 77, 5, 17, 49);
		path.curveTo(79, 63, 151, 137, 165, 232);
		path.moveTo(230, 42);
		path.curveTo(248, 50, 257, 59, 267, 73);
		path.curveTo(288, 61, 318, 51, 359, 49);
		path.curveTo(310, 13, 260, 13, 230, 42);
		path.moveTo(123, 400);
		path.curveTo(129, 331, 137, 282, 155, 247);
		path.curveTo(153, 242, 148, 217, 140, 194);
		path.curveTo(127, 229, 98, 268, 72, 290);
		path.curveTo(99, 313, 114, 342, 123, 400);
	}

	public PathShape copy() {
		return new PathShape(this);
	}

	public Rectangle getBounds() {
		return path.getBounds();
	}

	public Rectangle2D getBounds2D() {
		return path.getBounds2D();
	}

	public boolean contains(double aX, double aY) {
		return path.contains(aX, aY);
	}

	public boolean contains(Point2D aPoint) {
		return path.contains(aPoint);
	}

	public boolean intersects(double aX, double aY, double aW, double aH) {
		return path.intersects(aX, aY, aW, aH);
	}

	public boolean intersects(Rectangle2D aRectangle) {
		return path.intersects(aRectangle);
	}

	public boolean contains(double aX, double aY, double aW, double aH) {
		return path.contains(aX, aY, aW, aH);
	}

	public boolean contains(Rectangle2D aRectangle) {
		return path.contains(aRectangle);
	}

	public PathIterator getPathIterator(AffineTransform aAffineTransform) {
		return path.getPathIterator(aAffineTransform);
	}

	public PathIterator getPathIterator(AffineTransform aAffineTransform, double aDouble) {
		return path.getPathIterator(aAffineTransform, aDouble);
	}

	/**
	 * Changes this object's geometry permanently; call it on a copy to keep the original.
	 */
	public void transform(AffineTransform aAffineTransform) {
		path.transform(aAffineTransform);
	}
}
