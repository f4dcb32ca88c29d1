/*
 * Static file helpers that route storage work through one shared FileAccess, set by setFileStore.
 * setFileStore must be called before any helper that uses the store. The helpers find unused
 * paths, tidy file names and turn file bytes into patient attachments backed by saved binary
 * entities. They also copy and back up files, and read and write text files resolved through
 * AppStorage. Most failures are logged and reported as false or null rather than thrown.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;

public final class FileUtils2
{
	private static FileAccess fileStore = null;

	public static void setFileStore(FileAccess store)
	{
		fileStore = store;
	}

	public static FileAccess getFileStore()
	{
		return fileStore;
	}

	/**
	 * Tries dirPath/name first, then name_0, name_1 and so on, until the store reports a path that
	 * does not exist. Example: if report and report_0 are taken, it returns the path for report_1.
	 */
	public static String findFreePath(final String name, final String dirPath)
	{
		String path = fileStore.joinPath(dirPath, name);

		int suffix = 0;
		while(fileStore.exists2(path))
		{
			path = fileStore.joinPath(dirPath, name + "_" + (suffix++));
		}

		return path;
	}

	/**
	 * Repeats the replacement until the string stops changing, because a single pass can leave
	 * double spaces behind in longer runs.
	 */
	public static String collapseSpaces(String name)
	{
		String newName = StringUtils.replaceAll(name, "  ", " ");
		while(!newName.equals(name))
		{
			name = newName;
			newName = StringUtils.replaceAll(name, "  ", " ");
		}

		return newName;
	}

	/**
	 * Reads the whole file, collapses runs of spaces in its name and attaches the bytes to the
	 * patient's current event. The boolean result of attachBytes is dropped.
	 */
	public static void attachFile(Patient patient, File file)
	{
		String fileName = file.getName();
		byte[] data = ReferenceDbManager.readFileBytes(file);
		fileName = collapseSpaces(fileName);
		attachBytes(patient, data, fileName);
	}

	public static boolean attachBytes(Patient patient, final byte[] data, final String name)
	{
		return attachBytesToEvent(patient.getEvent(), patient, data, name);
	}

	/**
	 * Uses content type 3 and reports only whether an attachment record came back.
	 */
	public static boolean attachBytesToEvent(final Event event, final Patient patient, final byte[] data, final String name)
	{
		final AttachmentRecord attachment = createAttachment(event, patient, data, name, 3);
		return attachment != null;
	}

	/**
	 * The record joins the patient's attachment list before the binary is saved. If the save
	 * fails, the record is removed again, the user sees a message and null is returned. The data
	 * id is linked only after a successful save.
	 */
	public static AttachmentRecord createAttachment(Event event, Patient patient, final byte[] data, final String name, int contentType)
	{
		int fileSize = data.length;
		AttachmentRecord attachment = new AttachmentRecord();
		attachment.setFileName(name);
		attachment.setFileSize(fileSize);

		attachment.initNew();
		attachment.setEvent(event);

		DataList attachments = patient.getAttachments();
		attachments.add(attachment);

		FileAttachment filePart = new FileAttachment();
		filePart.setData(data);
		filePart.setFileName(name);

		DataList parts = new DataList();
		parts.add(filePart);

		BinaryData binary = new BinaryData();
		binary.setType(contentType);
		binary.setParts(parts);
		binary.initNew();

		// The id is read after initNew so that, once the save succeeds, the attachment can point
		// at the binary.
		String dataUniqueId = binary.getUniqueId();
		binary.setAttribute("PatientUniqueId", patient.getUniqueId());
		boolean saved = EntityDatabase.getInstance().saveEntity(binary);

		if(saved)
		{
			attachment.setDataId(dataUniqueId);
			return attachment;
		}
		else
		{
			attachments.remove(attachment);
      Messages.showFormatted("Failed to attach {0}. Please try again.", (Object) name);
      return null;
		}
	}

	public static boolean isStoredFile(File file)
	{
		String path = file.getAbsolutePath();
		return fileStore.exists2(path);
	}

	public static boolean copyFile(File sourceFile, File destFile)
	{
		String sourcePath = sourceFile.getAbsolutePath();
		String destPath = destFile.getAbsolutePath();
		return copyContents(sourcePath, destPath);
	}

	/**
	 * Reads the whole source into memory and writes it to the destination. An IOException from
	 * either step is logged and gives false.
	 */
	public static boolean copyContents(String sourcePath, String destPath)
	{
		try
		{
			byte[] data = fileStore.readFile(sourcePath);
			fileStore.writeFile(data, destPath);
			return true;
		}
		catch(IOException e)
		{
			DiagnosticLog.logWithHeader("Failed to copy [" + sourcePath + "] to [" + destPath + "]");
			DiagnosticLog.logException(e);
			return false;
		}
	}

	/**
	 * Copies each existing file into a timestamped backup and returns the backups in input order,
	 * skipping files that do not exist. The first failed copy returns null, and any backups
	 * already written stay in place.
	 */
	public static DataList backupFiles(final DataList files)
	{
		final DataList backups = new DataList();

		final int count = files.size();
		for (int i = 0; i < count; i++)
		{
			final File file = (File)files.get(i);
			if(file.exists())
			{
				File backup = createBackupFile(file);
				if(!copyFile(file, backup))
				{
					return null;
				}
				else
				{
					backups.add(backup);
				}
			}
		}

		return backups;
	}

	/**
	 * Puts the copy in a backup folder next to the file, or in the file's own folder when that
	 * backup folder cannot be created. The copy's name is the file name prefixed with the current
	 * timestamp.
	 */
	private static File createBackupFile(File file)
	{
		File parentDir = file.getParentFile();
		File backupDir = new File(parentDir, "backup");
		if(!createDirectory(backupDir))
		{
			DiagnosticLog.logWithHeader("Failed to create backup directory, will put file in parent instead [" + backupDir.getAbsolutePath() + "]");
			backupDir = parentDir; //fallback to parent folder if backup folder cannot be created
		}

		String nowTime = FuzzyDate.nowTimestampString();
		String backupFileName = nowTime + "_" + file.getName();
		return new File(backupDir, backupFileName);
	}

	/**
	 * Calls copyPath with overwrite false, so no check on the target runs and the result is the
	 * store's renameFile from source to target.
	 */
	public static boolean overwriteFile(File sourceFile, File targetFile)
	{
		String sourcePath = sourceFile.getAbsolutePath();
		String targetPath = targetFile.getAbsolutePath();

		return copyPath(sourcePath, targetPath, false);
	}

	/**
	 * When overwrite is set and isStoredPath returns false for the target, this returns false
	 * without renaming. Otherwise the store renames source to target, and its result is returned.
	 */
	public static boolean copyPath(String sourcePath, String targetPath, boolean overwrite)
	{
		if(overwrite)
		{
			if(!isStoredPath(targetPath)) return false;
		}

		return fileStore.renameFile(sourcePath, targetPath);
	}

	/**
	 * Deletes the file through the store; true if it was deleted.
	 */
	public static boolean deleteStoredFile(File file)
	{
		return fileStore.deleteFile(file.getAbsolutePath());
	}

	public static boolean fileExistsInStore(File backup)
	{
		String path = backup.getAbsolutePath();
		return isStoredPath(path);
	}

	public static boolean isStoredPath(String path)
	{
		return fileStore.deleteFile(path);
	}

	/**
	 * An IOException from the store is logged and turned into false. createBackupFile relies on
	 * this to fall back to the parent folder.
	 */
	public static boolean createDirectory(File backupDir)
	{
		String path = backupDir.getAbsolutePath();
		try
		{
			fileStore.createDirectory(path);
			return true;
		}
		catch(IOException e)
		{
			DiagnosticLog.logException(e);
			return false;
		}
	}

	/**
	 * Resolves the path through AppStorage before writing and passes the append flag on to the
	 * store. An IOException is logged, not thrown.
	 */
	public static void writeStringToFile(String content, String path, boolean append)
	{
		try
		{
			File file = new File(path);
			file = AppStorage.getInstance().resolveFile(file);
			path = file.getAbsolutePath();
			byte[] data = StringUtils.toBytes(content);
			getFileStore().writeFile(data, path, append);
		}
		catch(IOException e)
		{
			Log.error(e);
		}
	}

	/**
	 * Returns null when the resolved file is missing, when the store returns no data, or when
	 * reading fails. Otherwise it decodes the bytes as UTF-8.
	 */
	public static String readTextFile(final String path)
	{
		try
		{
			File file = new File(path);
			file = AppStorage.getInstance().resolveFile(file);
			if(!file.exists()) return null;
			byte[] data = getFileStore().readFile(file.getAbsolutePath());
			if(data == null) return null;
			return StringUtils.decode(data, "UTF-8");
		}
		catch(IOException e)
		{
			Log.error(e);
		}

		return null;
	}
}
