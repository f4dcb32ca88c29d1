package app.clinical;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Like FlowLayout except components wrap in a column and extra space can be
 * used to fill panel width.
 */
public final class ColumnWrapLayout implements LayoutManager {
    /**
     * The vertical and horizontal constants share the values 0 to 2, so both alignments are stored
     * as plain ints and an int from the wrong set is not rejected.
     */
    public static final int VERTICAL_TOP = 0;
    public static final int VERTICAL_CENTER = 1;
    public static final int VERTICAL_BOTTOM = 2;

    public static final int HORIZONTAL_LEFT = 0;
    public static final int HORIZONTAL_CENTER = 1;
    public static final int HORIZONTAL_RIGHT = 2;

    private int verticalAlignment = 0;
    private int horizontalAlignment = 1;
    private int horizontalGap = 0;
    private int verticalGap = 0;
    private boolean fillWidth = false;
    private boolean stretchLast = false;

    /**
     * Constructs a new <code>ColumnWrapLayout</code> with a top alignment and a
     * default gap of 5 units. Equal to <code>setFillWidth(true)</code>.
     */
    public ColumnWrapLayout() {
        // Defaults to top alignment, 5 px gaps, filled width, no stretching, and horizontal
        // centring via the full constructor.
        this(0, 5, 5, true, false);
    }

    public ColumnWrapLayout(final boolean fillWidth, final boolean stretchLast) {
        this(0, 5, 5, fillWidth, stretchLast);
    }

    /**
     * Constructs a new <code>ColumnWrapLayout</code> with a default gap of 5 units.
     *
     * @param verticalAlignment the vertical alignment (TOP, CENTER or BOTTOM).
     */
    public ColumnWrapLayout(int verticalAlignment) {
        this(verticalAlignment, 5, 5, true, false);
    }

    public ColumnWrapLayout(int verticalAlignment, boolean fillWidth, boolean stretchLast) {
        this(verticalAlignment, 5, 5, fillWidth, stretchLast);
    }

    /**
     * Constructs a new <code>ColumnWrapLayout</code> with a default horizontal centre alignment.
     *
     * @param verticalAlignment the vertical alignment (TOP, CENTER or BOTTOM).
     * @param horizontalGap     the horizontal gap between components as well as
     *                          the horizontal padding on the panel.
     * @param verticalGap       the vertical gap between components as well as
     *                          the vertical padding on the panel.
     */
    public ColumnWrapLayout(int verticalAlignment, int horizontalGap, int verticalGap, boolean fillWidth, boolean stretchLast) {
        this(verticalAlignment, HORIZONTAL_CENTER, horizontalGap, verticalGap, fillWidth, stretchLast);
    }

