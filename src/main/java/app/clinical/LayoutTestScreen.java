/*
 * Builds one long vertical test page of nested flex rows and columns covering spacing, dividers,
 * hidden children, wrapping, alignment, weights and removal of children. createLayout keeps in
 * fields the layouts and children that handleCustomButton later edits, and createButton registers
 * each tap-to-hide button in a map under a generated id. handleCustomButton first matches fixed
 * action strings for removing and replacing; any other action is looked up as a map key. The
 * static isReady asks whether to show dividers, and the launcher then calls launchWithDividers,
 * which sets the flag before the screen is pushed.
 */
package app.clinical;

import java.util.Random;

public class LayoutTestScreen extends MobileScreen {

    /**
     * Buttons made by createButton, keyed by their text plus the map size at creation time.
     */
    private KeyValueMap buttons = new KeyValueMap();
    /**
     * Set by launchWithDividers before the push; createLayout reads it for most layouts, though
     * sillyRow always shows dividers.
     */
    private boolean showDividers = false;
    private BoxLayout2 rootLayout = null;

    /**
     * The row whose children the row first, row middle and row end actions remove by index.
     */
    private BoxLayout2 rowLayout = null;
    /**
     * These four references are kept, but removal from rowLayout goes by index, not by reference.
     */
    private Toggleable removeButtonA = null;
    private Toggleable removeButtonB = null;
    private Toggleable removeButtonC = null;
    private Toggleable removeButtonD = null;

    /**
     * The column whose four children Remove from col takes out one per tap.
     */
    private BoxLayout2 removeColumn = null;
    /**
     * Each of these is set to null once removed, which is how handleCustomButton picks the next
     * child to remove.
     */
    private Toggleable removeColButtonA = null;
    private Toggleable removeColButtonB = null;
    private Toggleable removeColButtonC = null;
    private Toggleable removeColButtonD = null;

    /**
     * The expandable item whose child view Replace details swaps out.
     */
    private ExpandableView summaryPanel = null;

    public LayoutTestScreen() {
	this.setTitleTx2("Layout Tester", new Object[0]);
    }

