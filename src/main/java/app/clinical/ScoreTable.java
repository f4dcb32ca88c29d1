package app.clinical;

import java.util.Collections;
import java.util.List;

/**
 * A scoring group's recorded scores as a grid: one column per perform (oldest first), one row per
 * field of the group that applies to the patient, and a total per column.
 */
public class ScoreTable
{
	private ActionState unitRef = null;
	private DataList columns = new DataList();
	private DataList rows = new DataList();
	/** Cell text per (column, row) pair. */
	private KeyValueMap cellText = new KeyValueMap();

	/**
	 * @param table the scoring group
	 * @param sequence the performs, one column each
	 * @param itemScores the recorded answers to place in the cells
	 * @param totalMap alternative values of the answers, shown after them
	 * @param details the patient whose fields are shown
	 */
	public static ScoreTable create(ActionState table, ExtendedList sequence, ExtendedList itemScores, KeyValueMap totalMap, Patient details)
	{
		ScoreTable result = new ScoreTable();
		result.unitRef = table;
		DataList dataSet = new DataList(sequence);
		Collections.sort(dataSet, EscalationRules.obsDateComparator);
		result.columns = dataSet;
		result.rows = new DataList(ChartUtil.mergeItems(table, details));
		KeyValueMap recordMap = ChartUtil.indexScores(itemScores);
		KeyValueMap valueMap = ChartUtil.indexDetails(itemScores);
		KeyValueMap itemMap = EscalationRules.indexByItemKey((List) itemScores);
		for (int row = 0; row < result.rows.size(); row++)
		{
			ScoreDefinition field = (ScoreDefinition) result.rows.get(row);
			List items = field.getItems();
			for (int i = 0; items != null && i < items.size(); i++)
			{
				ScoredItem2 item = (ScoredItem2) items.get(i);
				DataList records = (DataList) itemMap.get(item);
				for (int k = 0; k < DataList.sizeSafe(records); k++)
				{
					SortKeyProvider record = (SortKeyProvider) records.get(k);
					int col = dataSet.indexOf(recordMap.get(record));
					if (col != -1)
					{
						Annotation value = (Annotation) valueMap.get(record);
						result.addCellText(col, row, describe(value, item, totalMap));
					}
				}
			}
		}
		return result;
	}

	private static String describe(Annotation value, ScoredItem2 item, KeyValueMap totalMap)
	{
		if (value instanceof NoteStub)
		{
			return StringUtils.nullToEmpty(value.getSubtitle());
		}
		String text = ChartUtil.displayScore(value, item);
		Annotation alt = value == null ? null : (Annotation) totalMap.get(value);
		if (alt != null)
		{
			text = StringUtils.join(text, ChartUtil.displayScore(alt, null), " / ");
		}
		if (ChartUtil.hasNote(value))
		{
			text = text + "*";
		}
		return text;
	}

	/** Several answers in one cell are shown one per line. */
	private void addCellText(int col, int row, String text)
	{
		Pair cell = Pair.of(col, row);
		String old = (String) cellText.get(cell);
		if (old != null && !old.equals(text))
		{
			text = StringUtils.join(old, text, "\n");
		}
		cellText.put(cell, text);
	}

	/** The scoring group the table shows. */
	public ActionState getUnitRef()
	{
		return unitRef;
	}

	/** The performs, one per column, oldest first. */
	public List getItems()
	{
		return columns;
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public int getRowCount()
	{
		return rows.size();
	}

	/** The perform's date. */
	public String getColumnTitle(int col)
	{
		if (col < 0 || col >= columns.size())
		{
			return "";
		}
		return ((ActionContext) columns.get(col)).getDate().toDisplayString();
	}

	/** The total score text of the column; blank for a perform without a result. */
	public String getColumnLabel(int col)
	{
		Score score = scoreOf(col);
		return score == null ? "" : score.getText();
	}

	/** The colour of the column's total score. */
	public int getColumnValue(int col)
	{
		Score score = scoreOf(col);
		return score == null ? ScoreGroup2.DEFAULT_FREQUENCY : score.getColour();
	}

	private Score scoreOf(int col)
	{
		if (col < 0 || col >= columns.size())
		{
			return null;
		}
		ActionContext record = (ActionContext) columns.get(col);
		if (record instanceof NotAvailableResult)
		{
			return null;
		}
		return record.getProfile();
	}

	/** The field's name. */
	public String getRowTitle(int row)
	{
		return StringUtils.nullToEmpty(((ScoreDefinition) rows.get(row)).getSummary());
	}

	/** The answers recorded for the field in the column; blank for none. */
	public String getCellText(int row, int col)
	{
		String text = (String) cellText.get(Pair.of(col, row));
		return text == null ? "" : text;
	}

	/** Cells are drawn in the plain colour; the total row carries the score colour. */
	public int getCellScore(int row, int col)
	{
		return ScoreGroup2.DEFAULT_FREQUENCY;
	}
}
