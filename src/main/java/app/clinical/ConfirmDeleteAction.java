package app.clinical;

class ConfirmDeleteAction implements ShareDecision
{
	final MassVaccinationPending upload;
	final PendingUploadsTable list;

	ConfirmDeleteAction(PendingUploadsTable table,
		MassVaccinationPending upload)
	{
		this.list = table;
		this.upload = upload;
	}

	@Override
	public void accept()
	{
		// The pending upload is handed to updateEntity as it stands; this screen itself changes
		// none of its fields first.
		EntityDatabase db = EntityDatabase.getInstance();
		db.updateEntity(this.upload);
	}

	@Override
	public void reject()
	{
		// Declining reloads every pending upload from the database, so the table shows the stored
		// rows again.
		list.loadItems();
	}
}
