package app.clinical;

/*
 * Message sent from the client to request a list of patients to recall.
 */
public class PatientSearchCallRecallRequest extends QueueMessage
{
private RecallFilter criteria = null;

public PatientSearchCallRecallRequest(RecallFilter request)
{
	// criteria must be non-null by the time buildDocument runs.
	criteria = request;
}

@Override
public ReplyHandler createReplyHandler()
{
	return new SearchPatientCallRecallReplyHandler();
}

@Override
public boolean isDeferrable()
{
	return false;
}

@Override
public XmlTag buildDocument()
{
	XmlTag rootTag = new XmlTag("SearchPatientCallRecall");
	// The filter writes its own content into the root tag.
	criteria.writeTo(rootTag);
	return rootTag;
}
}
