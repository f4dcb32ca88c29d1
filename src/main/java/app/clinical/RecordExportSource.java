package app.clinical;

/**
 * Something whose record can be exported to a file: its text, the patient's name and the file
 * name to use.
 */
public interface RecordExportSource
{
	public void appendContent(StringBuilder sb);

	public String getPatientName();

	public String getFileName();
}
