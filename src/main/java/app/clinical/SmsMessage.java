/*
 * Represents one SMS message for a patient, read from and written to an XML tag, with a default
 * for every attribute the tag lacks. Messages can form chains: each holds a primary UID equal to
 * the unique id of its chain's first message, and a linked entity that refers to the message
 * before it. When the primary-column setting is on, only the first message is displayed, and its
 * detail text joins every message of the chain. The chain is found by grouping the patient's
 * messages by primary UID and then walking the linked entities from the first message.
 */
package app.clinical;

public final class SmsMessage extends UniqueEntity implements SummaryProvider
{
  /**
   * The three UIDs start empty in memory, but readFields falls back to the same default string
   * that writeFields compares against.
   */
  private String unitUid = "";
  private String patientUid = "";
  private String staffUid = "";
  private String phoneNumber = "";
  private StaffDateValue created = StaffDateValue.empty();
  private String text = "";
  /**
   * Stored as the UniqueId attribute and exposed as getUniqueKey. It is separate from getUniqueId,
   * which chain building uses.
   */
  private String uniqueId2 = "";
  /**
   * -1 matches the default used by both writeFields and readFields, so an unset supplier or status
   * reads back as -1.
   */
  private long thirdPartySupplier = -1;
  private long status = -1;
  /**
   * Starts as the unset date, but readFields sets it to null when the tag has no StatusDate.
   * Callers must handle both.
   */
  private FuzzyDate statusDate = FuzzyDate.unset();
  private UniqueTag linkedEntity = new UniqueTag();
  private StaffDateValue deleted = StaffDateValue.empty();
  private int templateType = 0;
  private String parameters = "";
  /**
   * Unique id of the first message in this message's chain. When it equals this message's own
   * unique id, the message heads the chain.
   */
  private String primaryUid = "";

  public static SmsMessage fromProperties(XmlTag tag)
  {
    // Fills a new empty message from the tag through the inherited fromData.
    SmsMessage gp = new SmsMessage();
    gp.fromData(tag);
    return gp;
  }

  @Override
  public void writeFields(XmlTag tag, boolean includeTime)
  {
    // Each default passed here matches the one readFields uses, so a written message reads back
    // with the same values.
    tag.setAttributeIfChanged("UnitUid", this.unitUid, "ffffffffffffffff");
    tag.setAttributeIfChanged("PatientUid", this.patientUid, "ffffffffffffffff");
    tag.setAttributeIfChanged("StaffUid", this.staffUid, "ffffffffffffffff");
    tag.setAttributeIfChanged("PhoneNumber", this.phoneNumber, "");
    created.save(tag, "Created");
    tag.setAttributeIfChanged("Text", this.text, "");
    tag.setAttributeIfChanged("UniqueId", this.uniqueId2, "");
    tag.setLongAttributeWithDefault("ThirdPartySupplier", thirdPartySupplier, -1);
    tag.setLongAttributeWithDefault("Status", status, -1);
    tag.setDateTimeIfNotNull("StatusDate", statusDate);
    linkedEntity.writeTo(tag, "LinkedEntity");
    deleted.save(tag, "Deleted");
    tag.setIntAttributeIfChanged("TemplateType", templateType, 0);
    tag.setAttributeIfChanged("Parameters", this.parameters, "");
    tag.setAttributeIfChanged("PrimaryUid", this.primaryUid, "ffffffffffffffff");
  }


  @Override
  public void readFields(XmlTag tag)
  {
    this.unitUid = tag.getAttributeOr("UnitUid", "ffffffffffffffff");
    this.patientUid = tag.getAttributeOr("PatientUid", "ffffffffffffffff");
    this.staffUid = tag.getAttributeOr("StaffUid", "ffffffffffffffff");
    this.phoneNumber = tag.getAttributeOr("PhoneNumber", "");
    // created and deleted are loaded into their existing objects rather than being replaced.
    created.load(tag, "Created");
    this.text = tag.getAttributeOr("Text", "");
    this.uniqueId2 = tag.getAttributeOr("UniqueId", "");
    this.thirdPartySupplier = tag.getLongAttributeOr("ThirdPartySupplier", -1);
    this.status = tag.getLongAttributeOr("Status", -1);
    this.statusDate = tag.getDateTimeValueOr("StatusDate", (FuzzyDate) null);
    // Replaced by a new tag read from LinkedEntity.
    this.linkedEntity = UniqueTag.readFrom(tag, "LinkedEntity");
    deleted.load(tag, "Deleted");
    this.templateType = tag.getIntAttribute("TemplateType", 0);
    this.parameters = tag.getAttributeOr("Parameters", "");
    this.primaryUid = tag.getAttributeOr("PrimaryUid", "ffffffffffffffff");
  }

