/*
 * A single log record that can be built locally, rendered as an XML tag tree, or sent over a TCP
 * socket in a hand-written externalised form. create fills the fields for a plain text message;
 * sendTo or sendAsync then give the record to a background RetryRunnable, which calls trySend
 * until an attempt succeeds. writeExternal and readExternal must handle the fields in exactly the
 * same order, because the stream carries no field names, only a leading version int. The static
 * retryHook is shared by every instance and is read by RetryRunnable.
 */
package app.clinical;

import java.io.Closeable;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class LogCheckerLogWrapper implements Externalizable
{
	/**
	 * Version 2 appends the runtime version string; a version 1 stream ends after the event UID.
	 */
	private static final int EXTERNAL_VERSION_1 = 1;
	private static final int EXTERNAL_VERSION_2 = 2;

	public static final String ROOT_KEY = "Root";
	public static final String KEY_CONTEXT_KEY = "KeyContext";
	public static final String CONTENTS_KEY = "Contents";
	public static final String CLASS_DESC_KEY = "ClassDesc";
	public static final String METHOD_DESC_KEY = "MethodDesc";
	public static final String LOG_TYPE_KEY = "LogType";
	public static final String LINE_NUMBER_KEY = "LineNumber";
	public static final String LOG_NUMBER_KEY = "LogNumber";
	public static final String DT_LOG_KEY = "DtLog";
	public static final String SERVER_NAME_KEY = "ServerName";
	public static final String SUBJECT_KEY = "Subject";
	public static final String EXTRA_DETAIL_KEY = "ExtraDetailForHeader";
	public static final String HEADER_TYPE_KEY = "HeaderType";
	public static final String MACHINE_NAME_KEY = "MachineName";
	public static final String RELEASE_DATE_KEY = "ReleaseDate";
	public static final String MAILBOX_ID_KEY = "MailboxId";
	public static final String EVENT_UID_KEY = "EventUid";
	public static final String RUNTIME_VERSION_KEY = "RuntimeVersion";

	public static final int LOG_CODE_0 = 0;
	public static final int LOG_CODE_1 = 1;
	public static final int LOG_CODE_2 = 2;
	public static final int LOG_CODE_3 = 3;
	public static final int LOG_CODE_4 = 4;
	public static final int LOG_CODE_5 = 5;
	public static final int LOG_CODE_8 = 8;
	public static final int LOG_CODE_9 = 9;
	public static final int LOG_CODE_10 = 10;
	public static final int LOG_CODE_ZERO_ALT = 0;

	private String subject = "";
	private long keyContext = -1;
	private String contents = "";
	private String classDesc = "";
	private String methodDesc = "";
	private String logType = "";
	private int lineNumber = -1;
	private int logNumber = -1;
	private FuzzyDate dtLog = FuzzyDate.empty();
	private String serverName = "";

	private String extraDetail = "";

	private int headerType = LOG_CODE_0;
	private String machineName = "";
	private FuzzyDate releaseDate = FuzzyDate.empty();

	private int mailboxId = -1;

	private String eventUid = "";

	private String runtimeVersion = "";

	/**
	 * Fills only what a plain message needs: the current time, the app name as server name, the
	 * local host name and fixed mailbox and header codes; class, method, line and log numbers keep
	 * their defaults.
	 */
	public static LogCheckerLogWrapper create(String appName, String text, String subject)
	{
		LogCheckerLogWrapper wrapper = new LogCheckerLogWrapper();

		wrapper.setMailboxId(LOG_CODE_0);
		wrapper.setHeaderType(LOG_CODE_3);
		wrapper.setSubject(subject);
		wrapper.setDtLog(FuzzyDate.now());
		wrapper.setServerName(appName);
		wrapper.setMachineName(currentMachineName());
		wrapper.setContents(text);
		return wrapper;
	}

	public static String currentMachineName()
	{
		return HostNames.getLocalHostName();
	}

	/**
	 * Expects host:port, e.g. "loghost:9000" gives host "loghost" and port 9000; only the first
	 * two parts are used.
	 */
	public void sendTo(String toIpAndPort)
	{
		DataList ip_port = StringUtils.split(toIpAndPort, ":");
		sendAsync(ip_port.getString(0), ip_port.getParsedInt(1));
	}

	/**
	 * Returns at once; RetryRunnable keeps calling trySend, sleeping ten seconds between attempts,
	 * with no limit on their number.
	 */
	public void sendAsync(final String toIp, final int port)
	{
		ThreadUtils.runInBackground(new RetryRunnable(this, toIp, port));
	}

	/**
	 * Shared by all instances; RetryRunnable runs it once per send, after the sixth failed
	 * attempt, when it is set.
	 */
	static Runnable retryHook = null;

	public static void setRetryHook(Runnable hook)
	{
		retryHook = hook;
	}

	/**
	 * Opens a new connection per attempt and writes the record through writeExternal directly
	 * rather than writeObject. Any exception is logged with the attempt number and gives false,
	 * and the finally block closes the stream and socket on both paths.
	 */
	public boolean trySend(String toIp, int port, int attemptNumber)
	{
		Socket socket = null;
		ObjectOutputStream oos = null;
		try
		{
			socket = new Socket(toIp, port);
			oos = new ObjectOutputStream(socket.getOutputStream());
			this.writeExternal(oos);
			oos.flush();
			return true;
		}
		catch(Exception ex)
		{
			Log.info("Caught [" + ex.toString() + "] sending LogCheckerLogWrapper to IP: " + toIp + ", Port: " + port + ". Attempt " + attemptNumber + ".");
			return false;
		}
		finally
		{
			FileUtils3.closeQuietly((Closeable) oos);
			IoUtils.closeSocket(socket, true);
		}
	}

	/**
	 * Sums the lengths of seven of the string fields, skipping blank ones, doubles the sum and
	 * adds a fixed 20. E.g. subject "abc" and contents "hello" with the others blank give 8 * 2 +
	 * 20 = 36.
	 */
	public long estimateSize()
	{
		long strLen = 0;
		if(!StringUtils.isBlank(subject))
			strLen += subject.length();
		if(!StringUtils.isBlank(contents))
			strLen += contents.length();
		if(!StringUtils.isBlank(classDesc))
			strLen += classDesc.length();
		if(!StringUtils.isBlank(serverName))
			strLen += serverName.length();
		if(!StringUtils.isBlank(methodDesc))
			strLen += methodDesc.length();
		if(!StringUtils.isBlank(logType))
			strLen += logType.length();
		if(!StringUtils.isBlank(extraDetail))
			strLen += extraDetail.length();

		// String is stored internally as 2 byte characters
		return strLen * 2 + // Variable byte data
			8 + // 1 long field
			4 + // 3 int fields
			4 +
			4;
	}

	/**
	 * Attribute names come from the public key constants; only the runtime version is left out
	 * when blank, and every other field is written even when empty or -1.
	 */
	public XmlTag toTree()
	{
		XmlTag tree = new XmlTag(ROOT_KEY);
		tree.setLongAttribute(LogCheckerLogWrapper.KEY_CONTEXT_KEY, keyContext);
		tree.setAttribute(LogCheckerLogWrapper.CONTENTS_KEY, contents);
		tree.setAttribute(LogCheckerLogWrapper.CLASS_DESC_KEY, classDesc);
		tree.setAttribute(LogCheckerLogWrapper.METHOD_DESC_KEY, methodDesc);
		tree.setAttribute(LogCheckerLogWrapper.LOG_TYPE_KEY, logType);
		tree.setIntAttribute(LogCheckerLogWrapper.LINE_NUMBER_KEY, lineNumber);
		tree.setIntAttribute(LogCheckerLogWrapper.LOG_NUMBER_KEY, logNumber);
		tree.setDateTime(LogCheckerLogWrapper.DT_LOG_KEY, dtLog);
		tree.setAttribute(LogCheckerLogWrapper.SERVER_NAME_KEY, serverName);
		tree.setAttribute(LogCheckerLogWrapper.SUBJECT_KEY, subject);
		tree.setAttribute(LogCheckerLogWrapper.EXTRA_DETAIL_KEY, extraDetail);
		tree.setIntAttribute(LogCheckerLogWrapper.HEADER_TYPE_KEY, headerType);
		tree.setAttribute(LogCheckerLogWrapper.MACHINE_NAME_KEY, machineName);
		tree.setDateTimeAttribute(LogCheckerLogWrapper.RELEASE_DATE_KEY, releaseDate);
		tree.setIntAttribute(LogCheckerLogWrapper.MAILBOX_ID_KEY, mailboxId);
		tree.setAttribute(LogCheckerLogWrapper.EVENT_UID_KEY, eventUid);
		tree.setAttributeIfNotBlank(LogCheckerLogWrapper.RUNTIME_VERSION_KEY, runtimeVersion);

		return tree;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public long getKeyContext()
	{
		return keyContext;
	}

	public void setKeyContext(long keyContext)
	{
		this.keyContext = keyContext;
	}

	public String getContents()
	{
		return contents;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	public String getClassDesc()
	{
		return classDesc;
	}

	public void setClassDesc(String classDesc)
	{
		this.classDesc = classDesc;
	}

	public String getMethodDesc()
	{
		return methodDesc;
	}

	public void setMethodDesc(String methodDesc)
	{
		this.methodDesc = methodDesc;
	}

	public String getLogType()
	{
		return logType;
	}

	public void setLogType(String logType)
	{
		this.logType = logType;
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public int getLogNumber()
	{
		return logNumber;
	}

	public void setLogNumber(int logNumber)
	{
		this.logNumber = logNumber;
	}

	public FuzzyDate getDtLog()
	{
		return dtLog;
	}

	public void setDtLog(FuzzyDate dtLog)
	{
		this.dtLog = dtLog;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getExtraDetail()
	{
		return extraDetail;
	}

	public void setExtraDetail(String extraDetail)
	{
		this.extraDetail = extraDetail;
	}

	public int getHeaderType()
	{
		return headerType;
	}

	public void setHeaderType(int headerType)
	{
		this.headerType = headerType;
	}

	public String getMachineName()
	{
		return machineName;
	}

	public void setMachineName(String machineName)
	{
		this.machineName = machineName;
	}

	public int getMailboxId()
	{
		return mailboxId;
	}

	public void setMailboxId(int mailboxId)
	{
		this.mailboxId = mailboxId;
	}

	public String getEventUid()
	{
		return eventUid;
	}

	public void setEventUid(String eventUid)
	{
		this.eventUid = eventUid;
	}

	public FuzzyDate getReleaseDate()
	{
		return releaseDate;
	}

	public void setReleaseDate(FuzzyDate releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	public String getRuntimeVersion()
	{
		return runtimeVersion;
	}

	public void setRuntimeVersion(String runtimeVersion)
	{
		this.runtimeVersion = runtimeVersion;
	}

	/**
	 * Always writes version 2, so the runtime version is always appended last; both dates go out
	 * as millisecond longs.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(EXTERNAL_VERSION_2);

		// Write strings
		StringUtils.writeString(subject, out);
		out.writeLong(keyContext);
		StringUtils.writeString(contents, out);
		StringUtils.writeString(classDesc, out);
		StringUtils.writeString(methodDesc, out);
		StringUtils.writeString(logType, out);

		out.writeInt(lineNumber);
		out.writeInt(logNumber);
		out.writeLong(dtLog.getTimeMillis());
		StringUtils.writeString(serverName, out);
		StringUtils.writeString(extraDetail, out);
		out.writeInt(headerType);
		StringUtils.writeString(machineName, out);
		out.writeLong(releaseDate.getTimeMillis());
		out.writeInt(mailboxId);
		StringUtils.writeString(eventUid, out);
		// Written with writeUTF rather than StringUtils.writeString, so readExternal must read it
		// back with readUTF.
		out.writeUTF(runtimeVersion);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException
	{
		// Only versions 1 and 2 are read; any other fails before a field is changed.
		int externalVersion = in.readInt();
		if(externalVersion != EXTERNAL_VERSION_2 && externalVersion != EXTERNAL_VERSION_1)
			throw new IOException("Unrecognised externalisation version " + externalVersion + ", expected " + EXTERNAL_VERSION_1 + " or " + EXTERNAL_VERSION_2);

		// Read strings
		subject = StringUtils.readString(in);
		keyContext = in.readLong();
		contents = StringUtils.readString(in);
		classDesc = StringUtils.readString(in);
		methodDesc = StringUtils.readString(in);
		logType = StringUtils.readString(in);

		lineNumber = in.readInt();
		logNumber = in.readInt();
		// FuzzyDate.now() only supplies a new instance here; setMillis replaces its value with the
		// stored time.
		dtLog = FuzzyDate.now();
		dtLog.setMillis(in.readLong());
		serverName = StringUtils.readString(in);
		extraDetail = StringUtils.readString(in);
		headerType = in.readInt();
		machineName = StringUtils.readString(in);
		releaseDate = FuzzyDate.now();
		releaseDate.setMillis(in.readLong());
		mailboxId = in.readInt();
		eventUid = StringUtils.readString(in);
		// A version 1 stream ends here, leaving runtimeVersion at its current value, which is
		// empty on a new instance.
		if (externalVersion == EXTERNAL_VERSION_2)
			runtimeVersion = in.readUTF();
	}

	/**
	 * Overwrites runtimeVersion with the string from SystemInfo; writeExternal sends whatever
	 * value is set at the time.
	 */
	public void stampRuntimeVersion()
	{
		runtimeVersion = SystemInfo.getJavaRuntimeVersion();
	}
}
