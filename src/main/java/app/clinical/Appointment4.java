/*
 * Models a booked appointment resource that converts between its fields and a JSON tree.
 * toJsonValue writes the superclass fields first, then each set appointment field, the participant
 * list and an extension array. fromJsonTree reads the same keys back and sets the extension fields
 * by matching each extension's URL. Participants are held as pairs of an actor reference and a
 * status string. copy depends on this round trip, so a new field must be both written and parsed
 * to survive copying; sourceJson and lastModified are never written and so are not carried across.
 */
package app.clinical;

import java.text.ParseException;

/**
 * A FHIR resource for holding data about a clinical appointment once booked.
 */

public final class Appointment4 extends GpConnectResource {
	
  public static final int MIN_PAGE_SIZE = 100;
  public static final int MAX_PAGE_SIZE = 600;
  public static final int DEFAULT_TIMEOUT = 500;
  
	public static final int DEFAULT_LIMIT2 = 500;
	
	public static final String STATUS_ACCEPTED = "accepted";
	
	/**
	 * Passed to setTagName by the constructor, so every instance carries this profile.
	 */
	public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Appointment-1";
	
	private String cancellationReason = null;
	private ReferenceValue bookingOrganisation = null;
	private CodeableConceptValue practitionerRole = null;
	private String deliveryChannel = null;
	private String status = null;
	private CodeableConceptValue serviceCategory = null;
	private DataList serviceTypes = null;
	
  private DataList reasons = null;
	/**
	 * -1 marks priority as unset: toJsonValue writes it only when above -1, and fromJsonTree falls
	 * back to -1 when the key is missing.
	 */
	private int priority = -1;
	private String description = null;
	
	private FuzzyDate start = null;
	private FuzzyDate end = null;
	/**
	 * Same -1 convention as priority, so an unset duration also survives a write and read round
	 * trip.
	 */
	private long minutesDuration = -1;
	
	/**
	 * Slots and participants start as empty lists so the add methods can append without a null
	 * check, while serviceTypes stays null until addServiceType creates it.
	 */
	private DataList slots = new DataList();
	private FuzzyDate created = null;
	private String comment = null;
	
	private DataList participants = new DataList();
	
	/**
	 * Holds the tree last given to fromJsonTree; it is not written back by toJsonValue.
	 */
	private JsonObject sourceJson = null;
	/**
	 * Never set or read by the JSON methods, so only the setter changes it.
	 */
	private long lastModified = -1;
	
	public static Appointment4 create() {
		return new Appointment4();
	}
	
	/**
	 * Private, so instances come only through create.
	 */
	private Appointment4() {
	  setTagName(PROFILE_URL);
	}
	
	
	public Appointment4 copy() throws ParseException, InvalidResourceException {
	  
	  // The copy is made by writing this object to JSON and parsing that tree into a fresh
	  // instance. Parse errors surface here, and the copy's sourceJson ends up pointing at that
	  // new tree.
	  Appointment4 copy = Appointment4.create();
	  copy.fromJsonTree(this.toJsonValue());
	  
	  return copy;
	}
	
	
	
	@Override
  public JsonObject toJsonValue() {
    
    // Superclass fields go in first, and the appointment fields are then added to the same object.
    JsonObject json = super.toJsonValue();
    
    
    json.putStringIfNotEmpty("description", description);
    json.putStringIfNotEmpty("status", status);
    json.putStringIfNotEmpty("created", FhirDateFormat.formatDateTime(created));
    addParticipants(json);
    json.putConvertibleList("slot", slots);
    json.putStringIfNotEmpty("start", FhirDateFormat.formatDateTime(start));
    json.putStringIfNotEmpty("end", FhirDateFormat.formatDateTime(end));
    json.putStringIfNotEmpty("comment", comment);
    json.putConvertibleList("reason", reasons);
    // Only values below zero are skipped. For example, a duration of 0 is written as
    // "minutesDuration": 0, while -1 leaves the key out.
    if (minutesDuration > -1) json.putLong("minutesDuration", minutesDuration);
    if (priority > -1) json.putLong("priority", priority);
    json.putConvertible("serviceCategory", serviceCategory);
    json.putConvertibleList("serviceType", serviceTypes);
    addExtensions(json);
    
    return json;
  }
	
	private void addParticipants(JsonObject json) {
	  // With no participants the key is left out entirely rather than written as an empty array.
	  if (DataList.isNullOrEmpty(participants)) return;
    JsonArray participantArray = new JsonArray();
    for (int i = 0; i < participants.size(); i++) {
      // Each element must be a Pair of a ReferenceValue and a String, or these casts throw
      // ClassCastException.
      Pair pair = (Pair)participants.get(i);
      ReferenceValue reference = (ReferenceValue)pair.getFirstValue();
      String status = (String)pair.getSecondValue();
      JsonObject entry = new JsonObject();
      entry.putConvertible("actor", reference);
      entry.putStringIfNotEmpty("status", status);
      participantArray.add(entry);
    }
    json.putArray("participant", participantArray);
    
  }
	
