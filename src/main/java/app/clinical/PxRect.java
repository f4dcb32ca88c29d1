package app.clinical;

/**
 * Mutable float rectangle with x,y as the top-left corner. The grow helpers clamp width and height
 * at zero, so no mutator here leaves a negative size except direct setters and intersection
 * arithmetic.
 */
public class PxRect {
	
	private float x = 0f;
	private float y = 0f;
	private float width = 0f;
	private float height = 0f;
	
	public PxRect(float x, float y, float width, float height) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public PxRect copy() {
		return new PxRect(this.x, this.y, this.width, this.height);
	}
	
	/**
	 * Scales the origin as well as the size, so the result is scaled about (0,0). For example,
	 * (1,2,3,4) times 2 gives (2,4,6,8).
	 */
	public PxRect scale(int factor) {
		return new PxRect(this.x * factor, this.y * factor, this.width * factor, this.height * factor);
	}
	
	/**
	 * Return a square PxRect whose side is the shorter dimension of this one, 
	 * offset along the longer axis. 
	 * Note: the offset is computed from the right or bottom edge, so if this PxRect 
	 * does not start at the origin the result may be off-center.
	 */
	public PxRect squareCentered() {
		if(this.width > this.height) {
			return new PxRect((this.getRight() - this.height) / 2f, 0f, 
					this.height, this.height);
		} else {
			return new PxRect(0f, (this.getBottom() - this.width) / 2f, 
					this.width, this.width);
		}
	}
	
	/**
	 * Return the largest PxRect with the given aspect ratio that fits within this one, 
	 * centered, in coordinates relative to this one's origin. This may leave blank 
	 * space vertically or horizontally. This assumes that the given aspect ratio is 
	 * oriented the same as the PxRect.
	 */
	public PxRect fitAspect(float aspectW, float aspectH) {
		// width:aspectW :: height:aspectH 
		// width : height :: aspectW : aspectH ...thus:
		// factor = (scaled to fit vertically) height / aspectH -or-
		// factor = (scaled to fit horizontally) width / aspectW 
		// factor = min( height / aspectH , width / aspectW )
		// then newAspectW = factor * aspectW, newAspectH = factor * aspectH
		
		float factor = Math.min( (this.width / aspectW) , (this.height / aspectH) );
		// Example: a 200x100 rect with aspect 4:3 gives factor min(50, 33.3) = 33.3, which yields
		// 133.3x100 at offset (33.3, 0).
		float newWidth = aspectW * factor;
		float newHeight = aspectH * factor;
		float offsetX = (this.width - newWidth) / 2f;
		float offsetY = (this.height - newHeight) / 2f;
		
		return new PxRect(offsetX, offsetY, newWidth, newHeight);
	}
	