    /**
     * Constructs a new <code>ColumnWrapLayout</code>.
     *
     * @param verticalAlignment the vertical alignment (TOP, CENTER or BOTTOM).
     * @param horizontalGap     the horizontal gap between components as well as
     *                          the horizontal padding on the panel.
     * @param verticalGap       the vertical gap between components as well as
     *                          the vertical padding on the panel.
     */
    public ColumnWrapLayout(int verticalAlignment, int horizontalAlignment,
                            int horizontalGap, int verticalGap, boolean fillWidth, boolean stretchLast) {
        this.verticalAlignment = verticalAlignment;
        this.horizontalAlignment = horizontalAlignment;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.fillWidth = fillWidth;
        this.stretchLast = stretchLast;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    public boolean isFillWidth() {
        return fillWidth;
    }

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public boolean isStretchLast() {
        return stretchLast;
    }

    public void setStretchLast(boolean stretchLast) {
        this.stretchLast = stretchLast;
    }


    /**
     * Returns the preferred dimensions for this layout given the
     * visible components in the specified target container.
     *
     * @param target the container that needs to be laid out
     * @return the preferred dimensions to lay out the subcomponents of the
     * specified container
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {

        // Sizes a single column: the widest child and the summed heights plus gaps. For children
        // 100x20 and 80x30 with 5 px gaps and no insets, this gives 110x65. An empty container
        // gets only insets plus twice each gap.
        Dimension preferredLayoutSize = new Dimension(0, 0);
        int visibleCount = 0;
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component component = target.getComponent(i);
            if (component.isVisible()) {
                Dimension componentPreferredSize = component.getPreferredSize();
                preferredLayoutSize.width = Math.max(
                        preferredLayoutSize.width, componentPreferredSize.width);
                // The gap is keyed to the number of visible children seen so far, not to the
                // child index.
                if (visibleCount++ > 0) {
                    preferredLayoutSize.height += verticalGap;
                }
                preferredLayoutSize.height += componentPreferredSize.height;
            }
        }

        Insets insets = target.getInsets();
        // The gaps also serve as padding on both sides of the panel, hence the factor of 2.
        preferredLayoutSize.width += insets.left + insets.right + horizontalGap * 2;
        preferredLayoutSize.height += insets.top + insets.bottom + verticalGap * 2;

        return preferredLayoutSize;
    }

    /**
     * Returns the minimum dimensions for this layout given the
     * visible components in the specified target container.
     *
     * @param target the container that needs to be laid out
     * @return the minimum dimensions to lay out the subcomponents of the
     * specified container
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {

        // Same arithmetic as preferredLayoutSize, using minimum sizes.
        Dimension minimumLayoutSize = new Dimension(0, 0);
        int visibleCount = 0;
        for (int i = 0; i < target.getComponentCount(); i++) {
            Component component = target.getComponent(i);
            if (component.isVisible()) {
                Dimension componentMinimumSize = component.getMinimumSize();
                minimumLayoutSize.width = Math.max(
                        minimumLayoutSize.width, componentMinimumSize.width);
                if (visibleCount++ > 0) {
                    minimumLayoutSize.height += verticalGap;
                }
                minimumLayoutSize.height += componentMinimumSize.height;
            }
        }

        Insets insets = target.getInsets();
        minimumLayoutSize.width += insets.left + insets.right + horizontalGap * 2;
        minimumLayoutSize.height += insets.top + insets.bottom + verticalGap * 2;

        return minimumLayoutSize;
    }

    /**
     * True when no visible component follows index i. Hidden trailing components do not count.
     */
    private boolean isLastVisible(Container target, int i) {
        for (int j = target.getComponentCount() - 1; j > i; j--) {
            if (target.getComponent(j).isVisible()) return false;
        }
        return true;
    }

    @Override
    public void layoutContainer(Container target) {
        Insets containerInsets = target.getInsets();
        // Both gaps are removed from the size to leave the usable area. A 300 px wide panel with
        // no insets and 5 px gaps gives 290.
        int availableHeight =
                target.getSize().height - (containerInsets.top + containerInsets.bottom + verticalGap * 2);
        int availableWidth =
                target.getSize().width - (containerInsets.left + containerInsets.right + horizontalGap * 2);

        int columnLeft = containerInsets.left + horizontalGap;
        // Height already used in the current column, measured from the column's own top rather
        // than the container's.
        int columnTop = 0;
        int columnWidth = 0;
        int iColumnBegin = 0;

        int componentCount = target.getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            Component component = target.getComponent(i);
            if (component.isVisible()) {
                Dimension componentSize = component.getPreferredSize();
                // The last visible child grows to take the rest of the column height, minus a gap
                // when something sits above it. Math.max means it only grows and never shrinks
                // below its preferred height.
                if (stretchLast && isLastVisible(target, i)) {
                    int hh = availableHeight;
                    if (columnTop > 0) {
                        hh -= columnTop + verticalGap;
                    }
                    componentSize.height = Math.max(hh, componentSize.height);
                }
                // With fillWidth set, every child takes the full usable width.
                if (fillWidth) {
                    component.setSize(availableWidth, componentSize.height);
                    componentSize.width = availableWidth;
                } else {
                    component.setSize(componentSize.width, componentSize.height);
                }

                // With fillWidth set, this test always passes, so children never wrap and all stay
                // in one column.
                if (fillWidth || (columnTop + (columnTop > 0 ? verticalGap : 0)
                        + componentSize.height <= availableHeight)) {
                    if (columnTop > 0) {
                        columnTop += verticalGap;
                    }
                    columnTop += componentSize.height;
                    columnWidth = Math.max(columnWidth, componentSize.width);
                } else {
                    // Places the finished column, children iColumnBegin up to but excluding i. The
                    // unused height is passed so vertical alignment can shift the column.
                    layoutColumn(target, columnLeft, containerInsets.top + verticalGap,
                            columnWidth, availableHeight - columnTop, iColumnBegin, i);
                    // The component that did not fit opens the next column, with no leading gap.
                    columnTop = componentSize.height;
                    // The next column starts one gap to the right of the widest child in the
                    // column just placed.
                    columnLeft += horizontalGap + columnWidth;
                    columnWidth = componentSize.width;
                    iColumnBegin = i;
                }
            }
        }

        // only one column filling almost whole container
        if (iColumnBegin == 0) {
            // Without a wrap there is one column, so it is widened to the full usable width.
            // Horizontal alignment then applies across the whole panel.
            columnWidth = availableWidth;
        }

        // dispose last column
        layoutColumn(target, columnLeft, containerInsets.top + verticalGap,
                columnWidth, availableHeight - columnTop, iColumnBegin, componentCount);
    }

    /**
     * Layout reads the container's children directly, so there is no per-component state to
     * record.
     */
    @Override
    public void addLayoutComponent(String name, Component component) {
        // not used, no-op
    }


    @Override
    public void removeLayoutComponent(Component component) {
        // not used, no-op
    }


    /**
     * Performs component layout within one column
     */
    private void layoutColumn(Container target, int left, int top, int columnWidth,
                              int freeSpace, int iBegin, int iEnd) {
        // shift vertically
        if (verticalAlignment == VERTICAL_TOP) {
        } else if (verticalAlignment == VERTICAL_CENTER) {
            // Integer division: 25 px of free space moves the column down by 12 px.
            top += freeSpace / 2;
        } else if (verticalAlignment == VERTICAL_BOTTOM) {
            top += freeSpace;
        } else {
            // Any other value is logged and the column stays top-aligned.
            DiagnosticLog.logErrorMessage("Unexpected verticalAlignment: [" + verticalAlignment + "]");
        }

        for (int index = iBegin; index < iEnd; index++) {
            Component component = target.getComponent(index);
            // Relies on the size set in layoutContainer, so that method must size each component
            // before calling this one.
            Dimension componentSize = component.getSize();
            if (component.isVisible()) {
                int componentLeft = -1;
                if (horizontalAlignment == HORIZONTAL_LEFT) {
                    componentLeft = left;
                } else if (horizontalAlignment == HORIZONTAL_CENTER) {
                    // A 100 px child in a 290 px column starts 95 px from the left edge of the
                    // column.
                    componentLeft = left + (columnWidth - componentSize.width) / 2;
                } else if (horizontalAlignment == HORIZONTAL_RIGHT) {
                    componentLeft = left + (columnWidth - componentSize.width);
                }
                // Only visible children advance the position, so hidden ones leave no gap.
                component.setLocation(componentLeft, top);
                // next position
                top += verticalGap + componentSize.height;
            }
        }
    }

}
