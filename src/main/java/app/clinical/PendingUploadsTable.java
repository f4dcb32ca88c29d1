/*
 * Table of pending uploads, sorted by when each was administered. A swipe asks to delete the
 * upload, and a confirmed delete is handled by ConfirmDeleteAction. Database changes reported by
 * the screen either remove one row or reload the whole list.
 */
package app.clinical;

class PendingUploadsTable extends ItemList<PhotoCard, MassVaccinationPending>
{
	public PendingUploadsTable(MobileScreen screen)
	{
		super(screen);
	}

	public void loadItems()
	{
		DataList list = EntityDatabase.getInstance().getAllEntities(
			113);

		// Items are ordered by UploadSortKey, which is each upload's administered date.
		list.sortBy(new UploadSortKey(this));

		setItems(list);
	}

	public void onItemsChanged(DataList results)
	{
		DataList items = getItems();

		// Only one case is handled without a reload: the results hold exactly one upload, that
		// upload reports isLoaded, and it is already in the list. In that case only its row is
		// removed.
		if(DataList.isSingle(results))
		{
			MassVaccinationPending s =
				(MassVaccinationPending) results.getOnly();

			int index = items.indexOf(s);

			if(s.isLoaded() && index > -1)
			{
				items.remove(index);
				// The row is taken out of the backing list before notifyRemoved is called, so the
				// list and the displayed rows agree on the index.
				notifyRemoved(index);
				return;
			}
		}

		// Just reload everything, no idea what's changed
		loadItems();
	}

	@Override
	public boolean getSwipeable()
	{
		return true;
	}

	/** A swiped row asks to delete its pending upload. */
	@Override
	public void onSwiped(Object item, int position)
	{
		confirmDelete((MassVaccinationPending) item, position);
	}

	public void confirmDelete(MassVaccinationPending selectedItem, int rowIndex)
	{
		ShareDecision decision =
			new ConfirmDeleteAction(this, selectedItem);

		String title =
			"Are you sure you wish to delete" +
			" the pending upload for {0}? This will prevent " +
			"this data from being uploaded to the SystmOne server.";

		// The {0} in the message is replaced with the patient's name from the singleton list.
		Messages.confirm(decision, title,
			DataList.singleton(selectedItem.getPatientName()));
	}

	@Override
	public PhotoCard createRow(MobileScreen screen, int rowType)
	{
		PhotoCard card = new PhotoCard(screen, true, false, false);
		// Each row shows the same image; only the title (patient name) and subtitle (description)
		// change.
		card.setImage("unsaved_data");

		return card;
	}

	@Override
	public void bindRow(PhotoCard row, MassVaccinationPending item)
	{
		row.setTitle(item.getPatientName());
		row.setSubtitle(item.buildDescription(false));
	}

	@Override
	public String getGhostText()
	{
		return TranslationCalls.translate(
			"There are no pending uploads.");
	}
}
