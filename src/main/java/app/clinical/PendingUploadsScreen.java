/*
 * Screen listing the pending uploads that have not yet gone to the server, under an offline
 * notice. While it is visible, it listens to entity type 113 in the entity database and to sync
 * events from the reference store. Database changes are passed to the table to update its rows,
 * and during a sync the search is hidden.
 */
package app.clinical;

public class PendingUploadsScreen extends SearchableDialog
	implements SyncStateListener, ResultListener
{
	public PendingUploadsScreen()
	{
		setTitleTx2("Pending Uploads");
	}

	@Override
	protected Widget2 buildHeader()
	{
		BoxLayout2 k = newFlexRow(Orientation.HORIZONTAL);
		k.setPadding(Spacing.SMALL, Spacing.XSMALL,
			Spacing.SMALL, Spacing.XSMALL);

		k.addAligned(newStyledIconButton("offline_cloud", IconSize.MEDIUM, IconTint.PRIMARY), Alignment.CENTRED);
		k.addAligned(newLabelTranslatedStyled(
			"You are currently offline.",
			0), Alignment.CENTRED);

		return k;
	}

	protected PendingUploadsTable createList()
	{
		return new PendingUploadsTable(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		getSearchContent().setSearchable(false);

		// Listeners are added on every resume and removed in onPause, so they stay registered only
		// while the screen is shown.
		EntityDatabase.getInstance().addListener(this,
			113);

		Session2.getReferenceStore().addSyncListener(this);

		((PendingUploadsTable)getToolbar()).loadItems();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		EntityDatabase.getInstance().removeListener(this,
			113);

		Session2.getReferenceStore().removeSyncListener(this);
	}

	@Override
	public void onResults(DataList results)
	{
		((PendingUploadsTable)getToolbar()).onItemsChanged(results);
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public void onSyncStarted()
	{
		// Search is hidden while a sync runs and shown again whether the sync completes or fails.
		this.setSearchVisible(false);
	}

	@Override
	public void onSyncCompleted()
	{
		this.setSearchVisible(true);
	}

	@Override
	public void onSyncFailed()
	{
		this.setSearchVisible(true);
	}

	public static void open()
	{
		ScreenNavigator.show(new PendingUploadsScreen());
	}

	@Override
	protected ItemList buildToolbar()
	{
		return createList();
	}

}
