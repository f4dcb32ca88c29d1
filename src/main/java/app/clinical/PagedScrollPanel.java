package app.clinical;

/**
 * A component that displays a TableModel2 with a header row, a footer row for
 * the selected row and (optionally) scrolling through its columns a number of
 * columns or a column group at a time.
*/
public class PagedScrollPanel extends CompoundWidgetBase
{
    /** Do not use paging */
    public static final int SCROLL_NONE = 0;

    /** Show a limited number of columns at a time */
    public static final int SCROLL_PER_COLUMN = 1;

    /** Show page(s) containing only the columns of one column group */
    public static final int SCROLL_PER_GROUP = 2;

    private static final int DEFAULT_COLUMNS = 1;

    /** Offset added to a group's index to form its column index */
    private static final int GROUP_OFFSET = 1000000;

    /**
     * No paging. perColumnCount stays Integer.MAX_VALUE, which setScrollMode treats as per-column
     * paging not configured.
     */
    public PagedScrollPanel(MobileScreen screen, TableModel2 model)
    {
        this(screen, model, SCROLL_NONE, false, Integer.MAX_VALUE);
    }

    /**
     * Starts in per-column mode with at most maximumVisibleColumns shown, counting the fixed first
     * column when firstColumn is true.
     */
    public PagedScrollPanel(MobileScreen screen, TableModel2 model, boolean firstColumn, int maximumVisibleColumns)
    {
        this(screen, model, SCROLL_PER_COLUMN, firstColumn, maximumVisibleColumns);
    }

    public PagedScrollPanel(
        MobileScreen screen,
        TableModel2 model,
        int mode,
        boolean firstColumn,
        int maximumVisibleColumns)
    {
        super(screen);

        // Both start as the full model; layout2 is later replaced by reduced copies while
        // baseLayout stays the source of all columns and rows.
        layout2 = model;
        baseLayout = model;
        scrollMode = mode;
        includeFirst = firstColumn;
        perColumnCount = maximumVisibleColumns;

        // Groups may be null; setScrollMode then refuses group paging.
        groups = model.getCategories();

        // Created before prepareLayout because createLayout hands it to the list widget.
        columnManager = new TableAdapter(screen, layout2, baseLayout, this);

        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        root = screen.newFlexRow(Orientation.VERTICAL);
        root.setPadding(Spacing.NONE);
        root.setCellAlignment(3);

        scrollBar = (BoxLayout2)root.add(screen.newFlexRow(Orientation.HORIZONTAL));
        // leftButtons is then replaced by the inner horizontal row, so the chevron and label line
        // up in one row.
        leftButtons = (BoxLayout2)scrollBar.add(screen.newFlexRow(Orientation.VERTICAL), Alignment.CENTRED, 1);
        // Gets a single aligned 'row'
        leftButtons = (BoxLayout2)leftButtons.add(screen.newFlexRow(Orientation.HORIZONTAL), Alignment.START);
        leftButtons.setPadding(Spacing.NONE);
        // Presses on this row arrive as Scroll Left in handleAction.
        leftButtons.setActionCommand("Scroll Left");
        leftButtons.add(screen.newStyledIconButton("left_chevron", IconSize.MEDIUM, IconTint.ACCENT), Alignment.CENTRED);

        // Label for the previous group's title if needed, else blank
        leftLabel = leftButtons.add(screen.newLabelTx(""), Alignment.CENTRED);
        leftLabel.setStyle(TextStyle.BODY_SMALL);

        // Central area for the current page title
        centreLabel = ((BoxLayout2)scrollBar.add(screen.newFlexRow(Orientation.VERTICAL), Alignment.CENTRED, 1)).add(screen.newBodyLabel(), Alignment.CENTRED);
        centreLabel.setStyle(TextStyle.TITLE_SMALL);
        centreLabel.setBold(true);

        rightButtons = (BoxLayout2)scrollBar.add(screen.newFlexRow(Orientation.VERTICAL), Alignment.CENTRED, 1);
        rightButtons = (BoxLayout2)rightButtons.add(screen.newFlexRow(Orientation.HORIZONTAL), Alignment.END);
        rightButtons.setPadding(Spacing.NONE);
        rightButtons.setActionCommand("Scroll Right");

        // Label for the next group's title if needed, else blank
        rightLabel = rightButtons.add(screen.newLabelTx(""), Alignment.CENTRED);
        rightLabel.setStyle(TextStyle.BODY_SMALL);

        rightButtons.add(screen.newStyledIconButton("right_chevron", IconSize.MEDIUM, IconTint.ACCENT), Alignment.CENTRED);

        headerRow = (BoxLayout2)root.add(screen.newFlexRow(Orientation.VERTICAL));

        selector = screen.newList(columnManager);
        selector.setSelectable(false);
        root.add(selector);

        footerRow = (BoxLayout2)root.add(screen.newFlexRow(Orientation.VERTICAL));

        return root;
    }

