package app.clinical;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Wraps an icon so that its size and painting follow the main window's scale, or scale 1 when
 * there is no window.
 */
public class ScaledIcon implements Icon {

	/**
	 * Creates a ScaledIcon around the given icon.
	 */
	public ScaledIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Transforms (scales) the graphics before calling the paintIcon() method of the icon.
	 */
	@Override
	public void paintIcon(Component c, Graphics graphics, int x, int y) {
		Graphics2D g2 = (Graphics2D)graphics;

		// Store the current transformation for reapplication later.
		AffineTransform at = g2.getTransform();
		ImageScaler.applyHints(ImageScaler.qualityHints(), g2);
		double scale = 1;
		if (MainWindow.getInstance() != null) {
			scale = MainWindow.getInstance().getScale();
		}

		// Scale the graphics - ONLY scale if the scale value is not 1.
		if (scale != 1) {
			g2.scale(scale, scale);
		}

		// Draw the icon at the new location.
		icon.paintIcon(c, g2, (int)(x/scale), (int)(y/scale));

		// Reapply the original transform to the Graphics2D.
		g2.setTransform(at);
	}

	/**
	 * Returns the icon's width.
	 *
	 * @return an int specifying the scaled width of the icon.
	 */
	@Override
	public int getIconWidth(){
		int width = -1;
		if (MainWindow.getInstance() != null) {
			 // The result is truncated: a 15 pixel icon at scale 1.5 reports 22.
			 width = (int)(icon.getIconWidth() * MainWindow.getInstance().getScale());
		} else {
			width = icon.getIconWidth();
		}
		return width;
	}

	/**
	 * Returns the icon's height.
	 *
	 * @return an int specifying the scaled height of the icon.
	 */
	@Override
	public int getIconHeight(){
		int height = -1;
		if (MainWindow.getInstance() != null) {
			height = (int)(icon.getIconHeight() * MainWindow.getInstance().getScale());
		} else {
			height = icon.getIconHeight();
		}
		return height;
	}

	public static Icon loadIcon(int entityType,String uniqueId) {

		// Try the cache.
		Icon icon = getCachedIcon(uniqueId);
		// Returns null if the server call fails, the status is not 101, or saving fails. A fetched
		// icon is cached only after it is saved.
		if (icon == null) {
			// Request from the server.
			ServerCallResult servReply = ApiRequests.sendRequestForId(uniqueId,null);
			if (servReply.getStatus() == ServerCallResult.STATUS_SUCCESS) {
				ServerResponse rs = (ServerResponse) servReply.getPayload();

				if (rs.getStatus() == 101) {
					FileAttachment rp = (FileAttachment) rs.getAttachments().getFirst();

					// Cache image.
					CachedData tb = CachedData.createIconCacheWithChunk(
							entityType, uniqueId, rp);

					// Save in DB.
					boolean ok = EntityDatabase.getInstance().saveEntity(tb);
					if (ok) {
						icon = IconFactory.iconFor(tb);
						// Add image to cache.
						cacheIcon(uniqueId,icon);
					}
				}
			}
		}
		return(icon);
	}

	public static DataList getIconsWithPrefix(String prefix) {
		loadCache();
		DataList list = new DataList();
		Set set = iconCache.keySet();
		// The keys are copied, so this loop does not walk the live key set.
		DataList keys = new DataList(set);
		CollectionUtils.trimToSize(keys);
		int size = keys.size();
		for (int i = 0; i < size; i++) {
			String key = (String)keys.get(i);
			if (key.startsWith(prefix)) {
				list.add((Icon)iconCache.get(key));
			}
		}
		return(list);
	}

	public static Icon getCachedIcon(String uniqueId) {
		loadCache();
		return((Icon)iconCache.get(uniqueId));
	}

	/**
	 * The cache is built once, on first use. It is filled in a local map and assigned only when
	 * complete.
	 */
	private static void loadCache() {
		if (iconCache == null) {
			HashMap cache = new HashMap();

			// Collect the ids listed under keys that contain an icon key.
			HashMap mpSort = EntityDatabase.getInstance().getEntityFields(3);
			Iterator it = mpSort.keySet().iterator();

			String templateKey = CachedData.buildIconKey("ICON_TEMPLATE_");
			String OldDrawingsKey = CachedData.buildIconAltKey("ICON_MEDICAL_DRAWING_");
			DataList pkeys = new DataList();
			pkeys.add(templateKey);
			pkeys.add(OldDrawingsKey);

			DataList joList = new DataList();

			while(it.hasNext()) {
				String sort = (String)it.next();

				int psize = pkeys.size();
				for (int i = 0; i < psize; i++) {
					// Matching is by substring. A key containing either icon key contributes its
					// ids once.
					if (sort.indexOf((String)pkeys.get(i)) > -1) {
						joList.addAll((DataList)mpSort.get(sort));
						break;
					}
				}
			}
			// Fetch the records and convert to icons.
			DataList iconList = EntityDatabase.getInstance().queryEntitiesByIds(3,joList);

			int size = iconList.size();
			for (int i = 0; i < size; i++) {
				CachedData iconRec = (CachedData)iconList.get(i);

				// Get the icon's unique id.
				String uniqueIncon = iconRec.getAttribute("IconUniqueId");
				// Records without an IconUniqueId are skipped. A repeated id keeps the last icon
				// read.
				if (!StringUtils.isBlank(uniqueIncon)) {
					Icon icon = IconFactory.iconFor(iconRec);
					cache.put(uniqueIncon, icon);
				}
			}
			iconCache = cache;
		}
	}

	public static void cacheIcon(String uniqueId,Icon icon) {
		// Loading first keeps the map non-null and makes sure this entry is not replaced by a
		// later first load.
		loadCache();
		iconCache.put(uniqueId,icon);
	}

	public static Icon scaleIcon(Icon imageIcon, double scale) {
        int width = imageIcon.getIconWidth();
        int height = imageIcon.getIconHeight();
        // Each side is truncated, e.g. 40x20 at 0.5 gives 20x10. Both must come to at least 1, or
        // BufferedImage throws IllegalArgumentException.
        BufferedImage bi = new BufferedImage((int)(width * scale), (int)(height * scale), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bi.getGraphics();
        g2d.scale(scale, scale);
        imageIcon.paintIcon(null, g2d, 0, 0);
        g2d.scale(1/scale, 1/scale);
        ImageIcon ii2 = new ImageIcon(bi);
        // The result is wrapped again, so window scaling still applies on top of this scale.
        return(new ScaledIcon(ii2));
    }

	private Icon icon = null;

	private static HashMap iconCache = null;

}
