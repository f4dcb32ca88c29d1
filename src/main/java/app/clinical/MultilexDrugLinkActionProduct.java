/*
 * Describes one drug reference table as a singleton. It gives the column layout of each row, the
 * compressed file and file set the rows load from, and a table id, and declares no index columns.
 */
package app.clinical;

public final class MultilexDrugLinkActionProduct extends ReferenceDataSet {
	private MultilexDrugLinkActionProduct() {
	}

	private static final MultilexDrugLinkActionProduct INSTANCE = new MultilexDrugLinkActionProduct();

	/**
	 * Returns the instance created when the class loads; every call gets the same object and
	 * nothing is built.
	 */
	public static final MultilexDrugLinkActionProduct buildIndex() {
		return INSTANCE;
	}

	@Override
	public DataList getColumns() {
		// A new list is built on each call, and the add order fixes each column's position in a
		// row.
		DataList r = new DataList();
		r.add(new ColumnDefinition("ProductId", 6)); // 0
		r.add(new ColumnDefinition("ActionId", 3)); 
		r.add(new ColumnDefinition("ActionText", 0, 100L, false, false));
		r.add(new ColumnDefinition("ProdDiscDate", 0, 10L, false, false));
		r.add(new ColumnDefinition("PreferredDisplayName", 0, 255L, false, false));
		return r;
	}
	@Override
	public String getFileName() {
		return "MultilexLinkActionProduct.gz";
	}

	@Override
	public String getFileSetName() {
		return "MultilexDrug";
	}

	@Override
	public int getTableId() {
		return 21;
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