    @Override
    public void initialise()
    {
        super.initialise();
        // Builds the first displayed model once the widget is initialised.
        refreshScroll();
    }

    @Override
    public boolean handleAction(String action)
    {
        if(action.equals("Scroll Left"))
        {
            if (scrollMode == SCROLL_PER_COLUMN)
            {
                // Offsets are not clamped here; refreshScroll disables the button at each end,
                // which keeps them in range.
                columnOffset--;
            }
            else if (scrollMode == SCROLL_PER_GROUP)
            {
                groupOffset--;
            }
            else
            {
                Log.debug("Unhandled scroll mode " + scrollMode);
            }
            refreshScroll();
        }
        else if(action.equals("Scroll Right"))
        {
            if (scrollMode == SCROLL_PER_COLUMN)
            {
                columnOffset++;
            }
            else if (scrollMode == SCROLL_PER_GROUP)
            {
                groupOffset++;
            }
            else
            {
                Log.debug("Unhandled scroll mode " + scrollMode);
            }
            refreshScroll();
        }
        else return super.handleAction(action);
        return true;
    }

    public void setColumnFormat(RowClickListener listener)
    {
        columnManager.setClickListener(listener);
    }

    public void setSelectorText(String tx) {selector.setSelectorText(tx);}

    public void setSelectorEnabled(boolean enabled) {selector.setSelectorEnabled(enabled);}

    /**
     * Rebuilds the displayed model: a window of columns in per-column mode, one group's columns in
     * group mode, otherwise the full model. Then refreshes rows, header and footer.
     */
    public void refreshScroll()
    {
        boolean scrolling = false;
        if (scrollMode != SCROLL_NONE)
        {
            TableColumns columns = baseLayout.getColumns();
            DataList rows = baseLayout.getRows();
            if (scrollMode == SCROLL_PER_COLUMN)
            {
                // Per-column paging shows the bar only when columns exceed the page size; group
                // paging always shows it.
                scrolling = perColumnCount < columns.getColumnCount();
            }
            else if (scrollMode == SCROLL_PER_GROUP)
            {
                scrolling = true;
            }
            else
            {
                Log.debug("Unhandled scroll mode " + scrollMode);
            }
        }
        scrollBar.setVisible(scrolling);

        if (scrolling)
        {
            TableColumns columns = baseLayout.getColumns();

            // Work out which columns will be in the new smaller model
            DataList toInclude = new DataList();
            if (scrollMode == SCROLL_PER_COLUMN)
            {
                int available = perColumnCount;
                if (includeFirst)
                {
                    toInclude.add(Integer.valueOf(0));
                    available--;

                    // Force this to show a decent page (rather than just the fixed column)
                    if (columnOffset == 0) columnOffset = 1;
                }
                // Example: 4 per page with a fixed first column gives available 3, so offset 1
                // shows columns 0, 1, 2, 3.
                int start = columnOffset;
                for (int i = start; i < start + available; ++i) toInclude.add(Integer.valueOf(i));

                // With a fixed first column offset 1 is the leftmost page. Example: 10 columns, 4
                // per page, fixed first: offsets run 1 to 7, and at 7, 7 + 3 = 10 disables right.
                leftButtons.setPxEnabled(columnOffset > (includeFirst ? 1 : 0));
                rightButtons.setPxEnabled(columnOffset + available < columns.getColumnCount());

                leftLabel.setVisible(false);
                rightLabel.setVisible(false);
                centreLabel.setText("");
            }
            else if (scrollMode == SCROLL_PER_GROUP)
            {
                // groupOffset must index an existing group in a non-null list.
                ListSelection group = (ListSelection)groups.get(groupOffset);
                toInclude.addAll(group.getList());

                // getOrNull gives null past either end, which disables that button and blanks its
                // hint.
                ListSelection prevGroup = (ListSelection)groups.getOrNull(groupOffset - 1);
                ListSelection nextGroup = (ListSelection)groups.getOrNull(groupOffset + 1);
                if (prevGroup != null)
                {
                    leftButtons.setPxEnabled(true);
                    // Neighbouring group titles are set as hints; the label text stays empty.
                    leftLabel.setHint(prevGroup.getText());
                }
                else
                {
                    leftButtons.setPxEnabled(false);
                    leftLabel.setHint("");
                }

                if (nextGroup != null)
                {
                    rightButtons.setPxEnabled(true);
                    rightLabel.setHint(nextGroup.getText());
                }
                else
                {
                    rightButtons.setPxEnabled(false);
                    rightLabel.setHint("");
                }

                leftLabel.setVisible(true);
                rightLabel.setVisible(true);
                centreLabel.setText(group.getText());
            }
            else Log.debug("Unhandled scroll mode " + scrollMode);

            // Build new column set containing just that required
            TableColumns newColumns = new TableColumns();
            // Columns are added in toInclude order, so a fixed first column stays first.
            for (int i = 0; i < toInclude.size(); ++i)
            {
                Integer c = (Integer)toInclude.get(i);
                int j = c.intValue();
                newColumns.addColumn(columns.getColumn(c.intValue()));
            }

            // Build a new model to display
            TableModel2 scrolledLayout2 = new TableModel2(newColumns);

            // Add all row data but with reduced columns
            DataList rows = baseLayout.getRows();
            for (int i = 0; i < rows.size(); ++i)
            {
                TableRow row = (TableRow)rows.get(i);
                // Each row keeps only the included column indices and is bound to the reduced
                // model.
                scrolledLayout2.addRow(row.copyRow(toInclude, scrolledLayout2));
            }

            // Re-set the required row selection
            TableRow selectedRow = baseLayout.getSelectedRow();
            if (selectedRow != null)
            {
                scrolledLayout2.setSelectedRow(selectedRow.copyRow(toInclude, scrolledLayout2));
            }

            // A new model is built on every scrolling refresh, so the change check below always
            // passes then.
            layout2 = scrolledLayout2;
        }
        else layout2 = baseLayout;

        // Scroll mode might change without changing the column set
        if (layout2 != previousLayout)
        {
            // Every displayed row is tagged with the current page offset, encoded as in
            // currentOffset.
            int offset = currentOffset();

            DataList rows = layout2.getRows();
            for (int i = 0; i < rows.size(); ++i)
            {
                TableRow row = (TableRow)rows.get(i);
                row.setType(offset);
            }
            // The display model is only reset when the model object changes; rows are set every
            // time below.
            columnManager.setDisplayModel(layout2);
        }

        // Set the list's new data model
        DataList rows = layout2.getRows();
        columnManager.setRows(rows);

        previousLayout = layout2;

        refreshHeader();
        refreshFooter();
    }

