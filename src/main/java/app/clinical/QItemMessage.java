/*
 * Base for requests about one queue item. The item's id is sent as QId, and a reply is valid only
 * with exactly one QItem. That QItem is loaded into a new QueueItem, which is put on the active
 * patient before the patient is saved.
 */
package app.clinical;

public abstract class QItemMessage extends AbstractMessageRequest
{
	private String uniqueId = null;
	private QueueItem qItem = null;

	public QItemMessage(QueueItem _qItem)
	{
		uniqueId = _qItem.getUniqueId();
	}

	@Override
	public boolean requiresApiMessageId()
	{
		return false;
	}

	@Override
	protected void fillMessage(XmlTag _messageRoot)
	{
		_messageRoot.setAttributeIfChanged("QId", uniqueId, "");
	}
	
	@Override
	public boolean isValidResponse(XmlTag _responseDocument)
	{
		DataList children = _responseDocument.getChildrenByName("QItem");
		// Any other count of QItem children, such as zero or two, makes the reply invalid.
		return (children.size() == 1);
	}
	
	@Override
	public void parseResponse(XmlTag _responseDocument)
	{
		XmlTag xQItem = _responseDocument.getSingleChildByName("QItem");
		qItem = new QueueItem();
		qItem.loadFromXml(xQItem);
		
		Patient patient = PatientCache.getActivePatient();
		patient.getQItems().put(qItem);
		EntityDatabase.getInstance().saveEntity(patient);
	}
	
	public QueueItem getQItem()
	{
		return qItem;
	}
}
