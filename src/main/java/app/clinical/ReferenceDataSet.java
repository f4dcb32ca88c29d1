/*
 * Base class for the reference tables. Each subclass supplies its column list, index columns, file
 * name, file-set name and numeric id, and this class derives the rest from them. Table names come
 * from a fixed id switch, the changes file name from the base file name, and column positions from
 * a lookup built the first time findColumnIndex runs. The lookup is stored per instance, but one
 * static lock guards its construction across every table, so concurrent first lookups on different
 * tables wait for each other.
 */
package app.clinical;

public abstract class ReferenceDataSet
{
	/**
	 * These are table-set names; every subclass in this package returns the third one from
	 * getFileSetName.
	 */
	public static final String readCodeTable = "ReadCode";
	public static final String	numericRangeTable = "NumericRange";
	public static final String multilexDrugTable = "MultilexDrug";
	
	/**
	 * Source file names that subclasses return from getFileName. The one changes name spelled out
	 * below has the form getChangesFileName builds: the base name, then "Changes", then the
	 * extension.
	 */
	public static final String readCodeFileName = "ReadCode.gz";
	public static final String readCodeChildFileName = "ReadCodeChild.gz";
	public static final String readCodeKeyFileName = "ReadCodeKey.gz";
	public static final String numericRangeFileName = "NumericRange.gz";
	public static final String multilexDrugFileName = "MultilexDrug.gz";
	public static final String multilexDrugChangesFileName = "MultilexDrugChanges.gz";
	public static final String conditionClinicalSetLinkFileName = "MultilexConditionClinicalSetIdLink.gz";
	public static final String highRiskProductsFileName = "MultiLexHighRiskProducts.gz";
	public static final String ingredientDictionaryFileName = "MultilexIngredientDictionary.gz";
	public static final String interactionFileName = "MultilexInteraction.gz";
	public static final String interactionMessageDictionaryFileName = "MultiLexInteractionMessageDictionary.gz";
	public static final String actionProductLinkFileName = "MultilexLinkActionProduct.gz";
	public static final String ingredientProductLinkFileName = "MultilexLinkIngredientProduct.gz";
	public static final String ingredientXProductLinkFileName = "MultiLexLinkIngredientXProduct.gz";
	public static final String interactionGroupProductLinkFileName = "MultilexLinkInteractionGroupProduct.gz";
	public static final String messageDictionaryFileName = "MultiLexMessageDictionary.gz";
	public static final String messageLinkFileName = "MultiLexMessageLink.gz";
	public static final String orderableMedFileName = "MultilexOrderableMed.gz";
	public static final String orderableMedRouteMessagesFileName = "MultiLexOrderableMedProductRouteMessages.gz";
	public static final String read3MorbUnitLinkFileName = "MultilexRead3ToMorbUnitLinkFlattened.gz";
	public static final String readCodeAllergyIngredientLinkFileName = "ReadCodeAllergyIngredientLink.gz";
	public static final String actionGroupHierarchyFileName = "MultiLexActionGroupHierarchy.gz";
	public static final String alertCtv3SnomedMapFileName = "MultilexAlertCtv3ToSnomedMap.gz";
	public static final String alertCodeLinkFileName = "MultilexAlertCodeLink.gz";
	public static final String alertClinicalSetLinkFileName = "MultilexAlertClinicalSetIdLink.gz";
	
	private static final String changesSuffix = "Changes";

	/**
	 * Maps column names to positions for this instance. It stays null until the first
	 * findColumnIndex call builds it and is never cleared, so later changes to what getColumns
	 * returns are not seen.
	 */
	private KeyValueMap lookupIndex = null;
	/**
	 * Static, so one lock is shared by every table instance; it guards only the lazy build of
	 * lookupIndex.
	 */
	private static final Object indexLock = new Object();
	
	public abstract DataList getColumns();
	public abstract DataList getIndexColumns();
	public abstract boolean usesIndexColumns();
	public abstract String getFileName();
	public abstract String getFileSetName();
	public abstract int getTableId();
	