	public float getX() {
		return x;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public float getY() {
		return y;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public float getWidth() {
		return width;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public float getHeight() {
		return height;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}
	
	public void moveY(float dy) {
		this.y += dy;
	}

	public float getCenterY() {
		return this.y + (this.height / 2f);
	}

	public float getCenterX() {
		return this.x + (this.width / 2f);
	}

	public float getRight() {
		return this.x + this.width;
	}
	
	public float getBottom() {
		return this.y + this.height;
	}

	// Edge-style names for the same values, as the renderers call them.

	public float getLeft() {
		return this.x;
	}

	public float getTop() {
		return this.y;
	}

	public float left() {
		return this.x;
	}

	public float right() {
		return getRight();
	}

	public float bottom() {
		return getBottom();
	}

	public float width() {
		return this.width;
	}

	public float height() {
		return this.height;
	}

	public PointF topLeft() {
		return getOrigin();
	}

	/**
	 * Moves the rect so its left edge is at left; the width is kept.
	 */
	public void setLeft(float left) {
		this.x = left;
	}

	/**
	 * Moves the rect so its top edge is at top; the height is kept.
	 */
	public void setTop(float top) {
		this.y = top;
	}

	public void offsetX(float dx) {
		moveX(dx);
	}

	public void offsetY(float dy) {
		moveY(dy);
	}

	/**
	 * Moves each side in by d (out for a negative d): (10,10,20,20) inset by 2 gives (12,12,16,16).
	 */
	public void inset(float d) {
		inflate(-d);
	}

	public boolean contains(PxRect rect2) {
		return containsRect(rect2);
	}

	/** True when the rect is taller than wide, so text in it is drawn rotated. */
	public boolean isVertical() {
		return isTall();
	}

	/** Swaps width and height, keeping the origin. */
	public void swapDimensions() {
		float oldWidth = this.width;
		this.width = this.height;
		this.height = oldWidth;
	}

	public void moveX(float dx) {
		this.x += dx;
	}
	
	public void growWidth(float dw) {
		this.width += dw;
		// Shrinking past zero drops the excess, so trimLeft can move x further than the width
		// actually shrank.
		if(this.width < 0f) {
			this.width = 0f;
		}
	}
	
	public void growHeight(float dh) {
		this.height += dh;
		if(this.height < 0f) {
			this.height = 0f;
		}
	}
	
	public void grow(float d) {
		this.growWidth(d);
		this.growHeight(d);
	}
	
	/**
	 * The origin moves back by d and the size grows by 2d, so each side gains d. For example,
	 * (10,10,5,5) inflated by 2 gives (8,8,9,9).
	 */
	public void inflate(float d) {
		moveX(-d);
		moveY(-d);
		grow(2 * d);
	}
	
	public void trimLeft(float d) {
		moveX(d);
		growWidth(-d);
	}
	
	public void extendRight(float d) {
		growWidth(d);
	}
	
	public void trimTop(float d) {
		moveY(d);
		growHeight(-d);
	}
	
	public void extendBottom(float d) {
		growHeight(d);
	}
	
	public void extendLeft(float d) {
		moveX(-d);
		growWidth(d);
	}
	
	public void extendTop(float d) {
		moveY(-d);
		growHeight(d);
	}
	
	/**
	 * Both edges are inclusive here, while intersects uses strict comparisons. Two rects sharing
	 * only an edge contain each other's edge coordinate but do not intersect.
	 */
	public boolean containsX(float x) {
		return (x >= this.x && x <= this.getRight());
	}
	
	public boolean containsY(float y) {
		return (y >= this.y && y <= this.getBottom());
	}
	
	public boolean containsRect(PxRect rect2) {
		return containsX(rect2.getX()) && 
				containsX(rect2.getRight()) && 
				containsY(rect2.getY()) && 
				containsY(rect2.getBottom());
	}

	public boolean containsPoint(PointF point) {
		return containsX(point.getX()) && containsY(point.getY());
	}

	/**
	 * Check if rectangles overlap on the X and Y axis.
	 */
	public boolean intersects(PxRect rect2) {
		// Strict comparisons mean rects that only touch along an edge or corner are not
		// overlapping.
		return (this.x < rect2.getRight() && this.getRight() > rect2.getX() && 
				this.y < rect2.getBottom() && this.getBottom() > rect2.getY());
	}

	/**
	 * Return the intersection PxRect of two PxRects.
	 * 
	 * If the PxRects don't overlap, the return value is null.
	 * 
	 * Otherwise, the returned PxRect is a copy of this one clipped to rect2.
	 */
	public PxRect intersection(PxRect rect2) {
		if(intersects(rect2)) {
			PxRect rect1 = copy();

			// Note - the container rect stays fixed, 
			// while the one being clipped is rect1. 
			// This allows us to truncate to the size of 
			// the container rect. 
			if(rect1.x < rect2.x) {
				// The overlap means rect1's right edge lies 
				// past rect2.x, so the width stays positive.
				rect1.width += (rect1.x - rect2.x);
				rect1.x = rect2.x;
			}
			if(rect1.y < rect2.y) {
				// The overlap means rect1's bottom edge lies 
				// past rect2.y, so the height stays positive.
				rect1.height += (rect1.y - rect2.y);
				rect1.y = rect2.y;
			}
			// This runs after the left and top clipping, so rect1.x is already at or right of
			// rect2.x and the right edge clips to rect2's right.
			if(rect1.getRight() > rect2.getRight()) {
				rect1.width = rect2.x + rect2.width - rect1.x;
			}
			if(rect1.getBottom() > rect2.getBottom()) {
				rect1.height = rect2.y + rect2.height - rect1.y;
			}
			
			return rect1;
		} else {
			return null;
		}
	}
	

	/**
	 * Rotate the rectangle's corner coordinates counterclockwise by 
	 * 90 degrees about the origin.
	 */
	public void rotate() {
		// Maps (x,y) to (-y,x), using the bottom edge as the new left. For example, (1,2,3,4)
		// becomes x=-6, y=1, width=4, height=3.
		float oldHeight = this.height;
		float oldWidth = this.width;
		float oldX = -(this.y + this.height);
		float oldY = this.x;
		
		this.width = oldHeight;
		this.height = oldWidth;
		this.x = oldX;
		this.y = oldY;
	}
	

	/**
	 * Return true if the height is greater than width.
	 */
	public boolean isTall() {
		return this.height > this.width;
	}
	
	public PointF getOrigin() {
		return new PointF(x, y);
	}

	@Override
	public String toString() {
		StringBuilder sb = TempBuffers.borrowBuilder();
		sb.append("PxRect [x=");
		sb.append(x);
		sb.append(", y=");
		sb.append(y);
		sb.append(", width=");
		sb.append(width);
		sb.append(", height=");
		sb.append(height);
		sb.append("]");
		return TempBuffers.finishBuilder(sb);
	}

	public PointF getCenter() {
		return new PointF(getCenterX(), getCenterY());
	}
	

	public static PxRect fromCenter(PointF center, float width, float height) {
		float centerX = center.getX();
		float centerY = center.getY();
		return new PxRect(centerX - (width / 2f), centerY - (height / 2f), width, height);
	}

	public PointF getBottomRight() {
		return new PointF(getRight(), getBottom());
	}

	public void clampHorizontal(PxRect other) {
		// The rect moves in whole-unit steps, so x may end up to one unit inside other's edge
		// rather than flush.
		while(!other.containsX(this.x)) {
			this.moveX(this.x < other.x ? 1f : -1f);
		}
		while(!other.containsX(this.getRight())) {
			this.moveX(-1f);
		}
		// A rect wider than other gets pushed back past other's left edge by the second loop, so
		// it is snapped to other's span instead.
		if(!other.containsX(this.x)) {
			this.x = other.x;
			this.width = other.width;
		}
	}
	
	/**
	 * Create a PxRect mapping this one onto pxRectTo, where this one 
	 * fits within pxRectFrom.
	 */
	public PxRect mapBetween(PxRect pxRectFrom, PxRect pxRectTo) {
		// Both corners are mapped, and width and height are taken as the difference, so the size
		// follows the mapping rather than being copied.
		PointF newOrigin = getOrigin().mapToRange(pxRectFrom, pxRectTo);
		PointF newEnd = getBottomRight().mapToRange(pxRectFrom, pxRectTo);
		float newX = newOrigin.getX();
		float newY = newOrigin.getY();
		float newWidth = newEnd.getX() - newX;
		float newHeight = newEnd.getY() - newY;
		return new PxRect(newX, newY, newWidth, newHeight);
	}
	
	/**
	 * Return a copy of this PxRect, enlarged equally on all sides.
	 */
	public PxRect expandBy(int border) {
		PxRect expanded = copy();
		// trimLeft(-border) moves x back and already widens by border, and extendRight adds
		// another border. Width therefore grows by 2*border in total.
		expanded.trimLeft(-border);
		expanded.trimTop(-border);
		expanded.extendRight(border);
		expanded.extendBottom(border);
		return expanded;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		PxRect pxRect = (PxRect) obj;

		if (Float.compare(pxRect.x, x) != 0) return false;
		if (Float.compare(pxRect.y, y) != 0) return false;
		if (Float.compare(pxRect.width, width) != 0) return false;
		if (Float.compare(pxRect.height, height) != 0) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Float.compare in equals treats -0.0f and 0.0f as different and NaN as equal to itself.
		// floatToIntBits keeps hashCode consistent with that, since only +0.0f maps to 0.
		int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
		result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
		result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
		result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
		return result;
	}
}
