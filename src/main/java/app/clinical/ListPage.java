/*
 * Searchable dialog that lists organisations and passes the one the user picks to a callback, then
 * closes; open skips the screen entirely for a one-item list.
 */
package app.clinical;

public final class ListPage extends SearchableDialog
{
	private DataList items = null;
	private Callback callback = null;
	private String heading = "";
	String subheading = "";

	public ListPage(String title, String heading, String subheading, DataList items, Callback callback)
	{
		super();

		setTitle(title);

		this.items = items;
		this.callback = callback;
		this.heading = heading;
		this.subheading = subheading;
	}

	protected ListPageContent createContent()
	{
		return new ListPageContent(this, callback, heading, subheading);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Sorted in place on every resume, before the content built by buildToolbar receives the
		// same list.
		items.sortBy(new ItemValueComparator(this));

		ListPageContent pageContent = (ListPageContent)getToolbar();
		pageContent.setItems(items);
	}

	public static void open(String title, String heading, String subheading, DataList items, Callback callback)
	{
		// A one-item list calls back at once and no screen is pushed.
		if (DataList.isSingle(items))
		{
			callback.accept((Organisation) items.getFirstItem());
		}
		else
			ScreenNavigator.push(new ListPage(title, heading, subheading, items, callback));
	}

	public void onSelected(Organisation item)
	{
		callback.accept(item);
		finish();
	}

	@Override
	protected ItemList buildToolbar()
	{
		return createContent();
	}
}
