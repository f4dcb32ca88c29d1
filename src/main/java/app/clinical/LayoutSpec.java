package app.clinical;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout that stacks the visible children of a Swing container top to bottom, at their preferred
 * heights, with a vertical gap above, between and below them and a horizontal gap either side.
 * With horizontal fill each child takes the full inner width; otherwise it keeps its preferred
 * width (at most the inner width) and is placed by the horizontal alignment. With vertical fill
 * the last child is stretched down to the bottom. The vertical alignment places the stack when
 * the container is taller than it (and vertical fill is off).
 */
public class LayoutSpec implements LayoutManager {
    private static final int TOP = 0;
    private static final int MIDDLE = 1;
    private static final int BOTTOM = 2;

    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;

    private final int alignment;
    private final int horizontalAlignment;
    private int horizontalGap;
    private int verticalGap;
    private final boolean horizontalFill;
    private final boolean verticalFill;

    /** Top aligned, 5 px gaps, children filling the width. */
    public LayoutSpec() {
        this(TOP, 5, 5, true, false);
    }

    public LayoutSpec(int alignment, int horizontalGap, int verticalGap, boolean horizontalFill, boolean verticalFill) {
        this(alignment, LEFT, horizontalGap, verticalGap, horizontalFill, verticalFill);
    }

    /**
     * @param alignment           TOP, MIDDLE or BOTTOM: where the stack sits in a taller container
     * @param horizontalAlignment LEFT, CENTER or RIGHT: where a child narrower than the container
     *                            sits, when horizontalFill is off
     */
    public LayoutSpec(int alignment, int horizontalAlignment, int horizontalGap, int verticalGap, boolean horizontalFill,
            boolean verticalFill) {
        this.alignment = alignment;
        this.horizontalAlignment = horizontalAlignment;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.horizontalFill = horizontalFill;
        this.verticalFill = verticalFill;
    }

    public void setHorizontalGap(int gap) {
        this.horizontalGap = gap;
    }

    public void setVerticalGap(int gap) {
        this.verticalGap = gap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = verticalGap;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component child = parent.getComponent(i);
                if (!child.isVisible()) {
                    continue;
                }
                Dimension size = preferred ? child.getPreferredSize() : child.getMinimumSize();
                width = Math.max(width, size.width);
                height += size.height + verticalGap;
            }
            Insets insets = parent.getInsets();
            return new Dimension(width + 2 * horizontalGap + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int innerWidth = Math.max(0, parent.getWidth() - insets.left - insets.right - 2 * horizontalGap);
            int bottom = parent.getHeight() - insets.bottom;
            int y = insets.top + verticalGap;
            int last = -1;
            int stackHeight = verticalGap;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component child = parent.getComponent(i);
                if (child.isVisible()) {
                    last = i;
                    stackHeight += child.getPreferredSize().height + verticalGap;
                }
            }
            int spare = bottom - insets.top - stackHeight;
            if (!verticalFill && spare > 0) {
                if (alignment == MIDDLE) {
                    y += spare / 2;
                } else if (alignment == BOTTOM) {
                    y += spare;
                }
            }
            for (int i = 0; i <= last; i++) {
                Component child = parent.getComponent(i);
                if (!child.isVisible()) {
                    continue;
                }
                Dimension size = child.getPreferredSize();
                int width = horizontalFill ? innerWidth : Math.min(size.width, innerWidth);
                int x = insets.left + horizontalGap;
                if (!horizontalFill) {
                    if (horizontalAlignment == CENTER) {
                        x += (innerWidth - width) / 2;
                    } else if (horizontalAlignment == RIGHT) {
                        x += innerWidth - width;
                    }
                }
                int height = size.height;
                if (verticalFill && i == last) {
                    height = Math.max(height, bottom - verticalGap - y);
                }
                child.setBounds(x, y, width, height);
                y += height + verticalGap;
            }
        }
    }
}
