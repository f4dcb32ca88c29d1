/*
 * Turns a flat list of medication items and String section headings into checkable list rows for a
 * medication request screen. itemTypeOf sorts each entry into one of two row types,
 * createItemWidget builds the matching widget and bindItemWidget fills it, so all three must agree
 * on the type numbers. Only medication rows are checkable, and such a row is enabled only when its
 * item has reason text. Header rows report the HIDDEN state, and getSubItems returns null, so the
 * list has no nesting.
 */
package app.clinical;

import static app.clinical.TranslationCalls.translate;

class MedicationRequestAdapter extends ItemListAdapter
{
	public MedicationRequestAdapter(MobileScreen context)
	{
		super(context, new DataList());
	}

	private static final int medicationItemType = 0;
	private static final int headerItemType = 1;

	@Override
	public Toggleable createItemWidget(MobileScreen context, int itemType)
	{
		// An unknown type is logged and leaves widget null, so the caller receives null.
		Toggleable widget = null;
		if (itemType == medicationItemType)
		{
			widget = new MedicationRequestItem(context);
		}
		else if (itemType == headerItemType)
		{
			widget = new PageHeader(context);
		}
		else
			Log.debug("Unexpected item type: " + itemType);
		return widget;
	}

	@Override
	public int[] getItemTypes()
	{
		return new int[] { medicationItemType, headerItemType };
	}

	@Override
	public int itemTypeOf(Object data)
	{
		if (data instanceof AbstractMedicationItem)
			return medicationItemType;
		else if (data instanceof String)
			return headerItemType;
		else
			Log.debug("Unexpected item: " + data);

		// An entry that is neither a medication item nor a String is logged and then treated as a
		// header.
		return headerItemType;
	}

	@Override
	protected DataList getSubItems(Object item)
	{
		return null;
	}

	@Override
	public void bindItemWidget(Toggleable item, Object data)
	{
		if (itemTypeOf(data) == medicationItemType)
		{
			((MedicationRequestItem)item).bindMedication((AbstractMedicationItem)data);
		}
		else
			((PageHeader)item).setText((String)data);
	}

	/** The checked items, in list order (the rows keep their checked state in the item cache). */
	public DataList getSelectedItems()
	{
		DataList selected = new DataList();
		DataList items = getItems();
		for (int i = 0; i < items.size(); i++)
		{
			if (getItemCache().contains(items.get(i)))
				selected.add(items.get(i));
		}
		return selected;
	}

	@Override
	public String getGhostText()
	{
		return translate("You have no medication available to request.");
	}

	@Override
	protected boolean isCheckable(int itemType)
	{
		return itemType == medicationItemType;
	}

	@Override
	protected ItemState getItemState(int itemType, Object data)
	{
		if (itemType == medicationItemType)
		{
			AbstractMedicationItem item = (AbstractMedicationItem)data;
			if (item.hasReasonText())
				return ItemState.ENABLED;
			else
				return ItemState.DISABLED;
		}
		else
		{
			return ItemState.HIDDEN;
		}
	}
}
