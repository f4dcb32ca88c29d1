/*
 * Shows a list of image entries, each a Pair whose first value is a String title and whose second
 * is a url-encoded String path. createEditor makes a PhotoCard through newEditor, and bindEditor
 * sets its title and hands the path to ImageFetchTask to load the picture. Choosing an item passes
 * its path to the screen's onSelected, which needs the screen to be a TaskWindow.
 */
package app.clinical;

class ImageSelectField extends ItemList<Toggleable, Object>
{
	public ImageSelectField(MobileScreen screen, DataList items)
	{
		super(screen, items);
	}


	/**
	 * Each call returns a new PhotoCard built with the same fixed flags whatever the index.
	 */
	public PhotoCard newEditor(MobileScreen screen, int index)
	{
		return new PhotoCard(screen, false, true, false);
	}


	public void saveImage(PhotoCard editor, Pair entry)
	{
		// The entry must hold a String at both positions, or these casts throw ClassCastException.
		String title = (String)entry.getFirstValue();
		String urlEncodedPath = (String)entry.getSecondValue();
		editor.setTitle(title);
		ImageFetchTask.loadImage(urlEncodedPath, editor, "patientrecord_medicaldrawing");
	}


	@Override
	public String getGhostText()
	{
		return "";
	}


	public String getSelectTitle(Pair item)
	{
		// Every item gets the same label, whatever the Pair holds.
		return "Select Image";
	}


	public void selectImage(Pair selected)
	{
		// getScreen() must return a TaskWindow here, or the cast throws ClassCastException.
		String urlEncodedPath = (String)selected.getSecondValue();
		((TaskWindow)(getScreen())).onSelected(urlEncodedPath);
	}


	@Override
	public void onItemSelected(Object entry)
	{
		selectImage((Pair)entry);
	}


	@Override
	public String getItemLabel(Object entry)
	{
		return getSelectTitle((Pair)entry);
	}


	@Override
	public void bindEditor(Toggleable frame, Object entry)
	{
		saveImage((PhotoCard)frame, (Pair)entry);
	}


	@Override
	public Toggleable createEditor(MobileScreen screen, int index)
	{
		return newEditor(screen, index);
	}
}
