/*
 * Save check for users without the right to save patients. Given the items being saved, it
 * collects those with unsaved changes and shows a single notice when any exist. Items of other
 * classes are ignored.
 */
package app.clinical;

class SaveDirtyCheckCallback implements Callback<DataList> {
	final MedicalRecordScreen screen;

	SaveDirtyCheckCallback(MedicalRecordScreen screen) {
		this.screen = screen;
	}

	@Override
	public void accept(DataList items) {
		DataList dirtyItems = new DataList();

		if (!DataList.isNullOrEmpty(items)) {
			for (int i = 0; i < items.size(); i += 1) {
				Object o = items.get(i);
				if (o instanceof AbstractClinicalEntry) {
					AbstractClinicalEntry entry = (AbstractClinicalEntry) o;
					// Clinical entries count when dirty, or when created in insert mode during
					// this save.
					if (entry.getDirty() || entry.getInsertModeCreatedThisSave()) {
						dirtyItems.add(entry);
					}
				} else if (o instanceof UniqueEntity) {
					UniqueEntity entity = (UniqueEntity) o;
					boolean dirty = entity.getDirty();

					//objects without a saverecord can still be dirty.
					if (entity.getUniqueId() != null) {
						dirty |= !entity.getSavedToSystmOne();
					}

					if (dirty) {
						dirtyItems.add(entity);
					}
				}
			}

			if (!DataList.isNullOrEmpty(dirtyItems)) {
				Messages.showNotice("You do not have the user access right to save patients, so none of the data recorded in this session will be saved.");
			}
		}
	}
}
