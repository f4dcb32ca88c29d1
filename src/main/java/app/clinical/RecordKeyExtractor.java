package app.clinical;

final class RecordKeyExtractor extends Transformer
{
	/**
	 * Extracts the record of the item.
	 */
	public ActionContext getRecordKey(final SortKeyProvider item)
	{
		return item.getRecord();
	}

	@Override
	public Object transform(final Object item){
		// Throws ClassCastException unless the item implements SortKeyProvider.
		return getRecordKey((SortKeyProvider)item);
	}


}
