package app.clinical;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Box;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DateField;

/**
 * Lays out components in a table with a fixed number of columns, filling the
 * cells row by row. One column takes up the remaining width, and empty
 * {@link Box.Filler}s following a component let it span the next columns.
 */
public class TableFlowLayout extends FlowLayout {

    /**
     * Size kinds passed through computeSize to getSize.
     */
    private static final int MINIMUM = 0;
    private static final int PREFERRED = 1;
    private static final int MAXIMUM = 2;

    /**
     * Must be positive, because getRowCount divides by it. Components fill cells row by row in
     * this many columns.
     */
    private int columns = 2;                                                        //number of columns
    /**
     * A negative value means no column takes the remaining width, so alignX aligns the whole table
     * by getAlignment().
     */
    private int fillColumn = 1;                                                     //column to give extra space
    private Insets padding = new Insets(4, 4, 4, 4);                              //padding, like a grid bag
    private int cellAlignment = FlowLayout.LEADING;                                 //cell alignment

    /**
     * -1 matches no column. Layout targets in these columns are stretched to the column width.
     */
    private int[] fillColumns = {-1, -1, -1};                                       //columns to fill into
    /**
     * The minimum width of column 0. It is also counted when column 0 has no components.
     */
    private int leadingOffset = 0;                                                  //offset at beginning of the first column
    private boolean includeHidden = false;                                           //whether to include hidden components
    private boolean fitPreferred = false;                                             //whether to fit preferred size


    public TableFlowLayout() {
        // Leading alignment, hgap 10, vgap 4.
        super(FlowLayout.LEADING, 10, 4);
    }

    public TableFlowLayout(final int columns, final int fillColumn) {
        this();

        this.columns = columns;
        this.fillColumn = fillColumn;
    }

    public Dimension preferredLayoutSize(final Container parent) {
        return computeSize(parent, PREFERRED);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return computeSize(parent, MINIMUM);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return computeSize(parent, MAXIMUM);
    }

    /**
     * Size is the padded insets plus the sum of column widths (hgap for each column after the
     * first) plus row heights (vgap for each non-empty row after the first). For example, columns
     * 80 and 120 with hgap 10 and padding 4 give 8 + 80 + 130 = 218.
     */
    private Dimension computeSize(final Container container, final int type) {
        synchronized (container.getTreeLock()) {
            final Insets dInsets = paddedInsets(container);

            final int w = dInsets.left + dInsets.right;
            final int h = dInsets.top + dInsets.bottom;
            final Dimension tD = new Dimension(w, h);

            //find the width
            for (int i = 0; i < getColumns(); i++) {
                final int columnWidth = getColumnWidth(container, i, type, true);
                tD.width += columnWidth;
            }

            //find the height
            for (int i = 0, n = getRowCount(container); i < n; i++) {
                final int rowHeight = getRowHeight(container, i, type, true);
                tD.height += rowHeight;
            }

            return tD;
        }
    }

