package app.clinical;

import java.util.List;

/**
 * Report definition entity, stored under the "ReportDefinition" tag.
 */
public final class ReportDefinition extends RefreshableEntity
   implements MovableItemList, ConsultationRow {

   /** Separator character between list items in the parameters string. */
   public static final String PARAMETER_DELIMITER = "~";

   /** System-wide unique ID of report to which this version is attached. */
   private String reportUid = "";

   /** Unique identifier of Report Version. */
   private String reportVersion = "";

   /** ID of Comparison Type. */
   private long whereId = -1;

   /** What comparison to do, -1 if unset. */
   private short whereComparison = -1;

   /**
    * Parameters of comparison type.
    * The string may hold one or more parameters, each separated by tilde "~" characters.
    */
   private String parameters = "";

   /**
    * Parsed version of parameters string. Created on first use.
    * Each element of this list can contain a string with multiple parameters
    * each separated by ";".
    */
   private DataList parameterList = null;

   public ReportDefinition() {
      // empty constructor
   }

   public int getSortOrder() {
      // Shares the report sort order, so all report entities sort together.
      return Report.SORT_ORDER;
   }

   public int getRecordType() {
      // ReportVersion.getLocationName searches this record type to list a version's definitions.
      return 91;
   }

   public XmlTag toData() {
      return toRecord(false);
   }

   public void loadFromData(XmlTag tag) {
      fromData(tag);
   }

   public DataList getStorableFields() {
      // Stores the owning version's id, not this entity's own unique id.
      return DataList.singleton(reportVersion);
   }

   public CachedMessage createSyncTask () {
      return null;
   }

   /**
    * Writes the differentiating fields of the entity to the supplied XmlTag.
    * @param tag XmlTag to write fields to.
    * @param detail Not used here.
    */
   public void writeTo(XmlTag tag, boolean detail) {
      tag.setAttribute("UidReport", reportUid);
      tag.setAttribute("UidReportVersion", reportVersion);
      tag.setLongAttribute("WhereId", whereId);
      tag.setShortAttribute("WhereComparison", whereComparison);
      // Only "ParametersNew" is written; readFrom still accepts the older "Parameters" attribute.
      tag.setAttribute("ParametersNew", parameters);
   }

   /**
    * Sets the differentiating fields of the entity object from the supplied XmlTag.
    * Falls back on the older "Parameters" attribute when "ParametersNew" is blank.
    * @param tag XmlTag containing field values.
    */
   public void readFrom(XmlTag tag) {
      reportUid = tag.getAttribute("UidReport");
      reportVersion = tag.getAttribute("UidReportVersion");
      whereId = tag.getLongAttribute("WhereId");
      whereComparison = tag.getShortAttribute("WhereComparison");
      parameters = tag.getAttribute("ParametersNew");
      parameterList = null;
      // The order is "ParametersNew", then "Parameters", then an empty string if both are blank.
      if (StringUtils.isBlank(parameters)) {
         parameters = tag.getAttribute("Parameters");
         if (StringUtils.isBlank(parameters)) {
            Log.debug("No new or old parameter type tag found falling back on empty parameterString");
            parameters = "";
         }
      }
   }

   public String getTagName() {
      return "ReportDefinition";
   }

   public String getEntityDisplayName() {
      return "ReportDefinition";
   }

   public boolean isStorable() {
      return (true);
   }

   public boolean isNewRecord() {
      // Follows the parent report. This is false when the report is missing or not active.
      Report report = Report.findByUniqueId(reportUid);
      return ((report != null) && report.isNewRecord());
   }

   public boolean isSynced() {
      return false;
   }

   // Custom methods

   public CodeSelection getLocationName() {
      // Parameter indexes 1 to 7 feed buildCriteria's arguments in order. Index 0 is not used
      // here.
      return buildCriteria(1, 2, 3, 4, 5, 6, 7);
   }

   /** Builds the code selection from the parameters at the given indexes. */
   public CodeSelection buildCriteria(int paramThis, int paramAnyChildOfThis,
      int paramThisExcluded, int paramAnyChildOfThisExcluded, int paramAgeSex, int paramAdultsChildrenOrEither, int paramCtvOrSnomed) {
      // A missing index makes hasValue false, so the codes are then treated as not SNOMED.
      boolean definedCodesAreSnomed = hasValue(paramCtvOrSnomed);
      // Each missing index gives an empty list, not null.
      List thisPlist              = parseParameterList(paramThis, definedCodesAreSnomed);
      List anyChildOfThisPlist    = parseParameterList(paramAnyChildOfThis, definedCodesAreSnomed);
      List thisExcludedPlist      = parseParameterList(paramThisExcluded, definedCodesAreSnomed);
      List anyChildOfThisExcludedPlist = parseParameterList(paramAnyChildOfThisExcluded, definedCodesAreSnomed);
      return new CodeSelection(definedCodesAreSnomed, thisPlist, anyChildOfThisPlist, thisExcludedPlist, anyChildOfThisExcludedPlist);
   }

   public String getReportUid() {
      return reportUid;
   }

   public void setReportUid(String value) {
      reportUid = value;
   }

   public String getReportVersion() {
      return reportVersion;
   }

   public void setReportVersion(String value) {
      reportVersion = value;
   }

   public long getWhereId() {
     return whereId;
   }

   public void setWhereId(long value) {
     whereId = value;
   }

   public long getWhereComparison() {
     return whereComparison;
   }

   public void setWhereComparison(short value) {
     whereComparison = value;
   }

   public String getParameters() {
     return parameters;
   }

   public void setParameters(String value) {
     parameters = value;
     parameterList = null;
   }

   /**
    * Adds an integer parameter to the parameter list.
    * Use getParameterCount() to return the number of parameters.
    * Use getNameAt(int) to fetch this parameter value.
    * @param paramValue Integer parameter value.
    */
   public void addIntParameter(int paramValue) {
      addParameter(String.valueOf(paramValue));
   }

   /**
    * Adds a string parameter to the parameter list.
    * Values containing the delimiter are logged and not added.
    * Use getParameterCount() to return the number of parameters.
    * Use getNameAt(int) to fetch this parameter value.
    * @param paramValue String parameter value.
    */
   public void addParameter(String paramValue) {
      // A value containing "~" would split into extra parameters when reloaded, so it is logged
      // and dropped without telling the caller.
      if (paramValue.indexOf(PARAMETER_DELIMITER) > -1) {
         Log.debug("Parameter [" + paramValue + "] contains the delimiter " + PARAMETER_DELIMITER);
         return;
      }
      // The list must be loaded before the append, and then joined back so the parameters string
      // stays in step. For example, "1~2" plus addIntParameter(5) gives "1~2~5".
      ensureParameterList();
      parameterList.add(paramValue);
      saveParameterList();
   }

   /**
    * Returns the number of entries in the parameter list.
    * If the parameter list has not yet been created it will
    * be created and loaded with parameters.
    * @return number of entries in parameter list.
    */
   public int getParameterCount() {
      ensureParameterList();
      return (parameterList.size());
   }

   /**
    * Returns parameter from the specified index within the parameter list.
    * Invalid index values will be handled by returning null.
    * @param index Zero-based index position of parameter within list.
    * @return Parameter value, which may be null.
    */
   public String getNameAt(int index) {
      ensureParameterList();
      // An out-of-range index, including a negative one, returns null instead of throwing.
      if ((index >= 0) && (index < parameterList.size())) {
         return ((String) parameterList.get(index));
      }
      return (null);
   }

   /**
    * Reads in the boolean value of a parameter.
    * An invalid index returns false.
    * @param index Zero-based index position of parameter within list.
    * @Return boolean value of parameter, or false if parameter is invalid.
    */
  public boolean hasValue(int index) {
     String paramText = getNameAt(index);
     if (paramText == null) {
        return false;
     }
     return BitUtils.parseBoolean(paramText);
   }

   /**
    * Returns parameter within parameter list as a float.
    * Invalid index values will be handled by returning -1.
    * @param index Zero-based index position of parameter within list.
    * @return Numeric value of parameter, or -1 if parameter is invalid.
    */
   @Override
   public float getScore(int index) {
      // A missing index and non-numeric text both give -1, so a stored "-1" cannot be told apart
      // from them.
      try {
         String paramText = getNameAt(index);
         if (paramText == null) {
            return (-1);
         } else {
            return (Float.parseFloat(paramText));
         }
      } catch (NumberFormatException nfe) {
         return (-1);
      }
   }

   /**
    * Returns parameter within parameter list as an int.
    * Invalid index values will be handled by returning -1.
    * @param index Zero-based index position of parameter within list.
    * @return Numeric value of parameter, or -1 if parameter is invalid.
    */
   @Override
   public int getIndex(int index) {
      String paramText = getNameAt(index);
      if (paramText == null) {
         return -1;
      }
      // Missing or unparseable text gives -1.
      return NumberUtils.parseIntLenient(paramText, -1);
   }

   /**
    * Returns parameter within parameter list as a long value.
    * Invalid index values will be handled by returning -1.
    * @param index Zero-based index position of parameter within list.
    * @return Long value of parameter, or -1 if parameter is invalid.
    */
   @Override
   public long getTimestamp(int index) {
      String paramText = getNameAt(index);
      if (paramText == null) {
         return -1;
      }
      return Numbers.parseLongOr(paramText, -1);
   }

   /**
    * Returns parameter within parameter list as a List of values.
    * Parameter is a string containing one or more values,
    * each separated by semi-colon ";" characters.
    * @param index Zero-based index position of parameter within list.
    * @return List of children, which may be an empty list.
    */
   @Override
   public List getChildren(int index) {
      String paramText = getNameAt(index);
      DataList plist = new DataList();
      // Values inside one parameter are split on ';', not on the '~' that separates parameters.
      StringUtils.splitInto(paramText, ";", plist);
      return plist;
   }

   /**
    * Returns parameter within parameter list as a RelativeDate value.
    * Invalid index values will be handled by returning null.
    * @param index Zero-based index position of parameter within list.
    * @return RelativeDate equivalent value of parameter, or null if parameter is invalid.
    */
   @Override
   public NodeConverter getValueAt(int index) {
      String paramText = getNameAt(index);
      if (paramText == null) {
         return null;
      } else {
         try {
            // Text that RelativeDate rejects is logged, and null is returned.
            return new RelativeDate(paramText);
         } catch (ReportException ex) {
            Log.error(ex);
            return null;
         }
      }
   }

   /**
    * Returns parameter within parameter list as a list of ReadCode references.
    * Used by CodeSelection class to construct criteria object.
    * If the parameter string contains multiple codes,
    * each code will be separated by ';' characters.
    * @param index Zero-based index position of parameter within list.
    * @param definedCodesAreSnomed Not used when parsing.
    * @return List of ReadCode objects. If the parameter is missing an empty list is returned.
    */
   private List parseParameterList(int index, boolean definedCodesAreSnomed) {
      // A missing index gives an empty list. definedCodesAreSnomed does not affect the parsing.
      String paramText = getNameAt(index);
      if (paramText == null) {
         return new DataList();
      }
      List plist = new DataList();
      List codeList = StringUtils.split(paramText, ";");
      for (int i=0; i<codeList.size(); ++i) {
         // One ReadCode per ';' piece, in order, added as getByCode returns it.
         plist.add(ReadCode.getByCode((String) codeList.get(i)));
      }
      return plist;
   }

   /**
    * Loads the parameter list from the parameters string on first use.
    */
   private void ensureParameterList() {
      // The string is parsed only on first use. After that the list is the working copy, and
      // saveParameterList rewrites parameters from it.
      if (parameterList == null) {
         loadParameterList();
      }
   }

   /* Transform string parameters into a DataList */
   private void loadParameterList() {
      // For example, "1~abc;def~2" becomes ["1", "abc;def", "2"].
      parameterList = StringUtils.split(parameters, PARAMETER_DELIMITER);
   }

   /* Join parameterList in DataList back into string parameters */
   private void saveParameterList() {
      // This is the inverse of loadParameterList, using the same "~" delimiter.
      parameters = DataList.join(parameterList, PARAMETER_DELIMITER);
   }

 public DisplayableMessage createAdapter() {
   		return createSyncTask();
   	}

	public RuleCodes getRuleCodes() {
		// Returns the same CodeSelection as getLocationName.
		return getLocationName();
	}

	@Override
	public RuleCodes getDetails() {
		return getRuleCodes();
	}

	/** The definition's type: its where id. */
	@Override
	public long getStartTime() {
		return getWhereId();
	}

	@Override
	public long getEndTime() {
		return getWhereComparison();
	}

	@Override
	public int getCount() {
		return getParameterCount();
	}

	/** The parameters, joined with PARAMETER_DELIMITER. */
	@Override
	public String getDescription() {
		return getParameters();
	}

}
