package app.clinical;

public class SpecialNotesFilter extends ResultPrivacyFilter
{
	public static final String SPECIAL_NOTES_NAME = "SpecialNotes";

	private boolean active = false;

	@Override
	public boolean isDateRangeValid() {
		// Special notes always accept a date range.
		return true;
	}

	@Override
	public String getName() {
		return SPECIAL_NOTES_NAME;
	}

	@Override
	public void readFields(XmlTag tag) {
		super.readFields(tag);
		this.active = tag.getFlagAttribute("Active");
	}

	@Override
	public void writeFields(XmlTag tag) {
		super.writeFields(tag);
		tag.setYesIfTrue("Active", this.active);
	}

	public void filterEntries(DataList items)
	{
		// Only special notes are kept, so the cast in the loop below holds.
		items.retainOnly(items.filterType(SpecialNote.class));
		// Walk backwards so removals do not skip items.
		for (int i = items.size() - 1; i >= 0; i--)
		{
			SpecialNote item = (SpecialNote)items.get(i);
			if(!isVisible(item)) items.remove(i);
		}
	}

	private boolean isVisible(SpecialNote specialNote)
	{
		if(!passesActiveCheck(specialNote)) return false;

		return true;
	}

	/**
	 * With active off every note passes. With it on, only notes whose isInactive is false pass.
	 */
	private boolean passesActiveCheck(SpecialNote specialNote)
	{
		if(!active) return true;

		return !specialNote.isInactive();
	}


}
