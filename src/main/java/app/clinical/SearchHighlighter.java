package app.clinical;

/**
 * Holds a row of column values and highlights the occurrences of a search expression in them as HTML.
 * 
 */
public final class SearchHighlighter
{
	/**
	 * originalColumns holds the formatted, unhighlighted text. lowerColumns holds its lowercase
	 * copy, used to find positions. displayColumns is rebuilt from originalColumns on each search.
	 */
	private DataList sourceValues = null;
	private DataList originalColumns = null;
	private DataList lowerColumns = null;
	private DataList displayColumns = null;
	private String searchableText = null;
	
	/**
	 * The list may hold only Strings or nulls, because each entry is cast to String.
	 */
	public SearchHighlighter(DataList _listValues, boolean _encrypted)
	{
		sourceValues = _listValues;
		normalizeColumns(_encrypted);
	}
	
	private void normalizeColumns(boolean _encryptionActive)
	{
		String processed;
		int columnCount = sourceValues.size();
		displayColumns = new DataList(columnCount);
		lowerColumns = new DataList(columnCount);
		for(int i = 0; i < columnCount; i++)
		{
			String nextColumn = (String) sourceValues.get(i);
			// A null becomes empty text, so all three lists keep one entry per column at the same
			// index.
			if(nextColumn == null)
			{
				nextColumn = "";
			}
			processed = HtmlText.formatForDisplay(nextColumn, _encryptionActive);
			displayColumns.add(processed);
			// The lowercase copy is taken after formatting, so indices found in it are applied to
			// the formatted text.
			processed = processed.toLowerCase();
			lowerColumns.add(processed);
		}
		// This snapshot lets highlightMatches start from unhighlighted text every time.
		originalColumns = new DataList(displayColumns);
	}
	
	/**
	 * @param _sb
	 *            If not null, the data which should be searchable is written here. Otherwise, see {@link #getSearchableText()}
	 */
	public void buildSearchableText(StringBuilder _sb)
	{
		String nextColumn;
		StringBuilder sb = new StringBuilder();
		for(int i = 0, size = lowerColumns.size(); i < size; i++)
		{
			nextColumn = (String) lowerColumns.get(i);
			if(nextColumn == null)
			{
				nextColumn = "";
			}
			// A trailing space separates each column from the next.
			sb.append(MiscUtils.lookupText(nextColumn)).append(" ");
		}
		if(_sb != null)
		{
			_sb.append(sb);
		}
		// The result is cached, and getSearchableText reuses it until this method is called again.
		searchableText = sb.toString();
	}
	
	/**
	 * Alternative to passing in a target buffer in {@link #buildSearchableText(StringBuilder)}
	 * 
	 * @return Plain text view of the contents of this object's columns.
	 */
	public String getSearchableText()
	{
		if(searchableText == null)
		{
			buildSearchableText(null);
		}
		return searchableText;
	}
	
	/**
	 * Highlights every occurrence of the given search expression in all the columns.
	 * 
	 * @param _expression
	 *            Should already be lowercase.
	 * @return number of occurrences
	 */
	public int highlightMatches(String _expression)
	{
		int numberOfMatches = 0;
		// Display columns are reset first, so highlights from an earlier search never accumulate.
		displayColumns = new DataList(originalColumns);
		// searchableText must already be built, by buildSearchableText or getSearchableText. An
		// expression that appears nowhere in the combined text returns 0 without scanning the
		// columns.
		if(StringUtils.isEmpty(_expression) || searchableText.indexOf(_expression) <= -1)
		{
			return numberOfMatches;
		}
		else
		{
			String originalColumn, lowercaseColumn;
			DataList highlightedColumn;
			for(int i = 0, size = displayColumns.size(); i < size; i++)
			{
				originalColumn = (String) originalColumns.get(i);
				lowercaseColumn = (String) lowerColumns.get(i);
				highlightedColumn = findMatchIndices(_expression, lowercaseColumn);
				originalColumn = applyHighlight(_expression, originalColumn, highlightedColumn);
				displayColumns.set(i, originalColumn);
				numberOfMatches += highlightedColumn.size();
			}
		}
		return numberOfMatches;
	}
	
	private String applyHighlight(String _lowercaseExpression, String _mixedCaseColumn, DataList _matchingIndices)
	{
		// The escaped expression's length is used as the width of each highlighted span.
		_lowercaseExpression = HtmlText.escapeHtml(_lowercaseExpression);
		int expressionLength = _lowercaseExpression.length();
		StringBuilder sbColumn = new StringBuilder();
		
		int columnLength = _mixedCaseColumn.length();
		int currentIndex = 0;
		for(int i = 0, size = _matchingIndices.size(); i < size; i++)
		{
			Integer index = (Integer) _matchingIndices.get(i);
			// append from last available character
			String betweenString = "";
			try
			{
				betweenString = _mixedCaseColumn.substring(currentIndex, index);
			}
			catch(Throwable t)
			{
				DiagnosticLog.logWithHeader("indicies=" + _matchingIndices);
				DiagnosticLog.logWithHeader("column=" + _mixedCaseColumn + ", currentIndex=" + currentIndex + ", index="
						+ index + ", lowerCaseExpression=" + _lowercaseExpression);
				DiagnosticLog.logException(t);
			}
			sbColumn.append(betweenString);
			// append expression without changing its case
			int endIndex = index + expressionLength;
			String selectionString = _mixedCaseColumn.substring(index, endIndex);
			sbColumn.append("<FONT style=\"BACKGROUND-COLOR: yellow\">");
			sbColumn.append(selectionString);
			sbColumn.append("</FONT>");
			currentIndex = endIndex;
		}
		// append remaining characters
		if(currentIndex < columnLength)
		{
			sbColumn.append(_mixedCaseColumn.substring(currentIndex, columnLength));
		}
		return sbColumn.toString();
	}
	
	/**
	 * @return The indices (within _lowerCaseColumn) of the matching substrings
	 * @param _lowercaseExpression
	 * @param _lowercaseColumn
	 */
	private DataList findMatchIndices(String _lowercaseExpression, String _lowercaseColumn)
	{
		DataList resultList = null;
		// Columns that start with the lowercase HTML opener are matched through
		// MiscUtils.queryRows instead of a plain scan.
		if(_lowercaseColumn.startsWith(HtmlText.htmlOpenLower))
		{
			resultList = MiscUtils.queryRows(_lowercaseColumn, _lowercaseExpression);
		}
		else
		{
			resultList = new DataList();
			// Matches do not overlap, because each search resumes after the previous match. For
			// example, "aa" in "aaa" is found only at 0.
			int index = _lowercaseColumn.indexOf(_lowercaseExpression);
			while(index > -1)
			{
				resultList.add(Integer.valueOf(index));
				index = _lowercaseColumn.indexOf(_lowercaseExpression, index + _lowercaseExpression.length());
			}
		}
		return resultList;
	}
	
	/**
	 * @return The highlighted columns, reset after every {@link #highlightMatches(String)}
	 */
	public DataList getDisplayColumns()
	{
		return displayColumns;
	}
}
