/*
 * Turns newline-separated serialised position tags into LocationDataPoint records and sends them
 * in one LocationDataPointsRequest. The data text is the task's only state: saveState and
 * loadState keep it in the Data attribute, and its hash names the queue.
 */
package app.clinical;

/**
 * Uploads the device positions recorded for the user (one serialised LocationData tag a line, as
 * AppStorage keeps them) with LocationDataPoints.
 */
public final class LocationSaveTask extends GenericUploadTask
{
	private String data = "";

	LocationSaveTask()
	{
	}

	public LocationSaveTask(String data)
	{
		this.data = data;
	}

	@Override
	public int execute()
	{
		DataList points = new DataList();
		String[] lines = data.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			// Blank lines, such as those from a doubled newline, are skipped rather than parsed.
			if (StringUtils.isBlank(lines[i]))
			{
				continue;
			}
			XmlTag fix = XmlCodecRegistry.getCodec().parse(lines[i]);
			XmlTag record = new XmlTag(LocationDataPoint.TAG_NAME);
			record.setAttribute("Latitude", fix.getAttribute("Latitude"));
			record.setAttribute("Longitude", fix.getAttribute("Longitude"));
			// The stored fix's DtLocation becomes the point's DtRecorded.
			record.setAttribute("DtRecorded", fix.getAttribute("DtLocation"));
			LocationDataPoint point = new LocationDataPoint();
			point.fromData(record);
			point.assignNewUniqueId();
			points.add(point);
		}
		// With nothing to send, no request is made and the task returns 0.
		if (points.isEmpty())
		{
			return 0;
		}
		LocationDataPointsRequest request = new LocationDataPointsRequest(points);
		request.setSessionId(getJobName());
		int status = ApiRequests.sendRequest(request).getStatus();
		// Request statuses 1 and 3 both return 1; any other status returns 0.
		return (status == 1 || status == 3) ? 1 : 0;
	}

	@Override
	public int getId()
	{
		return TASK_ID_1;
	}

	@Override
	public String getQueueName()
	{
		// Equal data strings give equal queue names.
		return "JOB_TYPE_LOCATION_SAVE_" + data.hashCode();
	}

	@Override
	public void saveState(XmlTag tag)
	{
		tag.setAttribute("Data", data);
	}

	@Override
	public void loadState(XmlTag tag)
	{
		data = tag.getStringAttributeOr("Data", "");
	}

	@Override
	public boolean isBlocking()
	{
		return false;
	}

	@Override
	public String getProgressText()
	{
		return TranslationCalls.translate("Uploading location data");
	}
}