  @Override
  public String getTagName()
  {
    return "SmsMessage";
  }

  @Override
  public SmsMessage createEmpty()
  {
    return new SmsMessage();
  }  

  @Override
  public Event getEvent()
  {
    return null;
  }

  @Override
  public FuzzyDate getDtEvent()
  {
    // The event date and the creation date both come from the created stamp.
    return this.created.getDate();
  }

  @Override
  public FuzzyDate getDtEventCreation()
  {
    return this.created.getDate();
  }

  @Override
  public boolean getShouldBeDisplayed()
  {
    // With the setting off, every message is shown. With it on, only the chain head is shown. For
    // example, a three-message chain shows one entry whose detail lines hold all three texts.
    String thisUid = this.getUniqueId();

    if (!ClientProperties.getBoolean(ConfigKey.USE_KEY_SMS_MESSAGE_PRIMARY_COLUMN))
      return true;
    else
      return thisUid.equals(primaryUid);
  }

  @Override
  public DataList getSummaryLines(Patient patient)
  {
    // The sender is the staff member on the created stamp, not staffUid.
    String summaryLine = TranslationCalls.translateWithArgs("SMS Message sent by {0} to {1}", StaffRole.displayNameOf(this.created.getStaffUniqueId()), this.phoneNumber);
    DataList ret = new DataList();
    ret.add(summaryLine);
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
    if (!ClientProperties.getBoolean(ConfigKey.USE_KEY_SMS_MESSAGE_PRIMARY_COLUMN))
    {
      DataList dl = new DataList();
      dl.add(this.text);
      return DataList.singleton(dl);
    }
    else
    {
      // Concatenates the texts of the whole chain, separated by a blank line: "A", "B" and "C"
      // become "A\n\nB\n\nC". An incomplete chain gives an empty string.
      String smsString = "";
      // The group holds only messages that share this message's primary UID, so buildChains sees
      // one group and yields at most one chain.
      DataList smsMessages = selectChains(getChainByUid(patient, primaryUid));
      int smsMessageCount = smsMessages.size();

      for (int i = 0; i < smsMessageCount; i++)
      {
        SmsMessage sms = (SmsMessage) smsMessages.get(i);
        if (i > 0)
        {
          smsString += "\n\n";
        }
        smsString += sms.getText();
      }
      
      DataList ret = new DataList();
      ret.add(smsString);
      return DataList.singleton(ret);
    }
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
    return TranslationCalls.translate("SMS Message");
  }

  private DataList getChainByUid(Patient patient, String pUid)
  {
    // Regroups all of the patient's messages on every call and returns the list for pUid.
    KeyValueMap groups = indexByPrimaryUid(patient.getSmsMessages());
    return (DataList) groups.get(pUid);
  }

  private static DataList selectChains(DataList messageList)
  {
    // Meant for the messages of a single primary-UID group. Returns that group's chain, or an
    // empty list when buildChains dropped it.
    DataList chains = buildChains(messageList);
    DataList chain = (DataList) chains.getSingleOrNull();
    if (chain != null)
    {
      return chain;
    }
    else
    {
      return new DataList();
    }
  }