    public void layoutContainer(final Container container) {
        synchronized (container.getTreeLock()) {
            final Insets dInsets = paddedInsets(container);
            final int nRows = getRowCount(container);
            final int width = container.getWidth();

            final boolean ltr = container.getComponentOrientation().isLeftToRight();
            int x = dInsets.left;
            // In right-to-left mode x starts at the right edge and moves left.
            if (!ltr) x = width - dInsets.right;

            //get the fixed width of not filled columns
            int cwidth = 0;
            // Widths of fixed columns include their hgap, except for column 0.
            for (int i = 0; i < getColumns(); i++) {
                if (i == fillColumn) continue;
                final int columnWidth = getColumnWidth(container, i, PREFERRED, true);
                cwidth += columnWidth;
            }

            //get the remaining width to fill columns
            int filledWidth = (width - dInsets.right) - dInsets.left - cwidth;
            // The fill column gets what is left of the inner width, at least 1. For example, width
            // 400, padded insets 4 each side, and fixed columns of 150 give 242.
            if (filledWidth < 1) filledWidth = 1;

            //remove the margin from the fill column
            if (fillColumn != 0) {
                // The fill column's own gap is not in cwidth, so it is taken off here. For
                // example, 242 minus hgap 10 leaves 232.
                filledWidth -= getHgap();
            }

            final int totalWidth = getTotalWidth(container, true);

            //loop through the columns
            for (int column = 0; column < getColumns(); column++) {

                //set the y to the top inset
                int y = dInsets.top;

                //get the column width
                int columnWidth = getColumnWidth(container, column, PREFERRED, false);
                if (fillColumn == column) { //if this is the fill column
                    columnWidth = filledWidth; //use filled width
                }
                // This is separate from fillColumn, because any number of columns can be listed in
                // fillColumns.
                final boolean filled = isFillColumn(column);

                Component comp;

                //loop through the rows
                for (int row = 0; row < nRows; row++) {
                    comp = getComponentAt(container, column, row);

                    // Empty or hidden cells place nothing, but y still advances by the row height.
                    if (comp != null) {

                        //get the dimensions for the comp
                        final Dimension cD = getSize(comp, PREFERRED);

                        //set the default width, and height
                        int wf = cD.width;
                        final int hf = cD.height;

                        //if this is the fill column
                        if (column == fillColumn && isLayoutTarget(comp)) {
                            // Date fields and check boxes keep their preferred width even in fill
                            // columns.
                            wf = filledWidth;
                        } else if (filled && isLayoutTarget(comp)) {
                            wf = columnWidth;
                        }

                        //used to calculate total width for spanning components
                        int swidth = wf;

                        //check for spanning
                        int span = column + 1;
                        Component next = getComponentAt(container, span, row);
                        //while there's a filler, span until the next component
                        if (isLayoutTarget(comp) && isEmptyFiller(next)) {
                            // A spanning component starts from its own column width and adds each
                            // spanned column. The fill column adds filledWidth plus hgap, and
                            // other columns add their width including hgap.
                            swidth = (column == fillColumn ? swidth : getColumnWidth(container, column, PREFERRED, false));
                            while (isEmptyFiller(next)) {
                                if (span == fillColumn) {
                                    swidth += filledWidth + getHgap();
                                } else {
                                    swidth += getColumnWidth(container, span, PREFERRED, true);
                                }

                                // The span stops at the first non-filler or past the last column,
                                // where getComponentAt returns null.
                                next = getComponentAt(container, ++span, row);
                            }
                        }

                        final int alignedX = alignX(x, container, dInsets, columnWidth, totalWidth, swidth);

                        //set the bounds
                        if (ltr) comp.setBounds(alignedX, y, swidth, hf);
                        else comp.setBounds(alignedX - swidth, y, swidth, hf);
                    }

                    //increment the y (add the margin)
                    final int rowVMargin = getRowHeight(container, row, PREFERRED, false);
                    // Row height is taken across all columns, so rows stay aligned between
                    // columns. Rows with height 0 add no gap.
                    if (rowVMargin > 0) y += rowVMargin + getVgap();
                }

                //increment the x (add the margin)
                if (ltr) x += columnWidth + getHgap();
                else x -= columnWidth + getHgap();
            }
        }
    }

    /**
     * Aligns the x based on the parameters, and the orientation.
     *
     * @param ax         the initial x value.
     * @param container  the container to align to.
     * @param dInsets    the container's padded insets.
     * @param lcw        the column width.
     * @param totalWidth the total width of all the columns.
     * @param cw         the current width of the component.
     * @return the aligned x coordinate.
     */
    private int alignX(final int ax, final Container container, final Insets dInsets,
                       final int lcw, final int totalWidth, final int cw) {

        //set the default starting x
        int x = ax;

        //find the remaining width
        final int remainingWidth = (container.getWidth() - dInsets.left - dInsets.right) - totalWidth;

        //find the difference between the column width, and the component's width
        final int widthDiff = lcw - cw;

        final boolean ltr = container.getComponentOrientation().isLeftToRight();
        final int alignment = getAlignment();
        // With no fill column the table is shifted by remainingWidth first. Each cell is then
        // placed inside its column by widthDiff. For example, a column of 100 with a component of
        // 60 and CENTER alignment moves it 20.
        if (ltr) {

            //if no column fills the width, align the whole table
            if (fillColumn < 0) {
                //align the x based on the alignment
                switch (alignment) {
                    case FlowLayout.LEFT:
                    case FlowLayout.LEADING:
                        x = ax;
                        break;
                    case FlowLayout.CENTER:
                        if (fillColumn < 0) x = ax + (remainingWidth / 2); //center
                        break;
                    case FlowLayout.RIGHT:
                    case FlowLayout.TRAILING:
                        x = ax + remainingWidth; //right-align
                        break;
                }
            }

            //align the x based on the cell alignment
            switch (cellAlignment) {
                case FlowLayout.LEFT:
                case FlowLayout.LEADING:
                    break; //ignore
                case FlowLayout.CENTER:
                    x += (widthDiff / 2); //center the cell
                    break;
                case FlowLayout.RIGHT:
                case FlowLayout.TRAILING:
                    x += widthDiff; //align to the right
                    break;
            }
        } else {
            //if no column fills the width, align the whole table
            if (fillColumn < 0) {
                // Mirror of the left-to-right case: RIGHT behaves like LEADING, and LEFT like
                // TRAILING.
                switch (alignment) {
                    case FlowLayout.RIGHT:
                    case FlowLayout.LEADING:
                        x = ax;
                        break;
                    case FlowLayout.CENTER:
                        x = ax - (remainingWidth / 2); //center
                        break;
                    case FlowLayout.LEFT:
                    case FlowLayout.TRAILING:
                        x = ax - remainingWidth;
                        break;
                }
            }

            //align the x based on the cell alignment
            switch (cellAlignment) {
                case FlowLayout.RIGHT:
                case FlowLayout.LEADING:
                    break; //ignore
                case FlowLayout.CENTER:
                    x -= (widthDiff / 2); //center the cell
                    break;
                case FlowLayout.LEFT:
                case FlowLayout.TRAILING:
                    x -= widthDiff; //align to the left
                    break;
            }
        }

        return x;
    }

