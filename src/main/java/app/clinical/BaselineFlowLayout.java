package app.clinical;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout that lays out components in rows. If the "alignOnBaseline"
 * property is true, then the baselines of the components are used in laying
 * out the components.
 */
public class BaselineFlowLayout extends FlowLayout {

    /**
     * Determine the dimension of the container argument using this
     * <code>FlowLayout</code> layout manager.
     *
     * @param container the container which needs to be laid out
     * @return the dimensions of <code>container</code>
     * @see BaselineFlowLayout#minimumLayoutSize
     */
    public Dimension preferredLayoutSize(Container container) {
        // The tree lock keeps the component list and sizes stable while they are measured.
        synchronized (container.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int nMembers = container.getComponentCount();
            // A gap is added only between visible components, so n visible components add n-1
            // gaps. For example, widths 30 and 40 with hgap 5 give 75. All components are measured
            // as a single row.
            boolean firstVisibleComponent = true;
            boolean useBaseline = getAlignOnBaseline();
            int aboveBaseline = 0;
            int belowBaseline = 0;

            int hgap = getHgap();

            for (int i = 0; i < nMembers; i++) {
                Component m = container.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getPreferredSize();
                    dim.height = Math.max(dim.height, d.height);
                    if (firstVisibleComponent) {
                        firstVisibleComponent = false;
                    } else {
                        dim.width += hgap;
                    }
                    dim.width += d.width;
                    if (useBaseline) {
                        int baseline = m.getBaseline(d.width, d.height);
                        // A negative baseline means the component has none. It is left out of the
                        // baseline sums but still counts toward the plain height.
                        if (baseline >= 0) {
                            aboveBaseline = Math.max(aboveBaseline, baseline);
                            belowBaseline = Math.max(belowBaseline,
                                    d.height - baseline);
                        }
                    }
                }
            }
            // Aligned baselines can need more height than the tallest component. For example,
            // baseline 10 with height 40 and baseline 30 with height 35 need 30 + 30 = 60.
            if (useBaseline) {
                dim.height = Math.max(aboveBaseline + belowBaseline, dim.height);
            }
            int vgap = getVgap();
            Insets insets = container.getInsets();
            dim.width += insets.left + insets.right;
            // The vertical gap is added above and below. Width gets no outer horizontal gap.
            dim.height += insets.top + insets.bottom + vgap * 2;
            return dim;
        }
    }

    /**
     * Returns the minimum dimensions needed to layout the components contained
     * in the specified target container.
     *
     * @param container the component which needs to be laid out
     * @return the minimum dimensions to lay out the subcomponents of target
     * @see BaselineFlowLayout#preferredLayoutSize
     */
    public Dimension minimumLayoutSize(Container container) {
        // Same rules as preferredLayoutSize, applied to minimum sizes.
        synchronized (container.getTreeLock()) {
            boolean useBaseline = getAlignOnBaseline();
            // Minimum size
            Dimension dim = new Dimension(0, 0);
            int nMembers = container.getComponentCount();
            int aboveBaseline = 0;
            int belowBaseline = 0;
            boolean firstVisibleComponent = true;

            int hgap = getHgap();

            for (int i = 0; i < nMembers; i++) {
                Component m = container.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getMinimumSize();
                    dim.height = Math.max(dim.height, d.height);
                    if (firstVisibleComponent) {
                        firstVisibleComponent = false;
                    } else {
                        dim.width += hgap;
                    }
                    dim.width += d.width;
                    if (useBaseline) {
                        int baseline = m.getBaseline(d.width, d.height);
                        if (baseline >= 0) {
                            aboveBaseline = Math.max(aboveBaseline, baseline);
                            belowBaseline = Math.max(belowBaseline,
                                    d.height - baseline);
                        }
                    }
                }
            }
            if (useBaseline) {
                dim.height = Math.max(aboveBaseline + belowBaseline, dim.height);
            }
            int vgap = getVgap();
            Insets insets = container.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom + vgap * 2;
            return dim;
        }
    }

    /**
     * Lays out the row. This method is called from <code>layoutContainer</code>.
     */
    private int layoutRow(Container container, int x, int y, int containerWidth,
                          int rowHeight, int start, int end, boolean ltr, boolean useBaseline,
                          int[] ascent, int[] descent) {
        // x is moved to the row start. containerWidth is the row's leftover width, so CENTER moves
        // by half of it. In right-to-left mode x is mirrored at setLocation, which is why LEFT
        // then takes the full leftover.
        switch (getAlignment()) {
            case LEFT:
                x += ltr ? 0 : containerWidth;
                break;
            case RIGHT:
                x += ltr ? containerWidth : 0;
                break;
            case CENTER:
                x += containerWidth / 2;
                break;
            case LEADING:
                break;
            case TRAILING:
                x += containerWidth;
                break;
        }
        int maxAscent = 0;
        int nonbaselineHeight = 0;
        int baselineOffset = 0;
        // In baseline mode the row height passed in is replaced by one computed from ascents and
        // descents.
        if (useBaseline) {
            int maxDescent = 0;
            for (int i = start; i < end; i++) {
                Component m = container.getComponent(i);
                if (m.isVisible()) {
                    if (ascent[i] >= 0) {
                        maxAscent = Math.max(maxAscent, ascent[i]);
                        maxDescent = Math.max(maxDescent, descent[i]);
                    } else {
                        // getHeight is the size set in layoutContainer just before this call.
                        nonbaselineHeight = Math.max(m.getHeight(),
                                nonbaselineHeight);
                    }
                }
            }
            // A row holds the tallest baseline stack or the tallest non-baseline component. If the
            // latter is taller, baselineOffset centres the stack. For example, a height of 50
            // against ascent 20 plus descent 10 gives an offset of 10.
            rowHeight = Math.max(maxAscent + maxDescent, nonbaselineHeight);
            // Are any of the baseline components taller than
            // nonbaseline components?
            baselineOffset = (rowHeight - maxAscent - maxDescent) / 2;
        }
        int hgap = getHgap();
        for (int i = start; i < end; i++) {
            Component m = container.getComponent(i);
            if (m.isVisible()) {
                int cy;
                if (useBaseline && ascent[i] >= 0) {
                    // Every baseline component lands with its baseline at y + baselineOffset +
                    // maxAscent.
                    cy = y + baselineOffset + maxAscent - ascent[i];
                } else {
                    // Components without a baseline, or all components outside baseline mode, are
                    // centred vertically.
                    cy = y + (rowHeight - m.getHeight()) / 2;
                }
                if (ltr) {
                    m.setLocation(x, cy);
                } else {
                    // In right-to-left mode x is a distance from the right edge.
                    m.setLocation(container.getWidth() - x - m.getWidth(), cy);
                }
                // x advances by width plus hgap in both orientations, because mirroring happens
                // only at setLocation.
                x += m.getWidth() + hgap;
            }
        }
        return rowHeight;
    }

    /**
     * Lays out the specified container using this layout.
     * <p>
     * Each visible component is sized to its preferred size. If the container's
     * <code>ComponentOrientation</code> is set to <code>LEFT_TO_RIGHT</code>,
     * this {@code FlowLayout} places components from left to right in the order
     * they were added. If it is set to <code>RIGHT_TO_LEFT</code>, components
     * are placed right to left in the order they were added.
     *
     * @param container the specified component being laid out
     * @see Container
     */
    public void layoutContainer(Container container) {
        synchronized (container.getTreeLock()) {
            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = container.getInsets();
            int maxwidth = container.getWidth()
                    - (insets.left + insets.right);
            int nmembers = container.getComponentCount();
            int x = 0;
            int y = insets.top + vgap;
            int rowh = 0;
            int start = 0;

            boolean ltr = container.getComponentOrientation().isLeftToRight();

            boolean useBaseline = getAlignOnBaseline();
            // Indexed by component position. Entries for invisible components stay unset, and
            // layoutRow skips those components.
            int[] ascent = null;
            int[] descent = null;

            if (useBaseline) {
                ascent = new int[nmembers];
                descent = new int[nmembers];
            }

            for (int i = 0; i < nmembers; i++) {
                Component m = container.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getPreferredSize();
                    m.setSize(d.width, d.height);

                    if (useBaseline) {
                        int baseline = m.getBaseline(d.width, d.height);
                        if (baseline >= 0) {
                            ascent[i] = baseline;
                            descent[i] = d.height - baseline;
                        } else {
                            // -1 marks no baseline, so layoutRow centres this component.
                            ascent[i] = -1;
                        }
                    }
                    // x == 0 means the row is empty, so a first component always fits, even if it
                    // is wider than maxwidth.
                    if (x == 0 || x + d.width <= maxwidth) {
                        if (x > 0) {
                            x += hgap;
                        }
                        x += d.width;
                        rowh = Math.max(rowh, d.height);
                    } else {
                        // Components [start, i) are laid out as a finished row, and component i
                        // starts the next one. maxwidth - x is the leftover width used for
                        // alignment.
                        rowh = layoutRow(container, insets.left, y, maxwidth - x,
                                rowh, start, i, ltr, useBaseline, ascent, descent);
                        x = d.width;
                        y += vgap + rowh;
                        rowh = d.height;
                        start = i;
                    }
                }
            }
            // The last row is always laid out, even when it holds no visible components.
            layoutRow(container, insets.left, y, maxwidth - x, rowh, start,
                    nmembers, ltr, useBaseline, ascent, descent);
        }
    }
}