    /**
     * Builds the whole page into rootLayout and returns it; rowLayout, removeColumn, the remove
     * labels and summaryPanel are assigned here, so the remove and replace actions depend on this
     * having run first.
     */
    @Override
    public Toggleable createLayout () {
	// Ordinary rows and columns
	this.rootLayout = newFlexRow(Orientation.VERTICAL);
	this.rootLayout.setShowDividers(this.showDividers);
	this.rootLayout.setSpacing(Spacing.SMALL);
	
	{ // the first row's name is used again by the sections below
	// Three columns aligned start, centred and end within one row, followed by a sized image.
	final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
	this.rootLayout.add(row);
	{
	    final BoxLayout2 col = newFlexRow(Orientation.VERTICAL);
	    row.add(col, Alignment.START);
	    col.add(newLabelTx("top 1"));
	    col.add(newLabelTx("top 2"));
	    col.add(newLabelTx("top 3"));
	}

	{
	    final BoxLayout2 col = newFlexRow(Orientation.VERTICAL);
	    row.add(col, Alignment.CENTRED);
	    col.add(newLabelTx("mid 1"));
	    col.add(newLabelTx("mid 2"));
	    col.add(newLabelTx("mid 3"));
	}

	{
	    final BoxLayout2 col = newFlexRow(Orientation.VERTICAL);
	    row.add(col, Alignment.END);
	    col.add(newLabelTx("bottom 1"));
	    col.add(newLabelTx("bottom 2"));
	    col.add(newLabelTx("bottom 3"));
	}

	row.add(newImageIconSized(20, 300,"home_content_img"));
	}

	// Hidden items within a row
	final BoxLayout2 sillyRow = newFlexRow(Orientation.HORIZONTAL);
	sillyRow.setPadding(Spacing.LARGE);
	sillyRow.setMargin(Spacing.LARGE);
	sillyRow.setShowDividers(true);

	// Each label sits in its own vertical box; below, label 2 is hidden inside a visible box while
	// box 3 is hidden whole, so both ways of hiding a child appear side by side.
	final Panel panel = newVerticalBox();
	sillyRow.add(panel, Alignment.CENTRED);
	panel.bindModel(newLabelTx("test 1"));
	
	final Panel panel2 = newVerticalBox();
	sillyRow.add(panel2, Alignment.CENTRED);
	final TextView sillyLabelB = newLabelTx("test 2");
	panel2.bindModel(sillyLabelB);
	
	final Panel panel3 = newVerticalBox();
	sillyRow.add(panel3, Alignment.CENTRED);
	panel3.bindModel(newLabelTx("test 3"));

	final Panel panel4 = newVerticalBox();
	sillyRow.add(panel4, Alignment.CENTRED);
	panel4.bindModel(newLabelTx("test 4"));

	this.rootLayout.add(sillyRow);

	sillyLabelB.setVisible(false);
	panel3.setVisible(false); 
	
	// Layout of awkward number of columns
	{
	    final BoxLayout2 subRow = newFlexRow(Orientation.HORIZONTAL);
	    // Five labels with at most four per row put Rem 5 on a second row; Rem 4 is made with
	    // newLabel rather than newLabelTx.
	    subRow.setMaxPerRow(4);
	    subRow.add(newLabelTx("Rem 1"));
	    subRow.add(newLabelTx("Rem 2"));
	    subRow.add(newLabelTx("Rem 3"));
	    subRow.add(newLabel("Rem 4 which should wrap even though it's not the stretch column", 2));
	    subRow.add(newLabelTx("Rem 5"));
            this.rootLayout.add(subRow);
	}
	
	// Removable rows and columns
	{
	    // Two per row, so the four labels added below form two rows.
	    this.rowLayout = newFlexRow(Orientation.HORIZONTAL);
	    rowLayout.setMaxPerRow(2);
	    rowLayout.setShowDividers(this.showDividers);
	    rowLayout.setPadding(Spacing.LARGE);
	    rowLayout.setSpacing(Spacing.SMALL);
	    rowLayout.setMargin(Spacing.EXTRA_LARGE);
            this.rootLayout.add(this.rowLayout);
	    
	    this.removeButtonA = newLabelTx("Remove 1");
	    this.removeButtonB = newLabelTx("Remove 2");
	    this.removeButtonC = newLabelTx("Remove 3");
	    this.removeButtonD = newLabelTx("Remove 4");
	    
	    // Trace of the inserts: C at 0 gives [C]; D appended gives [C, D]; A at 0 gives [A, C, D];
	    // B at 1 gives [A, B, C, D], so the final order follows the label numbers.
	    rowLayout.add(0, this.removeButtonC);
	    rowLayout.add(this.removeButtonD);
	    rowLayout.add(0, this.removeButtonA);
	    rowLayout.add(1, this.removeButtonB);
	    rowLayout.setMaxPerRow(2);

            // These button labels are the action strings handleCustomButton matches to remove
            // children of rowLayout.
            final BoxLayout2 subRow = newFlexRow(Orientation.HORIZONTAL);
	    subRow.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS,"row first"));
	    subRow.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS,"row middle"));
	    subRow.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS,"row end"));
	    this.rootLayout.add(subRow);
	}
	
	{
	    this.removeColumn = newFlexRow(Orientation.VERTICAL);
	    removeColumn.setShowDividers(this.showDividers);
	    removeColumn.setStartMargin(Spacing.LARGE);
	    removeColumn.setEndMargin(Spacing.EXTRA_LARGE);
            this.rootLayout.add(this.removeColumn);
	    
	    this.removeColButtonA = newLabelTx("Remove 1");
	    this.removeColButtonB = newLabelTx("Remove 2");
	    this.removeColButtonC = newLabelTx("Remove 3");
	    this.removeColButtonD = newLabelTx("Remove 4");
	    
	    // Trace: A gives [A]; B at 1 gives [A, B]; D appended gives [A, B, D]; C at 2 gives [A, B,
	    // C, D].
	    this.removeColumn.add(this.removeColButtonA);
	    this.removeColumn.add(1, this.removeColButtonB);
	    this.removeColumn.add(this.removeColButtonD);
	    this.removeColumn.add(2, this.removeColButtonC);
	    
	    // The button goes into rootLayout, not removeColumn, so it stays after every child of the
	    // column is gone.
	    this.rootLayout.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS,"Remove from col"));
	}
	
	{
	    // Starts with a Details label, which Replace details later swaps through setChildView.
	    this.summaryPanel = newValidatedItem("", "Summary", newLabelTx("Details"), true);
	    this.rootLayout.add(this.summaryPanel);
	    this.rootLayout.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS,"Replace details"));

	}
	this.rootLayout.add(newLabelTx("Click on a button to make it disappear."));

	
	// Nested rows and columns
	
	this.addTitle(this.rootLayout, "Nested Linear Layouts");
	
	{
	    // Five nested rows share the same four children, two labels and two registered buttons,
	    // and differ only in max per row: none set in this one, then 1, 2, 3 and 4.
	    final BoxLayout2 nested = newFlexRow(Orientation.HORIZONTAL);
	    nested.setShowDividers(this.showDividers);
            this.rootLayout.add(nested);
	    
	    nested.setSpacing(Spacing.SMALL);
	    nested.add(newLabelTx("text1 text"));
	    // The first createButton call on a new screen gets id "text2 text0" and the next "text4
	    // text1", because the map size grows with each registration.
	    nested.add(createButton("text2 text"));
	    nested.add(newLabelTx("text3 text"));
	    nested.add(createButton("text4 text"));
	}
	{
	    final BoxLayout2 nested = newFlexRow(Orientation.HORIZONTAL);
	    nested.setShowDividers(this.showDividers);
            this.rootLayout.add(nested);
	    
	    nested.setMaxPerRow(1);
	    nested.setSpacing(Spacing.SMALL);
	    
	    nested.add(newLabelTx("text1 text"));
	    nested.add(createButton("text2 text"));
	    nested.add(newLabelTx("text3 text"));
	    nested.add(createButton("text4 text"));
	}
	{
	    final BoxLayout2 nested = newFlexRow(Orientation.HORIZONTAL);
	    nested.setShowDividers(this.showDividers);
            this.rootLayout.add(nested);
	    
	    nested.setMaxPerRow(2);
	    nested.setSpacing(Spacing.SMALL);
	    
	    nested.add(newLabelTx("text1 text"));
	    nested.add(createButton("text2 text"));
	    nested.add(newLabelTx("text3 text"));
	    nested.add(createButton("text4 text"));
	}
	{
	    final BoxLayout2 nested = newFlexRow(Orientation.HORIZONTAL);
	    nested.setShowDividers(this.showDividers);
            this.rootLayout.add(nested);
	    
	    nested.setMaxPerRow(3);
	    nested.setSpacing(Spacing.SMALL);
	    
	    nested.add(newLabelTx("text1 text"));
	    nested.add(createButton("text2 text"));
	    nested.add(newLabelTx("text3 text"));
	    nested.add(createButton("text4 text"));
	}
	{
	    final BoxLayout2 nested = newFlexRow(Orientation.HORIZONTAL);
	    nested.setShowDividers(this.showDividers);
            this.rootLayout.add(nested);
	    
	    nested.setMaxPerRow(4);
	    nested.setSpacing(Spacing.SMALL);
	    
	    nested.add(newLabelTx("text1 text"));
	    nested.add(createButton("text2 text"));
	    nested.add(newLabelTx("text3 text"));
	    nested.add(createButton("text4 text"));
	}

	// Nested rows and columns
	
	for (int i = 0;i < 5;i++) {
            // The loop passes i from 0 to 4 to setMaxPerRow, so the first pass uses a max of 0.
            this.rootLayout.add(newLabelTx("-------------"));
	    
	    {
		final BoxLayout2 nested = newFlexRow(Orientation.HORIZONTAL);
		nested.setShowDividers(this.showDividers);
                this.rootLayout.add(nested);
		
		nested.setSpacing(Spacing.SMALL);
		nested.setMaxPerRow(i);
		{
		    final BoxLayout2 subLayout = newFlexRow(Orientation.VERTICAL);
		    subLayout.setShowDividers(this.showDividers);
		    subLayout.setSpacing(Spacing.SMALL);
		    nested.add(subLayout);
                    
		    subLayout.add(newLabelTx("test1"));
		    subLayout.add(newLabelTx("test2"));
		    subLayout.add(newLabelTx("test3"));
		    subLayout.add(newLabelTx("test4"));
                    
		    subLayout.add(createButton("T"));
		}
		{
		    final BoxLayout2 subLayout = newFlexRow(Orientation.VERTICAL);
		    subLayout.setShowDividers(this.showDividers);
		    subLayout.setSpacing(Spacing.SMALL);
		    nested.add(subLayout);
		    
		    subLayout.add(newLabelTx("ttest1"));
		    subLayout.add(newLabelTx("ttest2"));
		    subLayout.add(createButton("T2"));
		    subLayout.add(newLabelTx("ttest3"));
		}
		{
		    final BoxLayout2 subLayout = newFlexRow(Orientation.VERTICAL);
		    subLayout.setShowDividers(this.showDividers);
		    subLayout.setSpacing(Spacing.SMALL);
		    nested.add(subLayout);

		    subLayout.add(newLabelTx("tttest1"));
		    subLayout.add(newLabelTx("tttest2"));
		    // Only the last pass, i equal to 4, gets the longer third label.
		    if (i == 4) {
			subLayout.add(newLabelTx("tttest3 long longer longer longer!"));
		    } else {
			subLayout.add(newLabelTx("tttest3 long longer"));
		    }
		    subLayout.add(createButton("T3"));

		}
		{
		    final BoxLayout2 subLayout = newFlexRow(Orientation.VERTICAL);
		    subLayout.setShowDividers(this.showDividers);
		    subLayout.setSpacing(Spacing.SMALL);
		    nested.add(subLayout);

		    subLayout.add(newLabelTx("ttttest1"));
		    
		    subLayout.add(createButton("T4"));
		    subLayout.add(newLabelTx("ttttest2 longer"));
		    subLayout.add(newLabelTx("ttttest3"));

		}
	    }
	}


	// Particular containers
	{
	    // A single button in a row capped at one per row, with extra-large padding and margin.
	    this.addTitle(this.rootLayout, "Start and End gaps");

	    final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
	    row.setShowDividers(this.showDividers);
	    row.setMaxPerRow(1);
	    row.setPadding(Spacing.EXTRA_LARGE);
	    row.setMargin(Spacing.EXTRA_LARGE);
	    row.add(this.createButton("Should be stretchy"));

            this.rootLayout.add(row);
	    
	}

	// Alignment options
	{
	    this.addTitle(this.rootLayout, "Alignment");

	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setMaxPerRow(2);

                // A twenty-line label beside buttons aligned start, centred and end; with at most
                // two per row, the label and Top share the first row, and Middle and Bottom the
                // second.
                row.add(newLabel("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20", 0));
		row.add(this.createButton("Top"), Alignment.START);
		row.add(this.createButton("Middle"), Alignment.CENTRED);
		row.add(this.createButton("Bottom"), Alignment.END);
		
                this.rootLayout.add(row);
	    }
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setMaxPerRow(2);

                row.add(newLabel("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20", 0));
		row.add(newLabelTx("Top"), Alignment.START);
		row.add(newLabelTx("Middle"), Alignment.CENTRED);
		row.add(newLabelTx("Bottom"), Alignment.END);
		
                this.rootLayout.add(row);
	    }
	}

	{
	    {
		// The same three alignments in a vertical column, under a long comma-separated label.
		final BoxLayout2 col = newFlexRow(Orientation.VERTICAL);
		col.setShowDividers(this.showDividers);
                col.add(newLabelTx("1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20"));
		col.add(this.createButton("Left"), Alignment.START);
		col.add(this.createButton("Middle"), Alignment.CENTRED);
		col.add(this.createButton("Right"), Alignment.END);
		
		this.rootLayout.add(col);
	    }

	    {
		final BoxLayout2 col = newFlexRow(Orientation.VERTICAL);
		col.setShowDividers(this.showDividers);
                col.add(newLabelTx("1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20"));
		col.add(newLabelTx("Left"), Alignment.START);
		col.add(newLabelTx("Middle"), Alignment.CENTRED);
		col.add(newLabelTx("Right"), Alignment.END);
		
		this.rootLayout.add(col);
	    }
	}
	
	// Weighting options

	this.addTitle(this.rootLayout, "Weighting");
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setPadding(Spacing.SMALL);
		row.setMargin(Spacing.SMALL);
		row.setSpacing(Spacing.MEDIUM);
		// Weights 1, 2 and 1 total 4, so the middle button gets 2/4 of the space that weights
		// divide and each outer one 1/4.
		row.addWeighted(this.createButton("Weight 1"), 1);
		row.addWeighted(this.createButton("Weight 2"), 2);
		row.addWeighted(this.createButton("Weight 1"), 1);
                
                this.rootLayout.add(row);
	    }
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setPadding(Spacing.SMALL);
		row.setMargin(Spacing.SMALL);
		row.setSpacing(Spacing.MEDIUM);
		// Weights 1, 2 and 3 total 6, giving shares of 1/6, 2/6 and 3/6.
		row.addWeighted(this.createButton("Weight 1"), 1);
		row.addWeighted(this.createButton("Weight 2"), 2);
		row.addWeighted(this.createButton("Weight 3"), 3);
                
                this.rootLayout.add(row);
	    }
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setPadding(Spacing.SMALL);
		row.setMargin(Spacing.SMALL);
		row.setSpacing(Spacing.MEDIUM);
		row.addWeighted(this.createButton("Weight 1"), 1);
		row.addWeighted(this.createButton("Weight 1"), 1);
		row.addWeighted(this.createButton("Weight 1"), 1);
                
                this.rootLayout.add(row);
	    }
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setPadding(Spacing.SMALL);
		row.setMargin(Spacing.SMALL);
		row.setSpacing(Spacing.MEDIUM);
		// Weights 2, 2 and 2 give equal thirds, the same shares as the 1, 1, 1 row above.
		row.addWeighted(this.createButton("Weight 2"), 2);
		row.addWeighted(this.createButton("Weight 2"), 2);
		row.addWeighted(this.createButton("Weight 2"), 2);
                
                this.rootLayout.add(row);
	    }
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setPadding(Spacing.EXTRA_LARGE);
		row.setMargin(Spacing.EXTRA_LARGE);
		row.setSpacing(Spacing.EXTRA_LARGE);
		// Weights 3, 4 and 3 total 10, so the middle button gets 4/10.
		row.addWeighted(this.createButton("W3"), 3);
		row.addWeighted(this.createButton("W4"), 4);
		row.addWeighted(this.createButton("W3"), 3);
                
                this.rootLayout.add(row);
	    }
	    {
		final BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
		row.setShowDividers(this.showDividers);
		row.setPadding(Spacing.EXTRA_LARGE);
		row.setMargin(Spacing.EXTRA_LARGE);
		row.setSpacing(Spacing.EXTRA_LARGE);
		row.addWeighted(this.createButton("W1"), 1);
		row.addWeighted(this.createButton("W1"), 1);
                
                // Unlike the other weighted rows, this one is added to the root with
                // Alignment.END.
                this.rootLayout.add(row, Alignment.END);
	    }

	// Test wrapping 
	{
	    
	    this.addTitle(this.rootLayout, "Line wrapping");
	    // The builder is borrowed from TempBuffers and handed back through finishBuilder, which
	    // returns the string.
	    final StringBuilder b = TempBuffers.borrowBuilder();
	    {
		for (int i = 0;i < 9;i++) {
		    // The guard skips the separator on the first pass, so the nine lines are joined by
		    // newlines with none leading.
		    if (i > 0) {
			b.append('\n');
		    }
		    b.append("Line ");
		    b.append(i);
		    b.append(" which should be long enough to wrap around on most devices.");
		}
	    }
	    final String s = TempBuffers.finishBuilder(b);

	    // Twenty captioned copies of the same text, passing i from 0 to 19 as newLabel's second
	    // argument.
	    for (int i = 0;i < 20;i++) {
		final TextView prompt = newLabelTx("Wrapping " + i);
		prompt.setStyle(TextStyle.CAPTION_SUMMARY);
                this.rootLayout.add(prompt);
                this.rootLayout.add(newLabel(s, i));
	    }
	}
	
	// Spacing options
	{
	    // One section per Spacing value, each holding its dp string, a label, two async lists,
	    // divider boxes and one button per ButtonEmphasis value.
	    for (final Spacing e : Spacing.all()) {
		final DelegatingLayout column = this.rootLayout.add(newSectionLayout(Orientation.VERTICAL));
		column.setSpacing(e);
		
		column.add(newLabelTx(e.toDpString()));
		column.add(newLabelTx("2nd label"));
		column.add(newAsyncListWithKey("Test", ""));
		column.add(newAsyncListWithKey("Test", ""));

		column.add(newVerticalBox()).setRenderer(Colours.DIVIDER);
		column.add(newVerticalBox()).setRenderer(Colours.DIVIDER);

		for (final ButtonEmphasis buttonType : ButtonEmphasis.values()) {
                    // These buttons use the enum name as label and id but are not in the buttons
                    // map, so a tap reaches the map lookup in handleCustomButton, finds nothing
                    // and logs.
                    column.add(newButton(buttonType, buttonType.name(), buttonType.name()));
		}

	    
		column.add(newVerticalBox()).setRenderer(Colours.DIVIDER);
		column.add(newVerticalBox()).setRenderer(Colours.DIVIDER);
	    }
	}

	return this.rootLayout;
    }

    /** Creates a button and registers it under a unique id */
    private ButtonWidget createButton (final String text) {
	// The id is the text followed by the map's size before insertion: "T" made while 7 buttons are
	// registered gets "T7".
	final String id = text + this.buttons.size();
	final ButtonWidget b = newButton(ButtonEmphasis.MEDIUM_EMPHASIS, text, id);
	this.buttons.put(id, b);
	return b;
    }

    /** Adds a title */
    private void addTitle (final BoxLayout2 layout, final String text) {
	final TextView l = newLabelTx(text);
	l.setStyle(TextStyle.TITLE);
	layout.add(l);
    }

	/**
	 * Nothing to load: the screen is not refreshable, loadData gives null, onDataLoaded ignores
	 * its argument and there are no toolbar buttons.
	 */
	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(final Object data) {
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	/**
	 * Fixed action strings are checked first; any other action is treated as a key into the
	 * buttons map.
	 */
	@Override
	public boolean handleCustomButton (final String action) {
		if (action.equals("row first")) {
		    // The child count guard makes extra taps on an empty row do nothing.
		    if (this.rowLayout.getChildCount() > 0) {
			this.rowLayout.removeAt(0);
		    }
		} else if (action.equals("row middle")) {
		    // With one child, index 1 would be out of range, so that only child goes; with more,
		    // the second goes, e.g. [A, B, C, D] becomes [A, C, D].
		    if (this.rowLayout.getChildCount() == 1) {
			this.rowLayout.removeAt(0);
		    } else if (this.rowLayout.getChildCount() > 0) {
                        this.rowLayout.removeAt(1);
		    }
		} else if (action.equals("row end")) {
		    if (this.rowLayout.getChildCount() > 0) {
                        this.rowLayout.removeAt(this.rowLayout.getChildCount() - 1);
		    }
		} else if (action.equals("Remove from col")) {

		    Toggleable dead = null;

		    // Removal goes in the order D, B, A, C; once all four are null, further taps do
		    // nothing.
		    if (this.removeColButtonD != null) {
			dead = this.removeColButtonD;
			this.removeColButtonD = null;
		    } else if (this.removeColButtonB != null) {
			dead = this.removeColButtonB;
			this.removeColButtonB = null;
		    } else if (this.removeColButtonA != null) {
			dead = this.removeColButtonA;
			this.removeColButtonA = null;
		    } else if (this.removeColButtonC != null) {
			dead = this.removeColButtonC;
			this.removeColButtonC = null;
		    }

		    if (dead != null) {
			this.removeColumn.remove(dead);
		    }
		    
		} else if (action.equals("Replace details")) {
                    // nextInt(50) gives 0 to 49, so the label reads e.g. "Test: 17".
                    final Random r = new Random();
                    this.summaryPanel.setChildView(newLabelTx("Test: " + r.nextInt(50)));
                } else {
		    // Every hidden registered button is shown again first, so tapping another button
		    // restores the one hidden before.
		    for (final ButtonWidget b: (Iterable<ButtonWidget>) this.buttons.valueList()) {
			if (!b.getVisible()) {
			    b.setVisible(true);
			    b.setVisible(true);                            
			}
		    }
		    // The toggle acts on a button the loop has just made visible, so a tap hides it.
		    final ButtonWidget b = (ButtonWidget) this.buttons.get(action);
		    if (b != null) {
			b.setVisible(!b.getVisible());
		    } else {
			// Reached for actions that match neither a fixed string nor a registered id, such as
			// the ButtonEmphasis buttons.
			Log.debug("Huh, null button for " + "[" + action + "]");
		    }
		}
		// True is returned for every action.
		return true;
	}

    /**
     * Shows a Yes/No choice whose answer LayoutTestLauncher turns into launchWithDividers(true) or
     * launchWithDividers(false).
     */
    public static void isReady() {
	Messages.showChoice(new LayoutTestLauncher(), "Layout test", "Show dividers?", "Yes", "No", -1L);
    }

    /**
     * The flag is set on the new screen before pushing it, so createLayout sees it.
     */
    public static void launchWithDividers(final boolean b) {
	final LayoutTestScreen s = new LayoutTestScreen();
	s.showDividers = b;
	ScreenNavigator.push(s);
    }

}
