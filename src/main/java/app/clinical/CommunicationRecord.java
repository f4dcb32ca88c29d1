/*
 * A patient communication entry holding its type choice, sender, recipient, direction, importance
 * flag, final date and a link to content cached in the entity database under kind 50. It is read
 * from and written to the "Comm" XML tag. Summaries take one of two forms: a single document line
 * when the recipient marks a patient-app upload, otherwise a direction-and-type line plus a
 * sender/recipient line. Content is read from the cache or downloaded on demand.
 * refreshCommunications queues background downloads, unlinkAll deletes the cached content, and
 * createFromMedia builds an entry around a new attachment.
 */
package app.clinical;

import java.util.HashMap;

public class CommunicationRecord
	extends DocumentDownloadScreen
	implements SummaryProvider, ResultCallback
	{
	private String					typeId		= null;
	private String					sender	= "";
	/**
	 * Starts empty, and readFrom uses the or-empty getter for it, so isFromPatientApp can call
	 * equals on it.
	 */
	private String					recipient			= "";
	private String					direction			= "";
	private boolean				important			= false;
	private String					contentId	= "";
	/**
	 * When this date is not valid, getSummaryLines marks the communication "(Not final)".
	 */
	private FuzzyDate						dtFinal		= null;
	private String					contentName			= "";
	private String					contentKey		= "";
	
	public CommunicationRecord()
		{
		}
	
	/**
	 * Direction is the only text written unconditionally; the other texts go through
	 * setOptionalAttribute.
	 */
	public void writeTo(XmlTag tag, boolean isSubset)
		{
		tag.setOptionalAttribute("TypeId", typeId);
		tag.setOptionalAttribute("Send", sender);
		tag.setOptionalAttribute("Recip", recipient);
		tag.writeAttribute("Dir", direction);
		tag.setFlagAttribute("Important", important);
		tag.setOptionalAttribute("ContentId", contentId);
		tag.setDateTimeRaw("DtFinal", dtFinal);
		tag.setOptionalAttribute("ContentNameEntity", contentName);
		tag.setOptionalAttribute("ContentKeyEntity",contentKey);
		}
	
	/**
	 * TypeId and Dir use the plain getter, while every other text uses the or-empty getter.
	 */
	public void readFrom(XmlTag tag)
		{
		typeId = tag.getAttribute("TypeId");
		sender = tag.getAttributeOrEmpty("Send");
		recipient = tag.getAttributeOrEmpty("Recip");
		direction = tag.getAttribute("Dir");
		important = tag.getFlagAttribute("Important");
		contentId = tag.getAttributeOrEmpty("ContentId");
		dtFinal = tag.getDateTimeRaw("DtFinal");
		contentName = tag.getAttributeOrEmpty("ContentNameEntity");
		contentKey = tag.getAttributeOrEmpty("ContentKeyEntity");
		}
	
	public String getTagName()
		{
		return "Comm";
		}
	
	public String getTypeId()
		{
		return(typeId);
		}
	
	public void setTypeId(String typeId)
		{
		this.typeId = typeId;
		}
	
	public String getSender()
		{
		return(sender);
		}
	
	public void setSender(String sender)
		{
		this.sender = sender;
		}
	
	public String getRecipient()
		{
		return(recipient);
		}
	
	public void setRecipient(String recipient)
		{
		this.recipient = recipient;
		}
	
	public String getDirection()
		{
		return(direction);
		}
	
	public void setDirection(String direction)
		{
		this.direction = direction;
		}
	
	public boolean isImportant()
		{
		return(important);
		}
	
	public void setImportant(boolean important)
		{
		this.important = important;
		}
	
	public String getContentId()
		{
		return(contentId);
		}
	
	public void setContentId(String contentId)
		{
		this.contentId = contentId;
		}
	
	public FuzzyDate getDtFinal()
		{
		return(dtFinal);
		}
	
	public void setDtFinal(FuzzyDate dtFinal)
		{
		this.dtFinal = dtFinal;
		}
	
	public String getContentName()
		{
		return(contentName);
		}
	
	public void setContentName(String contentName)
		{
		this.contentName = contentName;
		}
	
	public String getContentKey()
		{
		return contentKey;
		}
	
	public void setContentKey(String contentKey)
		{
		this.contentKey = contentKey;
		}
	
	public String getTypeName()
		{
		return lookupChoiceText(typeId, getUniqueId());
		}
	
	/**
	 * A null choice id gives an empty name. An id with no matching choice also gives an empty name
	 * and logs it with the document id.
	 */
	public static String lookupChoiceText(String choiceId, String documentId)
		{
		if (choiceId == null)
			{
			return "";
			}

		PrunitChoice choice = PrunitChoice.getById(choiceId);
		if (choice == null)
			{
			DiagnosticLog.logWithHeader("Missing prunit choice " + choiceId + " for communication " + documentId);
			return "";
			}

		return choice.getName();
		}
	
	/**
	 * Registers the direction labels for translation.
	 */
	private static void registerLabels()
		{
		TranslationCalls.passThrough("Incoming");
		TranslationCalls.passThrough("Outgoing");
		TranslationCalls.passThrough("Other");
		}
	
	/**
	 * Non-app example: direction "Outgoing", type "Letter", invalid date, with both sender and
	 * recipient set, gives "Outgoing Letter (Not final)" and then "Sent by {sender} to
	 * {recipient}", all translated. With neither party set, the second line is empty but still
	 * added, so this branch always returns two lines.
	 */
	public DataList getSummaryLines(Patient patient)
		{
		if (isFromPatientApp())
			{
			return getDocumentSummary();
			}

		// Registers the three direction texts before the direction is translated.
		registerLabels();

		DataList output = new DataList();
		
		String value = TranslationCalls.translateText(direction) + " " + getTypeName();
	
		if (!dtFinal.isValid())
			{
			value += (" " + TranslationCalls.translate("(Not final)"));
			}

		output.add(value);
		
		String secondLine = "";
	
		if (!(StringUtils.isEmpty(sender)) && !(StringUtils.isEmpty(recipient)))
			{
			secondLine = TranslationCalls.translateWithArgs("Sent by {0} to {1}", sender, recipient);
			}
		else if (!(StringUtils.isEmpty(sender)))
			{
			secondLine = TranslationCalls.translateWithArg("Sent by {0}", sender);
			}
		else if (!(StringUtils.isEmpty(recipient)))
			{
			secondLine = TranslationCalls.translateWithArg("To {0}", recipient);
			}
		
		output.add(secondLine);
		return output;
		}

	private DataList getDocumentSummary()
		{
		DataList lines = new DataList();
		lines.add(TranslationCalls.translateWithContextAndArg("{0} Document", "type of document", getTypeName()));

		return lines;
		}

	public String getShortSummaryWeightings()
		{
		return "%2;%3";
		}
	
	public DataList getDetailLines(Patient patient)
		{
		return new DataList();
		}
	
	public DataList getExtraSummaryWeightings()
		{
		return new DataList();
		}
	
	public short getIcon()
		{
		return 13;
		}
	
	public String getTypeDescription()
		{
		return "Communication";
		}
	
	public UniqueEntity newEmpty()
		{
		return(new CommunicationRecord());
		}
	
	/**
	 * Sorts a copy so the patient's own list keeps its order. The loop stops once the index passes
	 * 2, so only positions 0, 1 and 2 are examined. An entry there with no content id is skipped
	 * but still uses up one of the three places.
	 */
	public static void refreshCommunications(Patient patient)
		{
		DataList entities = new DataList(patient.getCommunications());
		entities.sortBy(AbstractClinicalEntry.DT_EVENT_KEY, true);

		int limit = entities.size();
		for (int loop = 0; loop < limit; loop++)
			{
			if (loop > 2)
				{
				// Only load up the first three.
				break;
				}

			CommunicationRecord nextComm = (CommunicationRecord)entities.get(loop);
			String id = nextComm.getContentId();
			if (StringUtils.isEmpty(id) == false)
				{
				CommunicationDownloadTask dt = new CommunicationDownloadTask(nextComm);
				JobQueue.getInstance().enqueue(dt);
				}
			}
		}
	
	/**
	 * Returns null both when there is no content id and when nothing is cached under kind 50 for
	 * it.
	 */
	public BinaryData getContentEntity()
		{
		String contentId = getContentId();
		if (StringUtils.isEmpty(contentId))
			{
			return(null);
			}

		EntityDatabase database = EntityDatabase.getInstance();
		BinaryData cachedData = (BinaryData)database.findEntity(50, contentId);
		return(cachedData);
		}

	/**
	 * Null without a content id. Cached parts are returned when present; otherwise the content is
	 * downloaded for this patient and id in the calling thread.
	 */
	public DataList getContentData()
		{
		String contentId = getContentId();
		if (StringUtils.isEmpty(contentId))
			{
			return(null);
			}

		BinaryData contentEntity = getContentEntity();
		if (contentEntity != null)
			{
			return(contentEntity.getParts());
			}
		else
			{
			// Not cached, so download it now.
			return(CommunicationDownloadTask.downloadCommunications(getPatientUniqueId(), contentId));
			}
		}
	
	/**
	 * Runs the base remapping first, then moves the content link to its new id under the
	 * "CachedData" category.
	 */
	public void remapIds(HashMap idMap)
		{
		super.remapIds(idMap);

		contentId = remapId("CachedData", contentId, idMap);
		}

	/**
	 * Patient-app entries are recognised only by this recipient text, which createFromMedia sets.
	 */
	public boolean isFromPatientApp()
		{
		return(recipient.equals("Patient App User"));
		}

	public boolean getShouldBeDisplayed()
		{
		return(true);
		}
	
	public boolean isUnsaved()
		{
		return(true);
		}

	protected DataList getOwningList()
		{
		Patient patient = getPatient();
		return(patient.getCommunications());
		}

	/**
	 * Returns null and adds nothing when the attachment cannot be created. Otherwise the content
	 * id points at the attachment's data, the key at the attachment itself, and the final date is
	 * set to now so the entry counts as final.
	 */
	public static CommunicationRecord createFromMedia(Event event, Patient patient, byte[] imageBytes,
		String embeddedName, String typeId)
		{
		// First of all, create the attachment that we're wrapping up.
		AttachmentRecord attachment = FileUtils2.createAttachment(event, patient, imageBytes, embeddedName,
			2);
		if (attachment == null)
			{
			return(null);
			}

		CommunicationRecord communication = new CommunicationRecord();
		communication.initNew();
		communication.setEvent(event);
		communication.setContentId(attachment.getDataId());
		communication.setContentName("Media");
		communication.setContentKey(attachment.getUniqueId());
		communication.setRecipient("Patient App User");
		communication.setSender("Patient App User");
		communication.setTypeId(typeId);
		communication.setDtFinal(FuzzyDate.now());

		patient.getCommunications().add(communication);

		// And return it to the caller.
		return(communication);
		}

	/**
	 * Adds the type choice id so its reference data can be linked.
	 */
	public void onResult(ReferenceDataLinker output)
		{
		output.addId(typeId);
		}
	
	/**
	 * Same as getContentData, so it may download.
	 */
	protected DataList getDocuments()
		{
		return(getContentData());
		}

	/**
	 * Deletes the locally cached content of every communication of the patient; the
	 * communications stay and download their content again when opened.
	 */
	public static void unlinkAll(Patient patient)
		{
		// Collects the non-empty content ids first, then deletes them in a single call, which is
		// skipped when none were found.
		DataList contentIds = new DataList();
		DataList communications = patient.getCommunications();
		for (int i = 0; i < DataList.sizeSafe(communications); i++)
			{
			String contentId = ((CommunicationRecord) communications.get(i)).getContentId();
			if (!StringUtils.isEmpty(contentId))
				{
				contentIds.add(contentId);
				}
			}
		if (!contentIds.isEmpty())
			{
			EntityDatabase.getInstance().deleteEntities(contentIds, 50);
			}
		}
}
