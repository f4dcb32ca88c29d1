package app.clinical;

import app.ui.windows.screen.widget.WidgetUtils;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/**
 * A task to upload a directory (the directory will look the same on the server)
 *
 */
public final class ReleaseUploader implements Notifiable
{
	private static final String STATUS_OK = "OK";

	/**
	 * Root path to copy the files from
	 */
	private String rootPath;

	/**
	 * File filter to ignore certian files
	 */
	private FileFilter fileFilter;

	/**
	 * Service call that triggers a release using the released files
	 */
	private ReleaseFileMessage releaseService;

	/**
	 * Set to an error messsage if the upload had an error
	 */
	private String error;

	/**
	 * @param rootPath The root path to upload
	 * @param fileFilter A file filter to exclude certain files from releasing
	 * @param releaseService Release web service bean
	 */
	public ReleaseUploader(String rootPath, FileFilter fileFilter,
		ReleaseFileMessage releaseService)
	{
		super();
		this.rootPath = rootPath; 
		this.fileFilter = fileFilter;
		this.releaseService = releaseService;
		this.error = null;
	}

	@Override
	public void onDeactivate()
	{
		// date format for unique directory name
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'_'HHmm");
		// The release directory is "yyyyMMdd_HHmm_" followed by the last login time, so it is
		// unique only to the minute.
		FuzzyDate currentDateTime = DateTime2.now();

		// generate server partial release directory path
		String releaseDir = currentDateTime.formatWith(format) + "_"
			+ Session2.getLastLoginTime();

		// copy the files from local copy web server directory to remote web server
		// & partial release directory
		String status = uploadDirectory(rootPath, releaseDir, releaseService, fileFilter);

		// The release request is only sent when every accepted file uploaded with "OK".
		if (!status.equals(STATUS_OK))
		{
			error = "Error copying files to web server!: " + status;
			return;
		}

		// set release type and partial release directory name on web server
		// service bean used to perform parameterised release
		releaseService.setServerPartialReleasePath(releaseDir);
		releaseService.setReleaseType(1);

		ServerCallResult request = KeyRequestBuilder.sendRequest(releaseService);
		ErrorReplyBase reply = (ErrorReplyBase) request.getPayload();
		// "OK" is the same value as STATUS_OK. error stays null on success, and callers of
		// getError read null as success.
		if (!reply.getErrorMessage().equals("OK"))
		{
			error = "The release failed! Check web server logs!";
		}
	}

	/**
	 * Given a root (upload from) and a remote (upload to) path,
	 * copy all accepted files from the root into the remote
	 *
	 * @param serverRootPath
	 * @param serverPartialReleasePath
	 * @param releaseService
	 * @param fileFilter
	 * @return A status string. "OK" if succeeded; any other value if the service failed.
	 */
	private String uploadDirectory(String serverRootPath,
	    String serverPartialReleasePath, ReleaseFileMessage releaseService, FileFilter fileFilter)
	{
		// create a 1-element array so the visitor can report the upload status
		String[] error = new String[]{""};

		// error[0] starts as "". If no file is accepted, the status stays "" and onDeactivate
		// reports an error. Otherwise it holds the status of the last uploaded file.
		UploadFileVisitor fileVisitor = new UploadFileVisitor(this, fileFilter, serverRootPath, serverPartialReleasePath, releaseService, error);

		try
		{
			// iterate through the root path and upload the files to the remote path
			Files.walkFileTree(FileSystems.getDefault().getPath(serverRootPath), fileVisitor);
		}
		catch (IOException e)
		{
			// A failed walk is printed and its exception is returned as the status.
			e.printStackTrace();
			error[0] = e.toString();
		}

		return error[0];
	}

	@Override
	public void onActivate()
	{
		// ReferenceDbBuilder calls onDeactivate and getError directly, so this dialog only appears
		// when the uploader runs as a task of its own.
		if (error != null)
		{
			Log.info("Release task upload files had error: " + error);
			ErrorDialog.show(error, "#~3~Ok");
		}
		else
		{
			Log.info("Release task upload files completed successfully!");
			String msg = "The release was successful.";
			WidgetUtils.showHtmlMessageFlagged(msg, false);
		}
	}

	public String getError()
	{
		return error;
	}
}
