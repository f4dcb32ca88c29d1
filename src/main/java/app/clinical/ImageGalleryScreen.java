/*
 * Shows a vertical column of images from one of three sources: keys loaded through
 * PatientImageCacheJob, raw byte arrays, or named images. Each static show method builds a new
 * screen, sets the title and a single source list, then pushes it. createLayout turns whichever
 * lists are non-empty into image views, in that order. The screen loads no data and handles no
 * actions.
 */
package app.clinical;

public class ImageGalleryScreen extends MobileScreen {
	private DataList textItems = null;
	private DataList byteImages = null;
	private DataList imageNames = null;

	@Override
	public Toggleable createLayout() {
		BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);
		if (!DataList.isNullOrEmpty(textItems)) {
			for (int i = 0; i < textItems.size(); i++) {
				String s = (String)textItems.get(i);
				ImageView2 image = newIconAuto();
				// The placeholder image is set until the cache job supplies the real one.
				PatientImageCacheJob.loadImage(s, image, "placeholder_image");
				layout.add(image);
			}
		}
		if (!DataList.isNullOrEmpty(byteImages)) {
			for (int i = 0; i < byteImages.size(); i++) {
				// Elements must be byte arrays here, and strings in the other two lists, or the
				// casts fail.
				byte[] bytes = (byte[])byteImages.get(i);
				ImageView2 image = newIconAuto();
				image.setImageBytes(bytes);
				layout.add(image);
			}
		}
		if (!DataList.isNullOrEmpty(imageNames)) {
			for (int i = 0; i < imageNames.size(); i++) {
				String s = (String)imageNames.get(i);
				ImageView2 image = newIconAuto();
				image.setImage(s);
				layout.add(image);
			}
		}
		return layout;
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object data) {

	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleAction(String action) {
		return false;
	}

	public static void showTextItems(String title, DataList items) {
		ImageGalleryScreen gallery = new ImageGalleryScreen();
		gallery.setTitle(title);
		gallery.textItems = items;
		ScreenNavigator.push(gallery);
	}

	public static void showByteImages(String title, DataList images) {
		ImageGalleryScreen gallery = new ImageGalleryScreen();
		gallery.setTitle(title);
		gallery.byteImages = images;
		ScreenNavigator.push(gallery);
	}

	public static void showImageNames(String title, DataList names) {
		ImageGalleryScreen gallery = new ImageGalleryScreen();
		gallery.setTitle(title);
		gallery.imageNames = names;
		ScreenNavigator.push(gallery);
	}
}