    /**
     * Returns whether or not this component is an empty filler and not a standard component.
     *
     * @param comp the component.
     * @return whether or not this component is an empty filler.
     */
    private boolean isEmptyFiller(final Component comp) {
        // A null cell is not a filler, so span scans stop at the end of a row.
        if (comp == null) return false;

        if (comp instanceof Box.Filler) {
            final Box.Filler f = (Box.Filler) comp;
            // Only fillers with a zero preferred size mean span. Sized struts are ordinary cells.
            if (f.getPreferredSize().width == 0 && f.getPreferredSize().height == 0)
                return true;
        }

        return false;
    }

    /**
     * Returns whether the component is a layout target.
     * Targets include:
     * <ul><li>non-date fields.</li>
     * <li>not check boxes.</li></ul>
     *
     * @param target the target to check.
     * @return whether the field is a target for the layout.
     */
    private boolean isLayoutTarget(final Component target) {
        // Only layout targets are stretched to fill or span widths.
        return (!(target instanceof DateField)
                && !(target instanceof DataCheckBox));
    }

    /**
     * Returns whether or not the column at this index is a fill column.
     *
     * @param colIndex the index of the column to check.
     * @return whether or not the column at this index is a fill column.
     */
    private boolean isFillColumn(final int colIndex) {
        for (int i = 0, n = fillColumns.length; i < n; i++) {
            if (fillColumns[i] == colIndex) return true;
        }
        return false;
    }

    /**
     * Returns the padded insets.
     *
     * @param container the container for which to get the padded insets.
     * @return the padded insets.
     */
    private Insets paddedInsets(final Container container) {
        final Insets dInsets = container.getInsets();
        return new Insets(dInsets.top + padding.top, dInsets.left + padding.left,
                dInsets.bottom + padding.bottom, dInsets.right + padding.right);
    }

    /**
     * Returns the component at the column, and row.
     *
     * @param container the container.
     * @param column    the column.
     * @param row       the row.
     * @return the component or <code>null</code> if it cannot be found.
     */
    private Component getComponentAt(final Container container, final int column, final int row) {
        // Columns beyond the last are treated as empty.
        if (column >= getColumns()) return null;

        // Cells are stored row by row. For example, with 3 columns, row 2, column 1 is index 7.
        final int compIndex = (row * getColumns()) + column;

        //only return a visible component, unless hidden ones are included
        if (compIndex < container.getComponentCount()) {
            Component comp = container.getComponent(compIndex);
            // Hidden components still keep their cell, so later cells do not shift. They are
            // returned only when includeHidden is set.
            if ((comp.isVisible()) || includeHidden)
                return comp;
        }

        return null;
    }

    /**
     * Returns the row count given the current container's components
     * and the number of columns.
     *
     * @param container the container to get the component count from.
     * @return the row count.
     */
    private int getRowCount(final Container container) {
        // A partial last row counts. For example, 7 components in 3 columns give 3 rows. Hidden
        // components are counted too.
        final float rowFloat = container.getComponentCount() / (float) getColumns();
        return (int) Math.ceil(rowFloat);
    }

    /**
     * Returns the height for the row at rowIndex, depending on the size
     * type. If includeVGap is true, then this method includes the vgap
     * in the row height.
     *
     * @param container   the container to get the row from.
     * @param rowIndex    the index of the row to get a row height for.
     * @param type        the size type.
     * @param includeVGap whether or not to include the vertical gap for
     *                    this row.
     * @return the row height.
     */
    private int getRowHeight(final Container container, final int rowIndex, final int type,
                             final boolean includeVGap) {
        int rowHeight = 0;

        //check each column in this row
        for (int i = 0; i < getColumns(); i++) {
            final Component comp = getComponentAt(container, i, rowIndex);

            if (comp != null) {
                final Dimension rD = getSize(comp, type);
                rowHeight = Math.max(rowHeight, rD.height);
            }
        }

        // vgap is added only before non-empty rows after the first.
        if (includeVGap && rowIndex > 0 && rowHeight > 0) rowHeight += getVgap();

        return rowHeight;
    }


