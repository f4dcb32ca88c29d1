package app.clinical;

public class ItemGridPanel extends CompoundWidgetBase { 
	
	//Private Instance Properties 
	private DataList items = null; 
	private boolean fillRow = true; 
	private boolean padded = false; 
	private int availableWidth = -1; 
	private int cellType = -1; 
	private BoxLayout2 rowsPanel = null; 
	
	//Constructors
	public ItemGridPanel(MobileScreen parentScreen, int aCellType, boolean shouldFillRow, boolean hasPadding) {
		this(parentScreen, new DataList(), aCellType, shouldFillRow, hasPadding); 
	}
	public ItemGridPanel(MobileScreen parentScreen, DataList gridItems, int aCellType, boolean shouldFillRow, boolean hasPadding) {
		super(parentScreen);
		items = gridItems; 
		cellType = aCellType; 
		fillRow = shouldFillRow; 
		padded = hasPadding; 
		prepareLayout(); 
	}
	
	protected ActionableLayout createLayout(MobileScreen screen) {
		if (padded) rowsPanel = screen.newSectionLayout(Orientation.VERTICAL); 
		else rowsPanel = screen.newFlexRow(Orientation.VERTICAL); 
		return rowsPanel;
	}
	
	public void setItems(DataList gridItems) { 
		items = gridItems; 
		// Only the items are kept until a width arrives. onSizeChanged then calls back in.
		if (availableWidth<=0) return; //A screen resize event will call us once we know the width
		int numberOfColumns = computeColumns(); 
		// Each row holds numberOfColumns items, and only the last row may be shorter.
		DataList rows = DataList.partition(gridItems, numberOfColumns); 
		rowsPanel.clear(); //Empty the panel 
		for (int row=0; row<rows.size(); row++) { //Add a row panel for each row of items
			BoxLayout2 rowPanel = getScreen().newFlexRow(Orientation.HORIZONTAL); 
			rowsPanel.add(rowPanel,Alignment.CENTRED); 
			DataList partition = (DataList)rows.get(row); 
			int sizePartition = partition.size(); 
			for (int col=0; col<sizePartition; col++) { //Add a cell to this row for each item in the partition
				addCell(rowPanel, (Toggleable)partition.get(col)); 
			}
			// Blank cells pad a short last row. Because every cell gets weight 1, its cells then
			// keep the same width as the cells in full rows.
			if (!(fillRow)) {
				for (int col=sizePartition; col<numberOfColumns; col++) { //Top up any gaps with blank cells 
					addCell(rowPanel, getScreen().newBlankCell(cellType)); 
				}
			}
		}
	}
	
	private void addCell(BoxLayout2 rowPanel, Toggleable cell) {
		BoxLayout2 cellPanel = getScreen().newFlexRow(Orientation.VERTICAL); 
		cellPanel.add(cell,Alignment.CENTRED); 
		rowPanel.add(cellPanel,1);
	}
	
	private int computeColumns() { 
		int width = availableWidth; 
		if (padded) width = width - (2*Spacing.MEDIUM.toPixels()); //Subtract the padding on both sides
		// cellType acts as the cell width in pixels. For example, width 400, padded, with a
		// 16-pixel MEDIUM gives 368, and a cell of 100 gives 368/116 = 3 columns.
		int cols = width/(cellType+Spacing.MEDIUM.toPixels()); 
		// At least one column, so a narrow width never asks partition for zero columns.
		if (cols<1) cols = 1; 
		return cols; 
	}
	
	public void onSizeChanged(int oldWidth, int oldHeight, int width, int height) {
		if (oldWidth != width) { 
			availableWidth = width; 
			setItems(items); //Need to re-layout the qty of items
		}
	}
}
