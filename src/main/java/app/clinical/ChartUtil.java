package app.clinical;

import java.util.List;

/**
 * Helpers for the crosstab and band charts of scored items: row sets, cell texts and indexes.
 */
public final class ChartUtil
{
	private ChartUtil()
	{
	}

	/**
	 * Groups the scored items of a field into row sets, one per distinct code (answer), in the
	 * order the codes first appear.
	 */
	public static DataList uniqueAnswers(ScoreDefinition fieldDef)
	{
		DataList rows = new DataList();
		KeyValueMap byCode = new KeyValueMap();
		List items = fieldDef.getItems();
		for (int i = 0; i < items.size(); i++)
		{
			ScoredItem2 item = (ScoredItem2) items.get(i);
			DataList row = (DataList) byCode.get(item.getCode());
			if (row == null)
			{
				row = new DataList();
				byCode.put(item.getCode(), row);
				rows.add(row);
			}
			row.add(item);
		}
		return rows;
	}

	/** The value (count) of the first item of each row set, used as that row's colour. */
	public static DataList firstItemValues(DataList rowSets)
	{
		DataList values = new DataList();
		for (int i = 0; i < rowSets.size(); i++)
		{
			DataList row = (DataList) rowSets.get(i);
			values.addInt(row.isEmpty() ? 0 : ((ScoredItem2) row.get(0)).getCount());
		}
		return values;
	}

	/** The text of the first item of each row set, one per row. */
	public static DataList itemTexts(DataList rowSets)
	{
		DataList texts = new DataList();
		for (int i = 0; i < rowSets.size(); i++)
		{
			DataList row = (DataList) rowSets.get(i);
			texts.add(row.isEmpty() ? "" : itemText((ScoredItem2) row.get(0)));
		}
		return texts;
	}

	/** The display text of a scored item: its title, or its code when it has no title. */
	public static String itemText(ScoredItem2 item)
	{
		String title = item.getTitle();
		return StringUtils.isBlank(title) ? StringUtils.nullToEmpty(item.getCode()) : title;
	}

	/**
	 * The cell text of an annotation's score, framed by the item's prefix and suffix when an item
	 * is given; empty for no annotation; a note stub's text (why nothing was recorded).
	 */
	public static String displayScore(Annotation value, ScoredItem2 item)
	{
		if (value == null)
			return "";
		if (value instanceof NoteStub)
			return value.getSubtitle();
		String text = StringUtils.formatFloat(value.getScore());
		if (item != null)
			text = StringUtils.nullToEmpty(item.getPrefix()) + text + StringUtils.nullToEmpty(item.getSuffix());
		return text;
	}

	/** Whether the annotation carries a note. */
	public static boolean hasNote(Annotation value)
	{
		return value != null && !StringUtils.isBlank(value.getNoteText());
	}

	/** Maps each item key to its record. */
	public static KeyValueMap indexScores(List keys)
	{
		KeyValueMap map = new KeyValueMap();
		for (int i = 0; i < keys.size(); i++)
		{
			SortKeyProvider key = (SortKeyProvider) keys.get(i);
			map.put(key, key.getRecord());
		}
		return map;
	}

	/** Maps each item key to its annotation. */
	public static KeyValueMap indexDetails(List keys)
	{
		KeyValueMap map = new KeyValueMap();
		for (int i = 0; i < keys.size(); i++)
		{
			SortKeyProvider key = (SortKeyProvider) keys.get(i);
			map.putIfNotNull(key, key.getTimeKey());
		}
		return map;
	}

	/** The fields of the table that apply to the patient, in table order. */
	public static ExtendedList mergeItems(ActionState table, Patient details)
	{
		DataList fields = new DataList();
		List schedule = table.getSecondarySchedule();
		for (int i = 0; schedule != null && i < schedule.size(); i++)
		{
			ScoreDefinition field = (ScoreDefinition) schedule.get(i);
			if (details == null || field.appliesTo(details))
				fields.add(field);
		}
		return fields;
	}

	/** The patient's performs of the scoring group shown, as footer markers. */
	public static DataList buildEntries(Patient details, ActionState context)
	{
		if (details == null || !(context instanceof ScoringGroup))
			return new DataList();
		return new DataList(details.getPerformsForGroup(((ScoringGroup) context).getUniqueId()));
	}

	/** The patient's ward stays drawn as labelled columns of the scoring group's chart. */
	public static DataList collectScoreItems(Patient patient, ScoringGroup scoringGroup)
	{
		DataList stays = patient.getWardStays();
		return stays == null ? new DataList() : stays.filterType(ChartItem.class);
	}
}