    /**
     * Returns the total width for this container.
     */
    private int getTotalWidth(final Container container, final boolean includeHGap) {
        int totalWidth = 0;
        for (int i = 0; i < getColumns(); i++) {
            totalWidth += getColumnWidth(container, i, PREFERRED, includeHGap);
        }
        return totalWidth;
    }

    /**
     * Returns the column width for the column at columnIndex, depending on the
     * size type. If includeHGap is true, then this method includes the hgap
     * in the column width.
     *
     * @param container   the container to get the row from.
     * @param columnIndex the index of the column to get a column width for.
     * @param type        the size type.
     * @param includeHGap whether or not to include the horizontal gap for
     *                    this column.
     * @return the column width.
     */
    private int getColumnWidth(final Container container, final int columnIndex, final int type,
                               final boolean includeHGap) {
        int maxWidth = 0;
        // Column 0 is never narrower than leadingOffset.
        if (columnIndex == 0) maxWidth = leadingOffset;

        //check each row in this column
        for (int i = 0, n = getRowCount(container); i < n; i++) {
            final Component comp = getComponentAt(container, columnIndex, i);

            if (comp != null) {

                //get its size
                final Dimension cD = getSize(comp, type);

                //if not on the rightmost column
                if (columnIndex < columns - 1) {
                    // A spanning component claims only what the spanned columns do not already
                    // give it. For example, a preferred width of 300 spanning a column of 110
                    // needs 190 here. Negative results lose to maxWidth.
                    int endOffset = columnIndex + 1;

                    //find the end of the span
                    Component nextComp = getComponentAt(container, endOffset, i);
                    while (isEmptyFiller(nextComp)) {
                        //remove the width from the next
                        cD.width -= getColumnWidth(container, endOffset, type, true);
                        nextComp = getComponentAt(container, ++endOffset, i);
                    }
                }

                //set the column width based on the max dimension of the component at this column
                maxWidth = Math.max(maxWidth, cD.width);
            }
        }

        //increment the maxWidth by the hgap for all but leftmost
        if (includeHGap && columnIndex > 0) maxWidth += getHgap();

        return maxWidth;
    }

    /**
     * Returns the size of the component, given the size type.
     *
     * @param comp        the component.
     * @param sizeType    the size type.
     * @return the size.
     */
    private Dimension getSize(final Component comp, final int sizeType) {
        Dimension cD = null;
        if (sizeType == MINIMUM) {
            cD = comp.getMinimumSize();
        } else if (sizeType == PREFERRED) {
            cD = comp.getPreferredSize();

            // Check boxes without an explicit preferred size are given height 20 in preferred
            // sizing.
            if (comp instanceof DataCheckBox && !((DataCheckBox) comp).isPreferredSizeSet()) {
                cD.height = 20;
            }

            //if fit preferred size, then use applySizeLimits to find the correct preferred size
            if (fitPreferred) cD = BasePanel.applySizeLimits(comp, cD);
        } else if (sizeType == MAXIMUM) {
            cD = comp.getMaximumSize();
        } else {
            // Unknown size types are logged and treated as PREFERRED.
            DiagnosticLog.logErrorMessage("Unknown size type [" + sizeType + "]");
            cD = getSize(comp, PREFERRED); //resume by using PREFERRED size
        }

        return cD;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getFillColumn() {
        return fillColumn;
    }

    public void setFillColumn(int fillColumn) {
        this.fillColumn = fillColumn;
    }

    public Insets getPadding() {
        return padding;
    }

    public void setPadding(Insets padding) {
        this.padding = padding;
    }

    public int getCellAlignment() {
        return cellAlignment;
    }

    public void setCellAlignment(int cellAlignment) {
        this.cellAlignment = cellAlignment;
    }

    public int[] getFillColumns() {
        return fillColumns;
    }

    /**
     * The array is stored as given. isFillColumn reads it on every layout.
     */
    public void setFillColumns(int[] fillColumns) {
        this.fillColumns = fillColumns;
    }

    public int getLeadingOffset() {
        return leadingOffset;
    }

    /**
     * Sets the leading offset value for the leading column.
     *
     * @param leadingOffset the leading offset value.
     */
    public void setLeadingOffset(int leadingOffset) {
        this.leadingOffset = leadingOffset;
    }

    public boolean isIncludeHidden() {
        return includeHidden;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public boolean isFitPreferred() {
        return fitPreferred;
    }

    public void setFitPreferred(boolean fitPreferred) {
        this.fitPreferred = fitPreferred;
    }
}