	public String getChangesFileName()
	{
		// Splits the subclass's file name around its extension and puts the suffix between them.
		// If FileUtils3 returns "ReadCode" and "gz" for "ReadCode.gz", the result is
		// "ReadCodeChanges.gz". The dot is inserted here, between the suffix and the extension.
		final String fileName = getFileName();
		final String extension = FileUtils3.getExtension(fileName);
		final String baseName = FileUtils3.removeExtension(fileName);
		return TempBuffers.concatAll(baseName, changesSuffix, ".", extension);
	}
	
	public String getTableName()
	{
		// Resolves through the id switch on every call, so a subclass whose id has no case gets
		// null.
		return getTableNameById(this.getTableId());
	}
	
	/**
	 * The name the reference host knows the table's changes by: its changes file.
	 */
	public String getAliasName()
	{
		return getChangesFileName();
	}

	/**
	 * A third route to the same value: getAlias, getAliasName and getChangesFileName all return
	 * the changes file name.
	 */
	public String getAlias()
	{
		return getAliasName();
	}

	/**
	 * Returns the given list object itself, not a filtered copy; none of the tables in this
	 * package overrides it.
	 */
	public DataList filterColumns(final DataList allColumns)
	{
		return allColumns;
	}
	
	// Maps a numeric table id to its database table name, or null if unknown.
	public static String getTableNameById(final int theTableId)
	{
		// Ids 35, 43, 46, 49 and 99 to 108 have no case and fall to the default, so they return
		// null just like ids outside the listed range.
		switch (theTableId)
		{
			case 0: return "PATIENT";
			case 1: return "VISIT";
			case 2: return "USERINFO";
			case 3: return "DATA";
			case 4: return "TEMPLATE";
			case 5: return "TASK";
			case 6: return "CONFIGUREDLIST";
			case 7: return "READCODE";
			case 8: return "MULTILEXDRUG";
			case 9: return "CAREPLANTEMPLATE";
			case 10: return "READCODEHIERARCHY";
			case 11: return "PREFERENCE";
			case 12: return "ORGANISATION";
			case 13: return "STAFFMEMBER";
			case 14: return "ASSIGNEDKEYS";
			case 15: return "NUMBERVALIDATOR";
			case 16: return "MULTILEXCONDITION";
			case 17: return "MULTILEXHIGHRISK";
			case 18: return "MULTILEXINGREDIENT";
			case 19: return "MULTILEXINTERACTION";
			case 20: return "MULTILEXINTERACTIONMESSAGE";
			case 21: return "MULTILEXLINKACTION";
			case 22: return "MULTILEXINGREDIENTPROD";
			case 23: return "MULTILEXINGREDIENTX";
			case 24: return "MULTILEXLINKINTERACTION";
			case 25: return "MULTILEXMESSAGEDICT";
			case 26: return "MULTILEXMESSAGELINK";
			case 27: return "MULTILEXORDERABLE";
			case 28: return "MULTILEXORDERABLEMESSAGE";
			case 29: return "MULTILEXREADMORB";
			case 30: return "MULTILEXALLERGYINGREDIENT";
			case 31: return "ACTIONGROUPHIERARCHY";
			case 32: return "REFERENCEDATAVERSION";
			case 33: return "APPOINTMENT";
			case 34: return "ACCESSRIGHT";
			case 36: return "JOBQUEUEITEM";
			case 37: return "NOTIFICATION";
			// Case 38 has no return and falls through to case 117, so ids 38 and 117 both give
			// "LASTREFRESH".
			case 38: 
			case 117: return "LASTREFRESH";
			case 39: return "KEYPRESSAUDIT";
			case 40: return "READCODELOOKUP";
			case 41: return "STOREDOBJECT";
			case 42: return "STAFFROLEDETAILS";
			case 44: return "VACCLOOKUP";
			case 45: return "VACCPARTLOOKUP";
			case 47: return "AUDITLOGIN";
			case 48: return "MISCELLANEOUS";
			case 50: return "PATIENTDATA";
			case 51: return "TRIAGE";
			case 52: return "HIGHESTUSEDAPIID";
			case 53: return "REFERENCEDATABASEVERSION";
			case 54: return "QOFALERTTEMPLATELINK";
			case 55: return "PATIENTSTATUSMARKERS";
			case 56: return "RESPONSIBILITY";
			case 57: return "LOCATION";
			case 58: return "TRAVELTIME";
			case 59: return "LOCATIONMOVE";
			case 60: return "OOHCASE";
			case 61: return "VEHICLE";
			case 62: return "OOHCASEPRIORITY";
			case 63: return "AUDITCLIENTINTEGRATION";
			case 64: return "CODEMAPPING";
			case 65: return "AUDITUSERLOCALLOGIN";
			case 66: return "GRAPHPRESET";
			case 67: return "LOCATIONDATAPOINT";
			case 68: return "SHIFT";
			case 69: return "SCORINGGROUP";
			case 70: return "SCORINGGROUPITEM";
			case 71: return "SCORINGGROUPITEMSCORE";
			case 72: return "WARDSTAY";
			case 73: return "SCHEDULEDACTION";
			case 74: return "PATIENTDETAILS";
			case 75: return "ESCALATION";
			case 76: return "SHIFTPRESET";
			case 77: return "PRACTICETASKGROUPENTRY";
			case 78: return "SCORINGGROUPPERFORM";
			case 79: return "SCORINGGROUPOUTCOME";
			case 80: return "HOSPITALBEDOCCUPANCY";
			case 81: return "HOSPITALBED";
			case 82: return "HOSPITALADMISSION";
			case 83: return "DOSESHORTCUT";
			case 84: return "VITALOBSERVATION";
			case 85: return "WARDATTENDER";
			case 86: return "HOSPITALBEDPLACELINK";
			case 87: return "MEMBERSHIPTEMPLATE";
			case 88: return "AUDITUSERDATABASECREATION";
			case 89: return "REPORT";
			case 90: return "REPORTVERSION";
			case 91: return "REPORTDEFINITION";
			case 92: return "REPORTJOIN";
			case 93: return "REFRESHSEQUENCENUMBER";
			case 94: return "TEAM";
			case 95: return "TEAMMEMBER";
			case 96: return "PATIENT_PLACE_LINK";
			case 97: return "OFFLINE_LOGIN";
			case 98: return "CALLRECALLTYPE";
			case 109: return"MULTILEXALERTCTV3TOSNOMEDMAP";
			case 110: return"MULTILEXALERTCODELINK";
			case 111: return"MULTILEXALERTCLINICALSETIDLINK";
			default: return null;
		}
	}

	protected int findColumnIndex(final String columnName)
	{
		// Every lookup passes through the synchronized build first. After the first call, it only
		// takes the lock and finds the map already present.
		this.buildIndex();
		// The position is the column's index in getColumns; for example, "RootName" gives 3 for
		// DrugProductTable. -1 is passed as the fallback value for a name that has no entry.
		return this.lookupIndex.getInt(columnName, -1);
	}
	
	// Lazily builds the column name to position lookup.
	private void buildIndex()
	{
		// Holding the lock across the null check and the build means only one thread builds a
		// given table's map. Taking the lock on every call also lets a reader see a map that
		// another thread finished.
		synchronized(indexLock)
		{
			if (this.lookupIndex == null)
			{
				this.lookupIndex = new KeyValueMap();
				// getColumns is called once per instance here, so its order at that moment fixes
				// every position this table will report.
				final DataList columns = this.getColumns();
				// Positions start at 0 and follow list order: the first column maps to 0 and the
				// fifth to 4.
				for (int ii = 0;ii < columns.size();ii++)
				{
					final ColumnDefinition column = (ColumnDefinition)columns.get(ii);
					final String columnName = column.getColumnName();
					this.lookupIndex.put(columnName, ii);
				}
			}
		}
	}
}
