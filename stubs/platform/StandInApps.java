// Stand-in for the mobile host's launcher of other apps and device pieces (browser, camera, files,
// the lock screen that confirms the user, share sheets, maps, dialler), not part of the product:
// none of them can run here. What the front end asks for is logged and kept; the user confirms who
// they are; a choice takes the option a driver queued (the first when none); a photo is a small
// image made here; files saved go to the folder "saved" of the working folder.
package platform;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.clinical.*;

/**
 * Installed by StandInHost as CacheFacade's store.
 */
public final class StandInApps extends ExternalAppLauncher
{
	private static final List<String> asked = new ArrayList<>();
	private static final List<Integer> choices = new ArrayList<>();

	/** A 1x1 PNG, the photo the stand-in camera takes. */
	public static final byte[] PHOTO = java.util.Base64.getDecoder().decode(
		"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	static void ask(String what)
	{
		synchronized (asked)
		{
			asked.add(what);
		}
		StandInPlatform.log("apps: " + what);
	}

	/** What the front end asked the device for, oldest first. */
	public static List<String> asked()
	{
		synchronized (asked)
		{
			return new ArrayList<>(asked);
		}
	}

	/** Queues the index of the option the user picks in the next choice. */
	public static void choose(int index)
	{
		synchronized (choices)
		{
			choices.add(index);
		}
	}

	@Override
	public void openWithHandler(String target, DataList items, Callback callback)
	{
		openWithHandlerAndFlag(target, items, callback, false);
	}

	@Override
	public void openWithHandlerAndFlag(String target, DataList items, Callback callback, boolean flag)
	{
		int index;
		synchronized (choices)
		{
			index = choices.isEmpty() ? 0 : choices.remove(0);
		}
		ask("choose from " + target + " " + items + ": " + index);
		if (items != null && index < items.size())
			callback.accept(items.get(index));
	}

	/** The camera or file picker: the photo made here. */
	@Override
	public void launchRequest(Callback launchable, AttachmentSource source, int resultCode, boolean isScoring)
	{
		ask("photo for " + source + " (" + resultCode + ")");
		launchable.accept(DataList.singleton(new SelectedFile(PHOTO, "photo.png", "png")));
	}

	@Override
	public void showError(String message)
	{
		ask("error " + message);
	}

	@Override
	public void openLink(String link)
	{
		ask("open link " + link);
	}

	@Override
	public void saveBytes(String name, byte[] data)
	{
		try
		{
			File folder = new File("saved");
			folder.mkdirs();
			Files.write(new File(folder, new File(name).getName()).toPath(), data);
			ask("saved " + name + " (" + data.length + " bytes)");
		}
		catch (Exception e)
		{
			ask("could not save " + name + ": " + e);
		}
	}

	@Override
	public DataList getAvailableApps()
	{
		return new DataList();
	}

	/** The lock screen: the user confirms who they are. */
	@Override
	protected void launchInternal(Callback launchable)
	{
		ask("confirm the user");
		launchable.accept(Boolean.TRUE);
	}

	@Override
	public boolean tryOpenWithFallback(String target, Runnable runnable, boolean flag, boolean fallback)
	{
		ask("open " + target);
		return true;
	}

	@Override
	public void dialNumber(String number)
	{
		ask("dial " + number);
	}

	@Override
	public void sendEmail(String address, String subject)
	{
		ask("email " + address + ": " + subject);
	}

	@Override
	public void openMap(String address)
	{
		ask("map " + address);
	}

	@Override
	public void shareFile(String name, File file)
	{
		ask("share " + name);
	}

	@Override
	public void openFile(String name, byte[] data)
	{
		saveBytes(name, data);
	}
}
