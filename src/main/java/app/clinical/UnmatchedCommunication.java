/*
 * Keeps one unmatched message (an SMS, patient reply or e-mail, chosen by type) with its unit and
 * patient uids, sender, recipient, text, creation stamp and linked entity. writeFields and
 * readFields move these fields to and from an XML tag named UnmatchedComm, and parse or fromXml
 * build a new instance from such a tag. As a SummaryProvider it dates itself by messageCreatedDate
 * and offers one summary line, built from the type description, and one detail line holding the
 * text.
 */
package app.clinical;

/**
 * Unmatched communication
 */
public final class UnmatchedCommunication extends UniqueEntity implements SummaryProvider
{
	private String unitUid = "";
	private String patientUid = "";
	/**
	 * The type codes are 0 for SMS, 1 for a patient reply and 2 for e-mail; -1, the default, and
	 * any other value fall through to the generic description.
	 */
	private int type = -1; //0 = SMS, 1 = Reply, 2 = Email
	private FuzzyDate messageCreatedDate = FuzzyDate.maxValue();

	private String recipient = "";
	private String sender = "";

	private StaffDateValue created = StaffDateValue.empty();
	private String text = "";

	private UniqueTag linkedEntity = new UniqueTag();


	/**
	 * Construct from tag
	 * @param tag data
	 * @return object
	 */
	public static UnmatchedCommunication parse(XmlTag tag)
	{
		// A fresh instance is loaded through fromData, so no state carries over from one parse to
		// the next.
		UnmatchedCommunication bp = new UnmatchedCommunication();
		bp.fromData(tag);
		return bp;
	}

	/**
	 * Write data to tag
	 *
	 * @param tag XML tag
	 * @param isSync for sync
	 */
	@Override
	public void writeFields(XmlTag tag, boolean isSync)
	{
		// Each default written here is the same value readFields falls back to when the attribute
		// is missing, so change them in pairs.
		tag.setAttributeWithDefault("UnitUid", unitUid, "ffffffffffffffff");
		tag.setAttributeWithDefault("PatientUid", patientUid, "ffffffffffffffff");
		tag.setIntAttributeWithDefault("Type", type, -1);
		tag.setDateTimeAttribute("MessageCreatedDate", messageCreatedDate);
		tag.setAttributeWithDefault("Recipient", recipient, "");
		tag.setAttributeWithDefault("Sender", sender, "");
		created.writeTo(tag, "Created");
		tag.setAttributeWithDefault("Text", text, "");
		linkedEntity.writeTo(tag, "LinkedEntity");
	}

	/**
	 * Loads from tag
	 *
	 * @param tag data
	 */
	@Override
	public void readFields(XmlTag tag)
	{
		unitUid = tag.getAttributeOr("UnitUid", "ffffffffffffffff");
		patientUid = tag.getAttributeOr("PatientUid", "ffffffffffffffff");
		type = tag.getIntAttribute("Type", -1);
		// An absent MessageCreatedDate yields null here rather than the maxValue the field starts
		// with, so getDtEvent can return null after a read.
		messageCreatedDate = tag.getDateTimeValueOr("MessageCreatedDate", (FuzzyDate)null);

		recipient = tag.getAttributeOr("Recipient", "");
		sender = tag.getAttributeOr("Sender", "");

		// created is filled in place, whereas linkedEntity below is replaced by a newly read
		// object.
		created.readFrom(tag, "Created");

		text = tag.getAttributeOr("Text", "");

		linkedEntity = UniqueTag.readFrom(tag, "LinkedEntity");
	}

	@Override
	public String getTagName()
	{
		return "UnmatchedComm";
	}

	public UnmatchedCommunication newEmpty()
	{
		return new UnmatchedCommunication();
	}

	@Override
	public Event getEvent()
	{
		return null;
	}

	@Override
	public FuzzyDate getDtEvent()
	{
		return messageCreatedDate;
	}

	@Override
	public FuzzyDate getDtEventCreation()
	{
		return messageCreatedDate;
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		return true;
	}

	@Override
	public DataList getSummaryLines(Patient patient)
	{
		String desc = getTypeDescription();
		// Only types 0 and 2 name the sender and recipient; a reply or an unknown type keeps the
		// bare description. For example, type 0 from sender S to recipient R yields the translated
		// SMS description followed by "sent by S to R".
		if (type == 0 || type == 2) //SMS or email
		{
			desc = TranslationCalls.translateWithArgs("{0} sent by {1} to {2}", desc, sender, recipient);
		}

		DataList ret = new DataList();
		ret.add(desc);
		return ret;
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1";
	}

	@Override
	public DataList getDetailLines(Patient patient)
	{
		DataList ret = new DataList();
		ret.add(text);
		// Wrapping the one-item list in a singleton gives a single extra detail line, which
		// matches the one weighting returned by getExtraSummaryWeightings.
		return DataList.singleton(ret); //only one extra summary line
	}

	@Override
	public DataList getExtraSummaryWeightings()
	{
		return DataList.singleton("%1");
	}

	@Override
	public short getIcon()
	{
		return 13;
	}

	@Override
	public String getTypeDescription()
	{
		if (type == 0)
		{
			return TranslationCalls.translate("Unmatched Communication - SMS Message");
		}
		else if (type == 1)
		{
			return TranslationCalls.translate("Unmatched Communication - Patient Reply");
		}
		else if (type == 2)
		{
			return TranslationCalls.translate("Unmatched Communication - E-mail");
		}
		else
		{
			return TranslationCalls.translate("Unmatched Communication");
		}
	}

	/**
	 * Returns unitUid, the value set by setUnitUid.
	 */
	public String getLocationName()
	{
		return unitUid;
	}

	public void setUnitUid(String unitUid)
	{
		this.unitUid = unitUid;
	}

	public String getPatientUid()
	{
		return patientUid;
	}

	public void setPatientUid(String patientUid)
	{
		this.patientUid = patientUid;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public FuzzyDate getMessageCreatedDate()
	{
		return messageCreatedDate;
	}

	public void setMessageCreatedDate(FuzzyDate messageCreatedDate)
	{
		this.messageCreatedDate = messageCreatedDate;
	}

	public String getRecipient()
	{
		return recipient;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public StaffDateValue getCreated()
	{
		return created;
	}

	public void setCreated(StaffDateValue created)
	{
		this.created = created;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public UniqueTag getLinkedEntity()
	{
		return linkedEntity;
	}

	public void setLinkedEntity(UniqueTag linkedEntity)
	{
		this.linkedEntity = linkedEntity;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return newEmpty();
	}

	/**
	 * Reads a communication from a node of the patient tree, as parse(XmlTag) does.
	 */
	public static UnmatchedCommunication fromXml(XmlNode node)
	{
		// The node must be an XmlTag; any other node type fails the cast with a
		// ClassCastException.
		return parse((XmlTag) node);
	}
}
