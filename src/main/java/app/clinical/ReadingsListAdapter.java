/*
 * Renders fitness readings for ImportReadingsScreen as cards titled with each reading's summary
 * and subtitled with its exact date.
 */
package app.clinical;

class ReadingsListAdapter extends ItemListAdapter<PhotoCard, PrunitChoiceEntry> {
	public ReadingsListAdapter(MobileScreen screen) {
		super(screen, new DataList());
	}

	@Override
	public String getGhostText () {
		// The empty-list text includes when readings were last imported, taken from FitnessPoll.
		String date = FitnessPoll.getLastPolledText();
		return TranslationCalls.translateWithArg("There are no new readings available to import.\n\nLast imported: {0}", date);
	}

	@Override
	public PhotoCard createRowView(MobileScreen screen, int viewType) {
		return new PhotoCard(screen, false, false, false);
	}

	@Override
	public void bindRowView(PhotoCard card, PrunitChoiceEntry entry) {
		card.setTitle(entry.summarise());
		card.setSubtitle(entry.getDate().toExactString());
		card.setOptionalImage("");
	}
}
