/*
 * Describes the largest reference table in this package, 47 columns, as a single shared instance,
 * and the only one here that reports index columns. getColumns fixes the order that the base class
 * turns into name-to-position lookups, getIndexColumns names a subset of the text columns, and the
 * file, file-set and id methods identify where the data comes from. Some columns have public name
 * constants, and the rest are written as literals inside getColumns.
 */
package app.clinical;

public class DrugProductTable extends ReferenceDataSet
{
	/**
	 * The constants cover the three leading ids and every text column except FullName. They must
	 * equal the text used in getColumns and getIndexColumns, because the base class and the index
	 * list both match columns by exact name.
	 */
	public static final String prodIdColumn = "ProdId";
	public static final String formIdColumn = "FormId";
	public static final String packIdColumn = "PackId";
	public static final String rootNameColumn = "RootName";
	public static final String packDescriptionColumn = "PackDescription";
	public static final String companyNameColumn = "CompanyName";
	public static final String formColumn = "Form";
	public static final String strengthColumn = "Strength";
	public static final String orderNoColumn = "OrderNo";
	public static final String legalTextColumn = "LegalText";
	public static final String	mpdTextColumn = "MpdText";
	public static final String freqTextColumn = "FreqText";
	public static final String supplyUnitsColumn = "SupplyUnits";
	public static final String pcddIdColumn = "PcddId";
	public static final String dmdUnitOfMeasureColumn = "DmdUnitOfMeasure";
	public static final String dmdUnitOfMeasureDescColumn = "DmdUnitOfMeasureDesc";
	public static final String doseUnitsColumn = "DoseUnits";
	public static final String inClusterColumn = "InCluster";
	
	private static final DrugProductTable INSTANCE = new DrugProductTable();
	
	public final static DrugProductTable getInstance() { return INSTANCE; }
	
	/** The table, as getInstance. */
	public static DrugProductTable buildIndex() { return INSTANCE; }
	
	private DrugProductTable()
	{
		
	}
	
	@Override
	public DataList getColumns()
	{
		// Position is the order of the add calls, starting at 0: prodIdColumn is 0, rootNameColumn
		// 3, "FullName" 4, pcddIdColumn 24, doseUnitsColumn 38 and inClusterColumn 46. Inserting a
		// column in the middle shifts every later position the base class reports.
		final DataList columns = new DataList();
		
		columns.add(new ColumnDefinition(prodIdColumn, ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition(formIdColumn, ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition(packIdColumn, ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition(rootNameColumn, ColumnDefinition.TYPE_TEXT, 100, false, false));
		// FullName is text of up to 1000 characters like its neighbours, but it has no name
		// constant and is left out of getIndexColumns.
		columns.add(new ColumnDefinition("FullName", ColumnDefinition.TYPE_TEXT, 1000, false, false));
		columns.add(new ColumnDefinition(packDescriptionColumn, ColumnDefinition.TYPE_TEXT, 50, false, false));
		columns.add(new ColumnDefinition(companyNameColumn, ColumnDefinition.TYPE_TEXT, 200, false, false));
		columns.add(new ColumnDefinition(formColumn, ColumnDefinition.TYPE_TEXT, 50, false, false));
		columns.add(new ColumnDefinition(strengthColumn, ColumnDefinition.TYPE_TEXT, 500, false, false));
		columns.add(new ColumnDefinition(orderNoColumn, ColumnDefinition.TYPE_TEXT, 15, false, false));
		columns.add(new ColumnDefinition(legalTextColumn, ColumnDefinition.TYPE_TEXT, 100, false, false));
		columns.add(new ColumnDefinition("NhsFlag", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition(mpdTextColumn, ColumnDefinition.TYPE_TEXT, 50, false, false));
		columns.add(new ColumnDefinition(freqTextColumn, ColumnDefinition.TYPE_TEXT, 20, false, false));
		columns.add(new ColumnDefinition(supplyUnitsColumn, ColumnDefinition.TYPE_TEXT, 50, false, false));
		// Columns built with two arguments, such as this TYPE_CODE_5 one, get no length. No column
		// in this table is nullable, since every five-argument call here passes false.
		columns.add(new ColumnDefinition("SuggestedSupply", ColumnDefinition.TYPE_CODE_5));
		columns.add(new ColumnDefinition("SuggestedPeriod", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("ControlledDrug", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("PersAdmin", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("Csm", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("PackSize", ColumnDefinition.TYPE_CODE_5));
		columns.add(new ColumnDefinition("IsNursePrescribable", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("IsExtendedNursePrescribable", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("NumberOfCharges", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition(pcddIdColumn, ColumnDefinition.TYPE_TEXT, 50, false, false));
		columns.add(new ColumnDefinition("HighRisk", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("ProductType", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("Oxygen", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("FreeOfChargeContraception", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("InstalmentDispensed", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("ClinicalSetId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("HasReplacements", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("PickListOrder", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("PickListOrder2", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition(dmdUnitOfMeasureColumn, ColumnDefinition.TYPE_TEXT, 20, false, false));
		columns.add(new ColumnDefinition(dmdUnitOfMeasureDescColumn, ColumnDefinition.TYPE_TEXT, 255, false, false));
		columns.add(new ColumnDefinition("MultiLexToDmdUnitRatio", ColumnDefinition.TYPE_CODE_5));
		columns.add(new ColumnDefinition("OrderableMedication", ColumnDefinition.TYPE_BOOLEAN));
		// DoseUnits is also text but, like FullName, is not among the index columns.
		columns.add(new ColumnDefinition(doseUnitsColumn, ColumnDefinition.TYPE_TEXT, 50, false, false));
		columns.add(new ColumnDefinition("PrescribeBrandOrGeneric", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("Generic", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition("ProductStatus", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("WritingStyle", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("GenericProductId", ColumnDefinition.TYPE_INT_ID));
		columns.add(new ColumnDefinition("ProductId", ColumnDefinition.TYPE_REF_ID));
		columns.add(new ColumnDefinition("PickListDisplay", ColumnDefinition.TYPE_BOOLEAN));
		columns.add(new ColumnDefinition(inClusterColumn, ColumnDefinition.TYPE_TEXT, 1000, false, false));
		
		return columns;
	}

	@Override
	public boolean usesIndexColumns()
	{
		// Pairs with getIndexColumns: this table answers true and a non-empty list, while every
		// other table in this package answers false and null.
		return true;
	}
	
	@Override
	public DataList getIndexColumns()
	{
		// Lists 14 column names as literals, each equal to a text column's name constant and in
		// the same relative order as getColumns. A renamed column must be changed here by hand,
		// because nothing ties these strings to the constants.
		return DataList.of
			     (new String[]{"RootName", "PackDescription", "CompanyName", "Form", "Strength", "OrderNo",
			    		       "LegalText", "MpdText", "FreqText", "SupplyUnits", "PcddId", "DmdUnitOfMeasure",
			    		       "DmdUnitOfMeasureDesc", "InCluster"});
	}
	
	@Override
	public String getFileName()
	{
		return ReferenceDataSet.multilexDrugFileName;
	}
	
	@Override
	public String getFileSetName()
	{
		return ReferenceDataSet.multilexDrugTable;
	}
	
	@Override
	public int getTableId()
	{
		// Id 8 is the case getTableNameById resolves for this table. getTableName looks the name
		// up through that switch on each call rather than storing it.
		return 8;
	}
}
