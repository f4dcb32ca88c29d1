/*
 * Describes the product to interaction-group link table as a singleton with two columns, its
 * compressed file, its file set and table id, and no index columns.
 */
package app.clinical;

public final class MultilexDrugLinkInteractionGroupProduct extends ReferenceDataSet {
	private MultilexDrugLinkInteractionGroupProduct() {
	}

	private static final MultilexDrugLinkInteractionGroupProduct INSTANCE = new MultilexDrugLinkInteractionGroupProduct();

	/**
	 * Always returns the single shared instance made at class load.
	 */
	public static final MultilexDrugLinkInteractionGroupProduct buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// ProductId comes first and InteractionGroupId second; rows are read in this order.
		DataList r = new DataList();
		r.add(new ColumnDefinition("ProductId", 6)); // 0
		r.add(new ColumnDefinition("InteractionGroupId", 3)); 
		return r;
	}
	@Override
	public String getFileName() {
		return "MultilexLinkInteractionGroupProduct.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 24;
	}

	@Override
	public boolean usesIndexColumns() {
		return false;
	}

	@Override
	public DataList getIndexColumns() {
		return null;
	}
}