    /**
     * The footer is recreated on every refresh and exists only while the displayed model has a
     * selected row.
     */
    private void refreshFooter()
    {
        if (footer != null)
        {
            footerRow.remove(footer);
            footer = null;
        }

        TableRow row = layout2.getSelectedRow();
        if (row != null)
        {
            footer = columnManager.createCellWidget(RowSection.FOOTER);
            footerRow.add(footer);
            footer.populate(row);
        }
    }

    private void refreshHeader()
    {
        if (header != null)
        {
            headerRow.remove(header);
            header = null;
        }

        // The header is always recreated from the displayed model's column titles.
        header = columnManager.createCellWidget(RowSection.HEADER);
        headerRow.add(header);

        TableColumns columns = layout2.getColumns();
        // This local shadows the headerRow field used above to hold the header widget.
        TableRow headerRow = new TableRow(layout2, columns.getTitles());
        header.populate(headerRow);
    }

    /**
     * Null or rows missing from the full model are ignored. The index is used on the selector as
     * is, since every displayed model keeps the same row count.
     */
    public void selectColumn(TableRow row)
    {
        if (row == null)
        {
            return;
        }
        DataList rows = baseLayout.getRows();
        int index = rows.indexOf(row);
        if (index != -1)
        {
            selector.setSelectedIndex(index);
        }
    }

    /**
     * Refuses per-column mode without a column limit and group mode without groups; entering
     * either resets it to its first page. Call refreshScroll to show the change.
     */
    public void setScrollMode(int scrollMode)
    {
        if (scrollMode == SCROLL_PER_COLUMN)
        {
            if (perColumnCount == Integer.MAX_VALUE)
            {
                Log.debug("invalid mode - not configured for per-column scrolling");
                return;
            }
            // With a fixed first column, refreshScroll moves offset 0 on to 1.
            columnOffset = 0;
        }
        if (scrollMode == SCROLL_PER_GROUP)
        {
            if (groups == null)
            {
                Log.debug("invalid mode - no column groups configured");
                return;
            }
            groupOffset = 0;
        }
        this.scrollMode = scrollMode;
    }