  // One chain per primary UID, following linked entities from the primary message;
  // groups whose chain misses any of their messages are skipped.
  private static DataList buildChains(DataList messages)
  {
    DataList chains = new DataList();

    // Keys each message by getUniqueId through UniqueIdKeyFunction, not by the uniqueId2 field.
    // The chain head is the message whose unique id equals the group's primary UID.
    KeyValueMap entitiesByUid = indexByUniqueId2(messages);
    KeyValueMap groups = indexByPrimaryUid(messages);

    DataList primaryKeys = groups.keyList();
    int pkNo = primaryKeys.size();

    for (int pkI = 0; pkI < pkNo; pkI++)
    {
      String pk = (String) primaryKeys.get(pkI);
      DataList ml = (DataList) groups.get(pk);

      // Maps each linked-entity tag in this group to the message that carries it, so the walk
      // below moves from a message to the one that links to it.
      KeyValueMap linkedEntities = indexByLinkedEntity(ml);

      DataList chain = new DataList();

      SmsMessage entity = (SmsMessage) entitiesByUid.get(pk);
      // Example: the group for P holds P, Q linking to P, and R linking to Q. The walk adds P,
      // then Q, then R, and stops when no message links to R. If no message has unique id P, the
      // chain stays empty.
      while (entity != null)
      {
        chain.add(entity);
        entity = (SmsMessage) linkedEntities.get(entity.getUniqueIdAndTagName());
      }

      // These are the group's messages that the walk never reached. If any exist, the whole group
      // is dropped.
      DataList differenceSet = DataList.difference(ml, chain);
      boolean nonChainedMessageFound = !DataList.isNullOrEmpty(differenceSet);

      if (!nonChainedMessageFound)
        chains.add(chain);
      else
        Log.debug("Chain of messages does not contain all messages, will return an empty chain. PrimaryUid " + pk);

    }

    return chains;
  }

  private static KeyValueMap indexByUniqueId2(DataList messageList)
  {
    // indexBy keeps one message per key.
    return KeyValueMap.indexBy(messageList, new UniqueIdKeyFunction());
  }

  private static KeyValueMap indexByPrimaryUid(DataList messageList)
  {
    // groupBy keeps a list of messages per key, unlike the indexBy helpers.
    return KeyValueMap.groupBy(messageList, new PrimaryUidKeyFunction());
  }

  private static KeyValueMap indexByLinkedEntity(DataList messageList)
  {
    return KeyValueMap.indexBy(messageList, new LinkedEntityKeyFunction());
  }

  public String getUnitUid()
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

  public String getStaffUid()
  {
    return staffUid;
  }

  public void setStaffUid(String staffUid)
  {
    this.staffUid = staffUid;
  }

  public String getPhoneNumber()
  {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber)
  {
    this.phoneNumber = phoneNumber;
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

  /**
   * Returns uniqueId2, the UniqueId attribute, not the getUniqueId value used to build chains.
   */
  public String getUniqueKey()
  {
    return uniqueId2;
  }

  public void setUniqueKey(String uId)
  {
    this.uniqueId2 = uId;
  }

  public long getThirdPartySupplier()
  {
    return thirdPartySupplier;
  }

  public void setThirdPartySupplier(long thirdPartySupplier)
  {
    this.thirdPartySupplier = thirdPartySupplier;
  }

  public long getStatus()
  {
    return status;
  }

  public void setStatus(long status)
  {
    this.status = status;
  }

  public FuzzyDate getStatusDate()
  {
    return statusDate;
  }

  public void setStatusDate(FuzzyDate statusDate)
  {
    this.statusDate = statusDate;
  }

  public UniqueTag getLinkedEntity()
  {
    return linkedEntity;
  }

  public void setLinkedEntity(UniqueTag linkedEntity)
  {
    this.linkedEntity = linkedEntity;
  }

  public StaffDateValue getDeleted()
  {
    return deleted;
  }

  public void setDeleted(StaffDateValue deleted)
  {
    this.deleted = deleted;
  }

  public int getTemplateType()
  {
    return templateType;
  }

  public void setTemplateType(int templateType)
  {
    this.templateType = templateType;
  }

  public String getParameters()
  {
    return parameters;
  }

  public void setParameters(String parameters)
  {
    this.parameters = parameters;
  }

  public String getPrimaryUid()
  {
    return primaryUid;
  }

  public void setPrimaryUid(String primaryUid)
  {
    this.primaryUid = primaryUid;
  }

  /**
   * Reads a message from a node of the patient tree, as fromProperties does.
   */
  public static SmsMessage fromXml(XmlNode node)
  {
    return fromProperties((XmlTag) node);
  }
}