	private void addExtensions(JsonObject json) {
	  // Unlike participant, the extension array is always added, even when no extension field is
	  // set.
	  JsonArray extensionArray = new JsonArray();
    if (!StringUtils.isEmpty(cancellationReason)) {
      
      JsonObject extension = new JsonObject();
      // Each extension is identified only by its url. The same URL strings appear in
      // parseExtensions and buildReverseRegistry, so all three must change together.
      extension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-AppointmentCancellationReason-1");
      extension.putStringIfNotEmpty("valueString", cancellationReason);
      extensionArray.add(extension);
      
    }
    if (bookingOrganisation != null) {
      
      JsonObject extension = new JsonObject();
      extension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-BookingOrganisation-1");
      extension.putConvertible("valueReference", bookingOrganisation);
      extensionArray.add(extension);
      
    }
    
    if (!StringUtils.isEmpty(deliveryChannel)) {
      
      JsonObject extension = new JsonObject();
      extension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-DeliveryChannel-2");
      extension.putStringIfNotEmpty("valueCode", deliveryChannel);
      extensionArray.add(extension);
      
    }
    
    
    if (practitionerRole != null) {
    
      JsonObject extension = new JsonObject();
      extension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1");
      extension.putConvertible("valueCodeableConcept", practitionerRole);
      extensionArray.add(extension);
    
    }
    
    
    json.putArray("extension", extensionArray);
  }
	
	
	
	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
	  super.fromJsonTree(json);
	  // Keeps the exact tree that was parsed, so callers can read keys this class does not model.
	  this.sourceJson = json;
	  description = json.getString("description");
	  status = json.getString("status");
	  created = FhirDataType.parseDateTime("created", json);
	  // Replaces the participant list outright, so participants added before parsing are dropped.
	  participants = this.parseParticipants(json);
	  slots = ReferenceValue.fromJsonList(json, "slot");
	  start = FhirDataType.parseDateTime("start", json);
    end = FhirDataType.parseDateTime("end", json);
    comment = json.getString("comment");
    reasons = CodeableConceptValue.getXmlCodingList(json, "reason");
    minutesDuration = json.getLongOr("minutesDuration", -1);
    serviceCategory = CodeableConceptValue.fromXmlChild(json, "serviceCategory");
    serviceTypes = CodeableConceptValue.getXmlCodingList(json, "serviceType");
    priority = json.getIntOr("priority", -1);
    // Extensions are read last. Fields whose extension is absent from the tree keep whatever value
    // they already had.
    this.parseExtensions(json);
	}
	
	@Override
  public DataList buildTypeRegistry() {
    // These are the appointment element names this resource handles. Their order differs from the
    // order toJsonValue writes them in.
    DataList names = new DataList();
    names.add("identifier");
    names.add("status");
    names.add("specialty");
    names.add("reason");
    names.add("priority");
    names.add("description");
    names.add("start");
    names.add("end");
    names.add("minutesDuration");
    names.add("slot");
    names.add("created");
    names.add("comment");
    names.add("participant");
    names.add("serviceCategory");
    names.add("serviceType");
    return names;
  }
	
	@Override
	public DataList buildReverseRegistry() {
	  // These are the same four extension URLs that addExtensions writes and parseExtensions
	  // matches.
	  DataList urls = new DataList();
	  urls.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-AppointmentCancellationReason-1");
	  urls.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-BookingOrganisation-1");
	  urls.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1");
	  urls.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-DeliveryChannel-2");
	  return urls;
	  
	}
	
	
	private DataList parseParticipants(JsonObject json) throws ParseException, InvalidResourceException {
	  DataList participantList = new DataList();
	  // A missing participant array yields an empty list rather than null.
	  JsonArray participantArray = json.getArrayOr("participant", false);
	  if (participantArray != null) {
	    for (int i = 0; i < participantArray.size(); i++) {
	      // Each array entry is cast to JsonObject, and its actor object becomes the reference.
	      JsonObject obj = (JsonObject)participantArray.get(i);
	      ReferenceValue ref = ReferenceValue.fromJson(obj.getObject("actor"));
	      String status = obj.getString("status");
	      participantList.add(new Pair(ref, status));
	    }
	  }
	  return participantList;
	}
	
	private void parseExtensions(JsonObject json) throws ParseException, InvalidResourceException {
    JsonArray extensionArray = json.getArrayOr("extension", false);
    // With no extension array, all four extension fields stay unchanged.
    if (extensionArray == null) return;
    for (int i = 0; i < extensionArray.size(); i++) {
      JsonObject extension = (JsonObject)extensionArray.get(i);
      String url = extension.getString("url");
      
      // The first two branches compare with objectsEqual, and the last two call url.equals. A URL
      // matching none of the four is ignored.
      if (StringUtils.objectsEqual(url,"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-AppointmentCancellationReason-1")) {
        this.cancellationReason = extension.getString("valueString");
      } else if (StringUtils.objectsEqual(url,"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-BookingOrganisation-1")) {
        this.bookingOrganisation = ReferenceValue.fromJsonChild(extension, "valueReference");
      } else if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-DeliveryChannel-2")) {
        this.deliveryChannel = extension.getString("valueCode");
      } else if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1")) {
        this.practitionerRole = CodeableConceptValue.fromXmlChild(extension, "valueCodeableConcept");
      }
    }
  }
	
	@Override
  public ValidationOutcome defaultValue() {
	  
	  return null;
	}

  @Override
  public String getResourceTypeName() {
    return "Appointment";
  }
  
  /**
   * The literal "accepted" equals STATUS_ACCEPTED.
   */
  public void addParticipant(Stu3Resource resource) {
    ReferenceValue ref = new ReferenceValue(resource);
    participants.add(new Pair(ref, "accepted"));
  }
  
  public void addParticipantWithStatus(Stu3Resource resource, String status) {
    ReferenceValue ref = new ReferenceValue(resource);
    // The given status goes into the reference's display text, and the pair's own status stays
    // "accepted". getParticipantStatus reads this display text back.
    ref.setDisplay(status);
    participants.add(new Pair(ref, "accepted"));
  }

  public void addActor(ReferenceValue actor) {
    
    // The caller's reference is stored as given, paired with the status "accepted".
    participants.add(new Pair(actor, "accepted"));
  }
  
  public String getDescription() {
    // Returns "" in place of null; getRawDescription returns the stored value unchanged.
    if (description == null) return "";
    return description;
  }
  
  
  public String getRawDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
  
  public String getStatus() {
    // Returns "" for an unset status; getRawStatus returns null in that case.
    if (status == null) return "";
    return status;
  }
  
  public String getRawStatus() {
    return status;
  }
  
  
  public void setStatus(String status) {
    this.status = status;
  }

 
  
  public FuzzyDate getCreated() {
    return created;
  }

  public void setCreated(FuzzyDate created) {
    this.created = created;
  }
  
  /**
   * Looks up the participant by reference and returns that reference's display text. For example,
   * after addParticipantWithStatus(r, "tentative"), passing r's reference string returns
   * "tentative", and an unknown reference returns "".
   */
  public String getParticipantStatus(String reference) {
    Pair pair = findParticipant(reference);
    if (pair == null) return "";
    String ret = ((ReferenceValue)pair.getFirstValue()).getDisplay();
    if (ret != null) return ret;
    return "";
  }
  
  public Pair findParticipant(String reference) {
    for (int i = 0; i < participants.size(); i++) {
      Pair pair = (Pair)participants.get(i);
      // Uses an exact string match on the reference and returns the first matching pair in
      // insertion order, or null after a full scan with no match.
      if (((ReferenceValue)pair.getFirstValue()).getReference().equals(reference)) return pair;
    }
    return null;
  }

  public DataList getParticipants() {
    // Returns the stored list itself, so changes made by the caller alter this appointment.
    return participants;
  }

  public void setParticipants(DataList participants) {
    this.participants = participants;
  }

  public DataList getSlots() {
    return slots;
  }

  public void setSlots(DataList slots) {
    this.slots = slots;
  }
  

  public FuzzyDate getStart() {
    return start;
  }

  public void setStart(FuzzyDate start) {
    this.start = start;
  }
  
  public FuzzyDate getEnd() {
    return end;
  }

  public void setEnd(FuzzyDate end) {
    this.end = end;
  }
  
  
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public DataList getReasons() {
    return reasons;
  }

  public void setReasons(DataList reasons) {
    this.reasons = reasons;
  }

  public String getCancellationReason() {
    return cancellationReason;
  }

  public void setCancellationReason(String cancellationReason) {
    this.cancellationReason = cancellationReason;
  }

  public ReferenceValue getBookingOrganisation() {
    return bookingOrganisation;
  }

  public void setBookingOrganisation(ReferenceValue bookingOrganisation) {
    this.bookingOrganisation = bookingOrganisation;
  }

  public String getDeliveryChannel() {
    return deliveryChannel;
  }

  public void setDeliveryChannel(String deliveryChannel) {
    this.deliveryChannel = deliveryChannel;
  }

  public CodeableConceptValue getPractitionerRole() {
    return practitionerRole;
  }

  public void setPractitionerRole(CodeableConceptValue practitionerRole) {
    this.practitionerRole = practitionerRole;
  }

  public long getMinutesDuration() {
    return minutesDuration;
  }

  public void setMinutesDuration(long minutesDuration) {
    this.minutesDuration = minutesDuration;
  }

  public JsonObject getSourceJson() {
    return sourceJson;
  }

  public void setSourceJson(JsonObject json) {
    this.sourceJson = json;
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public CodeableConceptValue getServiceCategory() {
    return serviceCategory;
  }

  public void setServiceCategory(CodeableConceptValue serviceCategory) {
    this.serviceCategory = serviceCategory;
  }

  public DataList getServiceTypeList() {
    return serviceTypes;
  }
  
  public void setServiceTypeList(DataList serviceTypes) {
     this.serviceTypes = serviceTypes;
  }
  
  public void addServiceType(CodeableConceptValue serviceType) {
    // Creates the list on first use, because serviceTypes starts null and parsing can also leave
    // it unset.
    if (serviceTypes == null) serviceTypes = new DataList();
    serviceTypes.add(serviceType);
  }

  
  
  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  
	
}