    public int getScrollMode() {return scrollMode;}
    /** Same as getScrollMode. */
    public int getDefaultShadowMapKey() {return getScrollMode();}

    /** Chooses the next scroll mode based on the current mode and available options */
    public void autoSelectMode()
    {
        // Cycles none, then groups if any or per-column if columns do not fit, then per-column if
        // still not fitting, then none. Not fitting implies a limit was set, so per-column is
        // never refused.
        TableColumns columns = baseLayout.getColumns();
        boolean fits = columns.getColumnCount() <= perColumnCount;
        if (scrollMode == SCROLL_NONE)
        {
            if (groups != null)
            {
                // Page by group
                setScrollMode(SCROLL_PER_GROUP);
            }
            else if (!fits)
            {
                setScrollMode(SCROLL_PER_COLUMN);
            }
        }
        else if (scrollMode == SCROLL_PER_GROUP)
        {
            if (!fits)
            {
                // Scroll by column
                setScrollMode(SCROLL_PER_COLUMN);
            }
            else
            {
                // Don't page
                setScrollMode(SCROLL_NONE);
            }
        }
        else if (scrollMode == SCROLL_PER_COLUMN)
        {
            // Don't page
            setScrollMode(SCROLL_NONE);
        }
        else
        {
            Log.debug("Unhandled scrollMode " + scrollMode);
        }
    }

    /**
     * Values use the currentOffset encoding: 0, then 1 + i per column, then GROUP_OFFSET + i per
     * group. Example with 3 columns and 2 groups: 0, 1, 2, 3, 1000000, 1000001.
     */
    public int[] getVisibleColumns()
    {
        DataList list = new DataList();

        // First is always visible
        list.add(Integer.valueOf(0));

        // Scroll by column(s)
        TableColumns columns = baseLayout.getColumns();
        for (int i = 0; i < columns.getColumnCount(); ++i)
        {
            list.add(Integer.valueOf(1 + i));
        }

        if (groups != null)
        {
            for (int i = 0; i < groups.size(); ++i)
            {
                // Group (selector)
                list.add(Integer.valueOf(GROUP_OFFSET + i));
            }
        }

        return list.toIntArray();
    }

    /**
     * Example: group paging at group 2 gives 1000002; per-column paging at offset 3 gives 4. The
     * ranges stay apart while there are fewer than 999999 columns.
     */
    private int currentOffset()
    {
        if (scrollMode == SCROLL_NONE) return 0;
        if (scrollMode == SCROLL_PER_COLUMN) return 1 + columnOffset;
        if (scrollMode == SCROLL_PER_GROUP) return GROUP_OFFSET + groupOffset;
        Log.debug("Unhandled scroll mode " + scrollMode);
        return 0;
    }

    /** Layout holding this component */
    private BoxLayout2 root = null;

    // Adapter connecting the table rows to the list
    private TableAdapter columnManager = null;

    private TableSection header = null;

    private ListWidget selector = null;

    private TableSection footer = null;

    private BoxLayout2 headerRow = null;

    private BoxLayout2 footerRow = null;

    // Widgets for button/page-title when scrolling
    private BoxLayout2 scrollBar = null;

    // Container holding buttons for previous page/columns
    private BoxLayout2 leftButtons = null;

    // Container holding buttons for next page/columns
    private BoxLayout2 rightButtons = null;

    /** Label for the previous group's title */
    private TextView leftLabel = null;

    /** Label for the next group's title */
    private TextView rightLabel = null;

    /** Label for the current page name */
    private TextView centreLabel = null;

    /** The model currently displayed */
    private TableModel2 layout2 = null;

    /**
     * The full model passed to the constructor; never replaced.
     */
    private TableModel2 baseLayout = null;

    // Used only to have something to compare
    private TableModel2 previousLayout = null;

    /** Controls how paging is handled */
    private int scrollMode = SCROLL_NONE;

    /** true if the panel contains a fixed column at the start */
    private boolean includeFirst = false;

    /** Maximum number of columns visible when paging by column */
    private int perColumnCount = Integer.MAX_VALUE;

    /**
     * First non-fixed column shown when paging by column.
     */
    private int columnOffset = 0;

    /** Optional column groups, when paging by column groups */
    private DataList groups = null;

    /** Index of group to show when paging by column groups */
    private int groupOffset = 0;
}
