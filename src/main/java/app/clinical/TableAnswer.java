/*
 * Answer to a table question. Cells are kept as raw strings in a list of rows, each row a list of
 * cell strings. readSpecifics and writeSpecifics map that list to and from Row/Cell XML.
 * setRawRowsForSaving turns typed cells into strings, and parseRows turns them back using a type
 * code for each column. getAnswers returns null, so callers must use parseRows.
 */
package app.clinical;

import java.text.SimpleDateFormat;

public class TableAnswer extends Answer
{
	public static final String TAG_NAME		= "AnswerTable";
	
	/**
	 * Column type codes that parseRows expects in colTypes.
	 */
	public static final int TYPE_TEXT		= 0;
	public static final int TYPE_DATE		= 1;
	public static final int TYPE_DATE_TIME	= 2;
	
	/**
	 * Dates are written and parsed with this one pattern, so saved and parsed text stay in step.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	
	private DataList rawRows	= new DataList();
	
	//the following are for debugging.
	private StackTraceElement[] creationStack = null;
	
	public TableAnswer()
	{
		super();
		// Keeps the constructor's stack so parseRows can log where this object was made if rawRows
		// turns out null.
		Throwable t = new Throwable();
		creationStack = t.getStackTrace();
	}

	public void readSpecifics(XmlTag xml)
	{
		DataList rowSet	= xml.getChildrenByName("Row");
		int rowSetSize		= rowSet.size();
		// Replaces any rows already held with the Row and Cell children of this XML.
		this.rawRows		= new DataList(rowSetSize);
		
		for(int i=0; i<rowSetSize; i++)
		{
			XmlTag rowEl	= (XmlTag)rowSet.get(i);
			DataList cellSet	= rowEl.getChildrenByName("Cell");
			int cellSetSize		= cellSet.size();
			DataList rowVals	= new DataList(cellSetSize);
			for(int j=0; j<cellSetSize; j++)
			{
				XmlTag cellEl	= (XmlTag)cellSet.get(j);
				rowVals.add(cellEl.getValue());
			}
			this.rawRows.add(rowVals);
		}
		
	}

	public void writeSpecifics(XmlTag xml)
	{
		// A null or empty row list writes no Row elements.
		if(!CollectionUtils.isEmpty(this.rawRows))
		{
			int rowSetSize	= this.rawRows.size();
			for(int i=0; i<rowSetSize; i++)
			{
				DataList row	= (DataList)this.rawRows.get(i);
				XmlTag rowEl	= new XmlTag("Row");
				int rowSize			= row.size();
				
				for(int j=0; j<rowSize; j++)
				{
					String val	= (String)row.get(j);
					rowEl.addChild(new XmlTag("Cell", val));
				}
				xml.addChild(rowEl);
			}
		}
	}

	public String getTagName()
	{
		return TAG_NAME;
	}

	public DataList getAnswers()
	{
		//Data stored as untyped strings so
		//you should call parseRows(DataList).
		return null;
	}
	
	
	//need the types associated to each col to parse these strings
	//out into something useful.
	public DataList parseRows(DataList colTypes)
	{
		DataList rows	= new DataList();
		
		// Logs the stored creation stack, through a Throwable carrying it, to show where the
		// object was built.
		if(this.rawRows == null)
		{
			Log.logWithHeader(
				"rawRows is null in answered questionnaire table! " +
				"Logging creation stack:");
			Throwable t = new Throwable();
			t.setStackTrace(creationStack);
			Log.logException(t);
		}
		
		int rawRowsSize	= this.rawRows.size();
		for(int i=0; i<rawRowsSize; i++)
		{
			DataList row		= new DataList();
			DataList rawRow	= (DataList)this.rawRows.get(i);
			int cellSetSize		= rawRow.size();
			for(int j=0; j<cellSetSize; j++)
			{
				String cellText	= (String)rawRow.get(j);
				// colTypes is indexed by cell position, so it needs an Integer entry for every
				// column of the widest row.
				int cellType	= ((Integer)colTypes.get(j)).intValue();
				Object cell		= null;
				
				if(cellType == TYPE_TEXT)
				{
					cell	= cellText;
				}
				else if(cellType == TYPE_DATE)
				{
					cell	= DateTime2.parseDate(cellText, DATE_FORMAT);
				}
				else if(cellType == TYPE_DATE_TIME)
				{
					cell	= DateTime2.parseDateTime(cellText, DATE_FORMAT);
				}
				else
				{
					// An unknown type still adds a null cell, so later cells keep their column
					// positions.
					Log.logErrorMessage("Unexpected type " + cellType);
				}
				
				row.add(cell);
			}
			rows.add(row);
		}
		
		return rows;
	}
	
	/**
	 * Converts typed rows for storage: a FuzzyDate cell is formatted with DATE_FORMAT, null
	 * becomes "", and anything else uses toString. Example: [date, null, 5] becomes [formatted
	 * date, "", "5"].
	 */
	public void setRawRowsForSaving(DataList rows)
	{
		int rowSetSize	= rows.size();
		this.rawRows	= new DataList(rowSetSize);
		
		for(int i=0; i<rowSetSize; i++)
		{
			DataList cellSet	= (DataList)rows.get(i);
			
			int cellSetSize		= cellSet.size();
			DataList rowVals	= new DataList(cellSetSize);
			for(int j=0; j<cellSetSize; j++)
			{
				Object unknown	= cellSet.get(j);
				String cellVal	= "";
				
				if(unknown instanceof FuzzyDate)
				{
					FuzzyDate dt	= (FuzzyDate)unknown;
					cellVal		= dt.format(DATE_FORMAT);	
				}
				else if(unknown != null)
				{
					cellVal		= unknown.toString();
				}
				rowVals.add(cellVal);
			}
			this.rawRows.add(rowVals);
		}
	}

}
