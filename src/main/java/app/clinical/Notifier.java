package app.clinical;

import java.awt.Desktop;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Adds reminders to the user's own calendar: the entries are written as an iCalendar file, which
 * is opened with the desktop's calendar program. The callback is given true when the file was
 * handed over, false otherwise.
 */
public final class Notifier
{
	private static final Notifier INSTANCE = new Notifier();

	private Notifier()
	{
	}

	public static Notifier getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Adds one calendar entry; repeats is the number of daily occurrences, or -1 for one.
	 */
	public void publish(EntryKind kind, FuzzyDate start, FuzzyDate end, String title, int repeats, String location,
			Callback callback)
	{
		DataList requests = new DataList();
		requests.add(new ReminderRequest(kind, start, end, title, repeats, location));
		deliver(requests, callback);
	}

	/**
	 * Adds the ReminderRequests in one calendar file.
	 */
	public void deliver(DataList requests, Callback callback)
	{
		boolean delivered = false;
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			{
				File file = File.createTempFile("reminders", ".ics");
				file.deleteOnExit();
				Files.write(file.toPath(), toCalendar(requests).getBytes(StandardCharsets.UTF_8));
				Desktop.getDesktop().open(file);
				delivered = true;
			}
			else
			{
				Log.warn("No desktop calendar to add " + requests.size() + " reminder(s) to");
			}
		}
		catch (Exception ex)
		{
			DiagnosticLog.logException(ex);
		}
		if (callback != null)
			callback.accept(Boolean.valueOf(delivered));
	}

	/**
	 * The requests as iCalendar text (RFC 5545), times in UTC.
	 */
	static String toCalendar(DataList requests)
	{
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder ics = new StringBuilder();
		ics.append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//app.clinical//Reminders//EN\r\n");
		String stamp = utc.format(new java.util.Date());
		for (int i = 0; i < requests.size(); i++)
		{
			ReminderRequest request = (ReminderRequest) requests.get(i);
			ics.append("BEGIN:VEVENT\r\n");
			ics.append("UID:").append(stamp).append('-').append(i).append("@app.clinical\r\n");
			ics.append("DTSTAMP:").append(stamp).append("\r\n");
			ics.append("DTSTART:").append(utc.format(request.getStart().toDate())).append("\r\n");
			if (request.getKind() == EntryKind.APPOINTMENT && FuzzyDate.isSpecified(request.getEnd()))
				ics.append("DTEND:").append(utc.format(request.getEnd().toDate())).append("\r\n");
			if (request.getRepeats() > 0)
				ics.append("RRULE:FREQ=DAILY;COUNT=").append(request.getRepeats()).append("\r\n");
			else if (request.getKind() == EntryKind.MEDICATION && FuzzyDate.isSpecified(request.getEnd()))
				ics.append("RRULE:FREQ=DAILY;UNTIL=").append(utc.format(request.getEnd().toDate())).append("\r\n");
			ics.append("SUMMARY:").append(escape(request.getTitle())).append("\r\n");
			if (!StringUtils.isBlank(request.getLocation()))
				ics.append("LOCATION:").append(escape(request.getLocation())).append("\r\n");
			ics.append("END:VEVENT\r\n");
		}
		ics.append("END:VCALENDAR\r\n");
		return ics.toString();
	}

	private static String escape(String text)
	{
		if (text == null)
			return "";
		return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
	}
}
