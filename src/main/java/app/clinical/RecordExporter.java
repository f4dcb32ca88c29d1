package app.clinical;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Exports a record or a document to a file and opens it with the desktop's viewer.
 */
public final class RecordExporter
{
	private RecordExporter()
	{
	}

	/**
	 * The file name of an exported record: "PatientRecord-" and today's date (yyyyMMdd).
	 */
	public static String getRecordTitle()
	{
		return "PatientRecord-" + new SimpleDateFormat("yyyyMMdd").format(new Date(FuzzyDate.nowMillis()));
	}

	/**
	 * Writes the source's content to a file named by the source and opens it.
	 */
	public static void exportRecord(RecordExportSource source, String errorMessage)
	{
		StringBuilder sb = new StringBuilder();
		source.appendContent(sb);
		exportFile(sb.toString(), source.getFileName(), errorMessage);
	}

	/**
	 * Writes the contents to a temporary HTML file whose name starts with name, and opens it. Any
	 * failure shows errorMessage and is logged.
	 */
	public static void exportFile(String contents, String name, String errorMessage)
	{
		try
		{
			File file = File.createTempFile(name + "-", ".html");
			Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
			if (!Desktop.isDesktopSupported())
			{
				throw new IOException("No desktop to open " + file);
			}
			Desktop.getDesktop().open(file);
		}
		catch (IOException | RuntimeException e)
		{
			DiagnosticLog.logException(e);
			Messages.showError(errorMessage);
		}
	}
}
