package app.clinical;

/**
 * SavePatient: uploads one patient record; the reply (SavePatientReply) is read by SavePatientHandler.
 */
public class SavePatientRequest extends ServerTask
{
	private final Patient patient;

	public SavePatientRequest(Patient patient)
	{
		this.patient = patient;
	}

	@Override
	public XmlTag buildDocument()
	{
		XmlTag message = new XmlTag("SavePatient");
		// The record's own tree has no id; the reply names the patient by the same attribute.
		message.setAttribute("PatientUniqueId", patient.getUniqueId());
		message.addChild(patient.toSaveXml());
		return message;
	}

	/**
	 * The record carries the patient's tasks, so the reply's TaskBuilder parts go to their
	 * SendTask handlers.
	 */
	@Override
	public ReplyHandler createReplyHandler()
	{
		DataList taskBuilders = new DataList();
		DataList tasks = patient.getTasks();
		for (int i = 0; i < tasks.size(); i++)
		{
			taskBuilders.add(new SendTaskRequest((Task) tasks.get(i)));
		}
		return new SavePatientHandler(patient, taskBuilders);
	}

	@Override
	public boolean isSaveRequest()
	{
		return true;
	}

	@Override
	public StorableEntity getCacheEntry()
	{
		return patient;
	}
}
