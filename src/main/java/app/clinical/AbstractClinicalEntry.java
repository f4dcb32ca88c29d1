/*
 * Base for a clinical entry that belongs to one event of a patient record and carries free-text
 * notes, linked problem items and an optional template reference. loadFromRecord reads the entry's
 * XML node: fields through fromData, then Note and ProblemItem children. toRecordFull writes the
 * same shape back through toRecord and toRecordBase. Edits go through markDirtyForSave, which
 * stamps the id of the patient's current event so that toRecordBase can write it and getSaveEvent
 * can find the event to amend. Most event, patient and owner lookups go through the entry's event,
 * and releaseResources drops all of these links.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

public abstract class AbstractClinicalEntry extends BaseRecord2 implements Comparable, ConsultationRecord, ConsultationStatus, DisplayableEntity {
    public static final String TEMPLATE_VERSION_UID_KEY = "TemplateVersionUniqueId";
    public static final String TEMPLATE_SEQUENCE_NUMBER_KEY = "TemplateSequenceNumber";
    public static final String ADD_AGAIN_TEXT = "Add again";

    /**
     * The event the entry is recorded under. Most date, patient and owner getters read through it,
     * so it must be set before they are called; it is null after releaseResources.
     */
    private Event event = null;
    /**
     * Notes in load order. getNoteText joins all of them, while setNoteText edits only the first.
     * Set to null by releaseResources.
     */
    private DataList notes = new DataList();
    /**
     * Id of the event an amendment is saved under. It is read from the record, set by
     * markDirtyForSave, and written by toRecordBase for dirty, non-insert entries.
     */
    private String updateEventUniqueId = null;

    /**
     * Problem items held through WeakReference when the client property for weak references is on;
     * otherwise problemItems holds them directly. Each addProblemItem call fills one of the two
     * lists, chosen by that property at the time of the call.
     */
    private DataList weakProblemItems = new DataList();
    private DataList problemItems = new DataList();

    /**
     * Template version uid as the first value and sequence number as the second, a long that is -1
     * when the record has none. fromData sets it only when the uid is not blank.
     */
    private Pair templateEntry = null;

    /**
     * Shared comparators and transformers that key or map entries by event date, event creation
     * date, owning organisation and note text.
     */
    public static final FieldComparator DT_EVENT_KEY = new EventDateKey();
    public static final FieldComparator DT_EVENT_CREATION_KEY = new EventCreationDateKey();
    public static final Transformer DT_EVENT_VALUE = new EventDateValue();

    public static final Transformer OWNING_ORGANISATION_VALUE = new OwningOrganisationValue();
    public static final FieldComparator NOTE_TEXT_KEY = new NoteTextKey();
    /**
     * Oldest event date first.
     */
    public static final FieldComparator DATE_SORTER = DT_EVENT_KEY;
    /**
     * Matches entries by their owning organisation.
     */
    public static final Transformer ORGANISATION_MATCHER = OWNING_ORGANISATION_VALUE;

    /**
     * Reads the entry and its notes and problem items from its node in the patient tree.
     */
    public void parseForPatient(XmlNode node, Patient patient) {
        loadFromRecord((XmlTag) node, patient);
    }

    /**
     * The node written under the entry's event in the patient tree, with its notes and problem items
     * (loadFromRecord reads them back from there).
     */
    public XmlNode toChildXml(boolean forEncryption) {
        return toRecordFull(forEncryption);
    }

    /**
     * Whether the patient tree keeps the entry under its event; entries kept elsewhere override it.
     */
    public boolean shouldWriteUnderEvent() {
        return true;
    }

    /**
     * True when the entry has no changes still to send.
     */
    public boolean isUploaded() {
        // Dirty state is the only test, so an entry that was never marked dirty also counts as
        // uploaded.
        return !getDirty();
    }

    /**
     * Drops the entry's links to its event, notes and problem items when the patient is unlinked.
     */
    public void unlink() {
        releaseResources();
    }

    /**
     * The note is built by PxNote.createWithText against this entry and the given event. It is
     * returned so callers such as setNoteText can mark it dirty.
     */
    public PxNote createNote(String text, Event event) {
        return PxNote.createWithText(text, this, event);
    }

    /**
     * Empty text creates no note; any other text goes through createNote.
     */
    public void addNoteIfNotBlank(String text, Event event) {
        if (!StringUtils.isEmpty(text)) {
            createNote(text, event);
        }
    }

    /**
     * Joins each note's formatted text with a CRLF between entries. Two notes A and B give A,
     * CRLF, B, and no notes give an empty string.
     */
    public String getNoteText() {
        StringBuilder strValue = new StringBuilder();
        int n = this.notes.size();

        for (int i = 0; i < n; ++i) {
            PxNote note = (PxNote) this.notes.get(i);
            if (i > 0) {
                strValue.append("\r\n");
            }

            strValue.append(note.getFormattedText());
        }

        return strValue.toString();
    }

    /**
     * Empty hook in this class; subclasses may override it.
     */
    public void onLoaded(MessagePoster poster) {
    }

    /**
     * Always false in this class; subclasses may override it.
     */
    public boolean hasMatchingValue(String code, Object value) {
        return false;
    }

    /**
     * Adds to the caller's list one single-element list per note, holding that note's formatted
     * text. The caller's existing contents are kept.
     */
    public void collectNoteTexts(DataList strings) {
        int n = this.notes.size();

        for (int i = 0; i < n; ++i) {
            PxNote note = (PxNote) this.notes.get(i);
            DataList list = new DataList();
            list.add(note.getFormattedText());
            strings.add(list);
        }

    }

    /**
     * Rebuilds the entry from its record in this order: id, fields, update event id, then one
     * PxNote per Note child and one ProblemItem per ProblemItem child. Notes are appended to the
     * existing list, which is not cleared first.
     */
    public void loadFromRecord(XmlTag rec, Patient thisPatient) {
        // The id is the base record's (toRecord writes it); an entry whose fromData reads only its
        // own fields keeps it too.
        this.setUniqueId(rec.getAttributeOr("UniqueId", ""));
        // fromData runs after the id is set and reads the base fields and the template pair from
        // TVUid and TSeqNo.
        this.fromData(rec);
        this.updateEventUniqueId = rec.getAttribute("UpdateEventUniqueId");
        DataList notes = rec.getChildrenByName("Note");
        int i = 0;

        for (int n = notes.size(); i < n; ++i) {
            XmlTag tag = (XmlTag) notes.get(i);
            PxNote note = new PxNote();
            // Each note is linked to this entry before it reads its own record, and it is given
            // the patient after.
            note.setTargetEntity(this);
            note.loadFromRecord(tag, thisPatient);
            note.setPatient(thisPatient);
            this.notes.add(note);
        }

        DataList problemItems = rec.getChildrenByName("ProblemItem");
        int i2 = 0;

        for (int n2 = problemItems.size(); i2 < n2; ++i2) {
            XmlTag tag = (XmlTag) problemItems.get(i2);
            ProblemItem problemItem = new ProblemItem();
            problemItem.loadFromRecord(tag, thisPatient);
            // If the patient already has a problem item with the same unique id, that one is
            // reused. Two entries that share an item then point to one instance rather than two
            // copies.
            ProblemItem other = this.findExistingProblemItem(problemItem, thisPatient);
            if (other != null) {
                problemItem = other;
            }

            // The item, new or reused, is linked to this entry as well.
            problemItem.linkEntity(this);
            DataList list = thisPatient.getProblemItems();
            // A reused item is removed and added back, so the patient list holds it once and it
            // moves to the end; a new item is simply appended.
            if (other != null) {
                list.remove(other);
            }

            list.add(problemItem);
            // Also kept on this entry, weakly or strongly as addProblemItem decides.
            this.addProblemItem(problemItem);
        }

    }

    /**
     * Reads the template pair as well as the base fields; a missing TSeqNo becomes -1. A blank or
     * missing TVUid leaves any earlier templateEntry in place.
     */
    @Override
    public void fromData(XmlTag rec) {
        super.fromData(rec);
        String uid = rec.getStringAttributeOr("TVUid", "");
        if (!StringUtils.isBlank(uid)) {
            long seqNo = rec.getLongAttributeOr("TSeqNo", -1L);
            this.templateEntry = new Pair(uid, seqNo);
        }

    }

    /**
     * The client property is read on each call, so items added before and after a change of that
     * setting land in different lists.
     */
    private void addProblemItem(ProblemItem problemItem) {
        if (ClientProperties.getBoolean(ConfigKey.USE_WEAK_PROBLEM_ITEM_REFERENCES_IN_ABSTRACT_EVENT_LINK_ENTITY)) {
            this.weakProblemItems.add(new WeakReference(problemItem));
        } else {
            this.problemItems.add(problemItem);
        }

    }

    /**
     * Returns the items to write: the weak list dereferenced into a new list if it has entries,
     * otherwise the strong list. A dereferenced slot is null once its item has been collected, and
     * toRecordFull skips it. Returns null after releaseResources.
     */
    private DataList getProblemItemList() {
        if (this.weakProblemItems == null) {
            return null;
        } else if (!DataList.isNullOrEmpty(this.weakProblemItems)) {
            DataList list = new DataList();
            int n = 0;

            for (int i = this.weakProblemItems.size(); n < i; ++n) {
                WeakReference ref = (WeakReference) this.weakProblemItems.get(n);
                list.add((ProblemItem) ref.get());
            }

            return list;
        } else {
            return this.problemItems;
        }
    }

    /**
     * Linear search of the patient's problem items by unique id; returns the first match or null.
     */
    private ProblemItem findExistingProblemItem(ProblemItem problemItem, Patient thisPatient) {
        String identifier = problemItem.getUniqueId();
        DataList list = thisPatient.getProblemItems();
        int i = 0;

        for (int n = list.size(); i < n; ++i) {
            ProblemItem item = (ProblemItem) list.get(i);
            if (item.getUniqueId().equals(identifier)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Base record plus the template attributes. The notes and problem items are added only by
     * toRecordFull.
     */
    @Override
    public XmlTag toRecord(boolean forEncryption) {
        XmlTag rec = super.toRecord(forEncryption);
        this.writeTemplateEntry(rec);
        return rec;
    }

    /**
     * Writes TVUid and TSeqNo only when a template pair exists. The defaults passed here, empty
     * and -1, are the ones fromData falls back to, so a pair with uid v and number 3 reads back as
     * v and 3.
     */
    public void writeTemplateEntry(XmlTag rec) {
        if (this.templateEntry != null) {
            String uid = (String) this.templateEntry.getFirstValue();
            long noVersion = this.templateEntry.getSecondLong();
            rec.setAttributeIfChanged("TVUid", uid, "");
            rec.setLongAttributeWithDefault("TSeqNo", Long.valueOf(noVersion), -1);
        }

    }

    /**
     * Adds UpdateEventUniqueId only for a plain save of an amended entry: not for encryption, not
     * in insert mode, and dirty. An unset id is logged but still written; markDirtyForSave is the
     * call that fills it.
     */
    public XmlTag toRecordBase(boolean forEncryption) {
        XmlTag rec = this.toRecord(forEncryption);
        if (!forEncryption && !this.getInsertMode() && this.getDirty()) {
            if (StringUtils.isEmpty(this.updateEventUniqueId)) {
                DiagnosticLog.logErrorMessage("Unset UpdateEventUniqueId for " + this + " - uniqueId = " + this.getUniqueId() + " - you probably need to call makeDirtyForSave() in order to amend your entity");
            }

            rec.setAttribute("UpdateEventUniqueId", this.updateEventUniqueId);
        }

        return rec;
    }

    /**
     * Writes the entry's own attributes, then each note's record, then each problem item's record.
     * These are the children that loadFromRecord reads back by name.
     */
    public XmlTag toRecordFull(boolean forEncryption) {
        XmlTag rec = this.toRecordBase(forEncryption);
        int n = 0;

        int i;
        DataList problemItems;
        for (i = this.notes.size(); n < i; ++n) {
            PxNote note = (PxNote) this.notes.get(n);
            rec.addChild(note.toRecordBase(forEncryption));
        }

        i = 0;
        problemItems = this.getProblemItemList();

        for (n = problemItems.size(); i < n; ++i) {
            ProblemItem item = (ProblemItem) problemItems.get(i);
            // A weakly held item may already have been collected and come back null; it is left
            // out of the record.
            if (item == null) {
                continue;
            }
            rec.addChild(item.toRecordBase(forEncryption));
        }

        return rec;
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isEditable() {
        return true;
    }

    public void addNote(PxNote note) {
        this.notes.add(note);
    }

    /**
     * Marks the entry for saving. Outside insert mode it also records the patient's current event
     * as the one the amendment belongs to, which toRecordBase writes and getSaveEvent looks up. A
     * read-only patient copy is only logged at debug level, not refused.
     */
    public void markDirtyForSave() {
        this.setDirty(true);
        if (!this.getInsertMode()) {
            Patient readOnlyPatient = this.getPatient();
            if (readOnlyPatient.isReadOnlyCopy()) {
                Log.debug("Trying to modify the read only patient, you probably need to call PxDataPatient.getTheBackgroundPatientAsCurrentForSaving");
            }

            this.setUpdateEventUniqueId(readOnlyPatient.getCurrentEvent().getUniqueId());
        }

    }

    /**
     * Checks ownership against the current user id from Session2, through isOwnedBy.
     */
    public boolean isOwnedByCurrentOrganisation() {
        return this.isOwnedBy(Session2.getCurrentUserId());
    }

    /**
     * Compares the care episode's owner with the given id: the organisation it was transferred
     * to, or else the one that recorded it. Throws if the event or episode is null.
     */
    public boolean isOwnedBy(String currentUserId) {
        CareEpisode careEpisode;
        // The client property picks between getEvent(), which a subclass can override, and the
        // event field; in this class both give the same event. Either way, a null event or care
        // episode throws.
        if (ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY)) {
            careEpisode = this.getEvent().getCareEpisode();
        } else {
            careEpisode = this.event.getCareEpisode();
        }

        String owner = careEpisode.getTransferredToOrgId();
        return (owner != null ? owner : careEpisode.getOrganisationId()).equals(currentUserId);
    }

    /**
     * Returns the transferred-to organisation only, which may be null;
     * getThirdPartyOrganisationUid checks for that.
     */
    public Organisation getOwningOrganisation() {
        CareEpisode careEpisode;
        if (ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY)) {
            careEpisode = this.getEvent().getCareEpisode();
        } else {
            careEpisode = this.event.getCareEpisode();
        }

        return careEpisode.getTransferredTo();
    }

    /**
     * Null unless the entry is third party and its owning organisation exists; then it is that
     * organisation's unique id.
     */
    public String getThirdPartyOrganisationUid() {
        String organisationId = null;
        if (this.isThirdParty()) {
            Organisation organisation = this.getOwningOrganisation();
            if (organisation != null) {
                organisationId = organisation.getUniqueId();
            }
        }

        return organisationId;
    }

    /**
     * Answers from the care episode's shared admin access flag.
     */
    public boolean isEventTemplated() {
        CareEpisode careEpisode;
        if (ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY)) {
            careEpisode = this.getEvent().getCareEpisode();
        } else {
            careEpisode = this.event.getCareEpisode();
        }

        return careEpisode.isSharedAdminAccess();
    }

    public boolean isEventDeleted() {
        return ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY) ? this.getEvent().isDeleted() : this.event.isDeleted();
    }

    /**
     * Always reads through getEvent(), unlike the neighbouring event checks that follow the client
     * property.
     */
    public boolean isEventProvisional() {
        return this.getEvent().isEventProvisional();
    }

    public boolean isInsertOnly() {
        return false;
    }

    /**
     * Throws when the event is null; getEventUniqueIdHandleNull gives a placeholder instead.
     */
    public String getEventUniqueId() {
        return ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY) ? this.getEvent().getUniqueId() : this.event.getUniqueId();
    }

    public Event getEvent() {
        return this.event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * The patient comes from the event, so this throws for an entry with no event.
     */
    public Patient getPatient() {
        return ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY) ? this.getEvent().getPatient() : this.event.getPatient();
    }

    public String getPatientUniqueId() {
        Patient patient = this.getPatient();
        return patient.getUniqueId();
    }

    public DataList getNotes() {
        return this.notes;
    }

    public String getUpdateEventUniqueId() {
        return this.updateEventUniqueId;
    }

    public void setUpdateEventUniqueId(String updateEventUniqueId) {
        this.updateEventUniqueId = updateEventUniqueId;
    }

    /**
     * For log text: returns a fixed placeholder instead of throwing when the event is null.
     */
    public String getEventUniqueIdHandleNull() {
        Event patientEvent = this.getEvent();
        return patientEvent != null ? patientEvent.getUniqueId() : "<Event null>";
    }

    /**
     * In insert mode the entry's own event is the save target. Otherwise the event named by
     * updateEventUniqueId is looked up on the patient, so markDirtyForSave must have run first or
     * the lookup uses a null id.
     */
    public Event getSaveEvent() {
        Event result = this.getEvent();
        if (!this.getInsertMode()) {
            Patient readOnlyCopy = this.getPatient();
            String eventToAmendId = this.updateEventUniqueId;
            result = readOnlyCopy.findEventByUniqueId(eventToAmendId);
        }

        return result;
    }

    /**
     * Returns the first note whose unique id equals the argument, or null.
     */
    public PxNote findNoteByUniqueId(String uniqueId) {
        int i = 0;

        for (int n = this.notes.size(); i < n; ++i) {
            PxNote note = (PxNote) this.notes.get(i);
            if (note.getUniqueId().equals(uniqueId)) {
                return note;
            }
        }

        return null;
    }

    /**
     * True when the patient's last event created in this save is the entry's event or that event's
     * parent; false when no event was created. For example, an entry on event E2 whose parent is
     * E1 gives true when the last created event is E1.
     */
    public boolean getInsertModeCreatedThisSave() {
        Event lastEventCreatedInSave = this.getPatient().getLastEventCreatedInSave();
        if (lastEventCreatedInSave == null) {
            return false;
        } else {
            Event currentEvent = this.getEvent();
            String eventId = currentEvent.getUniqueId();
            String parentId = currentEvent.getParentEventUniqueId();
            String lastSavedEventId = lastEventCreatedInSave.getUniqueId();
            boolean isDirectlyAttached = lastSavedEventId.equals(eventId);
            boolean isParent = lastSavedEventId.equals(parentId);
            return isDirectlyAttached || isParent;
        }
    }

    /**
     * Event date and time cut to the date only.
     */
    public FuzzyDate getDEvent() {
        FuzzyDate timestamp = this.getDtEvent();
        return FuzzyDate.toDateOnly(timestamp);
    }

    public FuzzyDate getDtEvent() {
        return this.getEvent().getDtEvent();
    }

    public FuzzyDate getDtEventCreation() {
        return this.getEvent().getDtEventCreation();
    }

    /**
     * Drops every link held by the entry and releases each note and each problem item still
     * reachable; weak slots whose item is gone are skipped. Afterwards the notes and problem lists
     * are null, so note, save and problem-item methods must not be called on this entry.
     */
    public void releaseResources() {
        this.event = null;
        int i;
        if (this.notes != null) {
            i = 0;

            for (int n = this.notes.size(); i < n; ++i) {
                PxNote note = (PxNote) this.notes.get(i);
                note.releaseResources();
            }
        }

        this.notes = null;
        this.updateEventUniqueId = null;
        if (!DataList.isNullOrEmpty(this.weakProblemItems)) {
            i = 0;

            for (int n = this.weakProblemItems.size(); i < n; ++i) {
                WeakReference ref = (WeakReference) this.weakProblemItems.get(i);
                ProblemItem problemItem = (ProblemItem) ref.get();
                if (problemItem != null) {
                    problemItem.releaseResources();
                }
            }
        }

        this.weakProblemItems = null;
        if (!DataList.isNullOrEmpty(this.problemItems)) {
            i = 0;

            for (int n = this.problemItems.size(); i < n; ++i) {
                ProblemItem problemItem = (ProblemItem) this.problemItems.get(i);
                problemItem.releaseResources();
            }
        }

        this.problemItems = null;
    }

    /**
     * Remaps the base ids, then each note's ids; problem items are not passed the map here.
     */
    @Override
    public void remapIds(HashMap idMap) {
        super.remapIds(idMap);
        if (!CollectionUtils.isEmpty((Collection) this.notes)) {
            int i = 0;

            for (int n = this.notes.size(); i < n; ++i) {
                PxNote note = (PxNote) this.notes.get(i);
                note.remapIds(idMap);
            }
        }

    }

    /**
     * Same as setNoteText.
     */
    public void setNote(String text, Patient patient) {
        setNoteText(text, patient);
    }

    /**
     * With existing notes, the joined text of all notes is compared with the new text; when they
     * differ, only the first note takes the new text and the other notes stay. With no notes, a
     * non-blank text creates one on the patient's current event, and blank text does nothing.
     */
    public void setNoteText(String strValue, Patient patient) {
        DataList notes = this.getNotes();
        if (!CollectionUtils.isEmpty((Collection) notes)) {
            String oldStrValue = this.getNoteText();
            if (!oldStrValue.equals(strValue)) {
                PxNote note = (PxNote) notes.getFirst();
                note.setText(strValue);
                note.markDirtyForSave();
            }
        } else if (!StringUtils.isBlank(strValue)) {
            PxNote note = this.createNote(strValue, patient.getCurrentEvent());
            note.markDirtyForSave();
        }

    }

    /**
     * Returns null here after a debug log, so removeFromPatientList does nothing unless a subclass
     * returns its list.
     */
    protected DataList getOwningList() {
        Log.debug("Not implemented.");
        return null;
    }

    public void removeFromPatientList() {
        DataList list = this.getOwningList();
        if (list != null) {
            list.remove(this);
            Log.info("Removed " + this + " from patient vector. Size is now " + list.size());
        }

    }

    public boolean isEventFinal() {
        return ClientProperties.getBoolean(ConfigKey.CALL_GET_EVENT_INSTEAD_OF_USING_EVENT_DIRECTLY) ? this.getEvent().isEventFinal() : this.event.isEventFinal();
    }

    public boolean isUnsaved() {
        return false;
    }

    public void setEventFromOtherLinkEntity(AbstractClinicalEntry other) {
        this.setEvent(other.getEvent());
    }

    /**
     * Keeps entries whose event date and time lies between start and end, as FuzzyDate.isBetween
     * judges. The order is kept and the input list is not changed.
     */
    public static DataList filterByDateRange(DataList list, FuzzyDate start, FuzzyDate end) {
        DataList result = new DataList();
        int i = 0;

        for (int n = list.size(); i < n; ++i) {
            AbstractClinicalEntry entity = (AbstractClinicalEntry) list.get(i);
            FuzzyDate date = entity.getDtEvent();
            if (date.isBetween(start, end)) {
                result.add(entity);
            }
        }

        return result;
    }

    /**
     * False without a template pair; otherwise the stored uid and sequence number are checked by
     * matchesTemplateEntry.
     */
    public boolean matchesTemplate(TemplateComponent templateComponent) {
        Pair templateEntry = this.getTemplateEntry();
        if (templateEntry == null) {
            return false;
        } else {
            long seqNo = templateEntry.getSecondLong();
            String uid = (String) templateEntry.getFirstValue();
            return matchesTemplateEntry(templateComponent, seqNo, uid);
        }
    }

    /**
     * Sequence numbers must be equal first. Then the uid matches either directly on the
     * component's template code, or through the template found for that version uid having the
     * component's template unique id. For example, numbers 3 and 3 with a uid for another version
     * of the same template give true, while 3 and 4 give false with no further checks.
     */
    public static boolean matchesTemplateEntry(TemplateComponent templateComponent, long seqNo, String uid) {
        String templateUid = templateComponent.getTemplateCode();
        if (seqNo != templateComponent.getSequenceNumber().longValue()) {
            return false;
        } else if (StringUtils.isEmpty(uid)) {
            return false;
        } else if (templateUid.equals(uid)) {
            return true;
        } else {
            Template componentTemplate = Template.findTemplateByVersionId(uid);
            if (componentTemplate == null) {
                return false;
            } else {
                String templateId = templateComponent.getTemplateUniqueId();
                return templateId.equals(componentTemplate.getTemplateUniqueId());
            }
        }
    }

    public int compareDtEvent(AbstractClinicalEntry other) {
        FuzzyDate otherDate = other.getDtEvent();
        return this.getDtEvent().compareTo(otherDate);
    }

    /**
     * The flag is not used here; every entry sorts by event date and time.
     */
    public FuzzyDate getDateForSort(boolean ascendingOrder) {
        return this.getDtEvent();
    }

    @Override
    public long getKeyTable() {
        // The entry's unique id converted with StringUtils.toLong; getKeyConsultation does the
        // same for the event's id.
        return StringUtils.toLong(this.getUniqueId());
    }

    @Override
    public long getKeyConsultation() {
        return StringUtils.toLong(this.getEventUniqueId());
    }

    @Override
    public FuzzyDate getConDateUdk() {
        return this.getDEvent();
    }

    @Override
    public FuzzyDate getConDateTimeUdk() {
        return this.getDtEvent();
    }

    @Override
    public ExpiringRecord getConsultationI() {
        return this.getEvent();
    }

    public boolean hasTemplateEntry() {
        return this.getTemplateEntry() != null;
    }

    public Pair getTemplateEntry() {
        return this.templateEntry;
    }

    public void setTemplateEntry(Pair templateEntry) {
        this.templateEntry = templateEntry;
    }

    public String getTemplateEntryTemplateVersionUid() {
        Pair templateEntry = this.getTemplateEntry();
        return templateEntry == null ? null : (String) templateEntry.getFirstValue();
    }

    /**
     * Returns -1 when there is no template pair or when its second value is null.
     */
    public long getTemplateEntryTemplateSequenceNumber() {
        Pair templateEntry = this.getTemplateEntry();
        if (templateEntry == null) {
            return -1L;
        } else {
            Long seqNo = (Long) templateEntry.getSecondValue();
            return Numbers.unboxOr(seqNo, -1L);
        }
    }

    /**
     * Taken from the event, so a null event throws.
     */
    @Override
    public Object getConsultationKeyOrUniqueId() {
        return this.getConsultationI().getKeyTableOrUniqueId();
    }

    @Override
    public int compareTo(Object other) {
        // The cast means that comparing with any other kind of object throws ClassCastException.
        // Entries are ordered by event date and time.
        AbstractClinicalEntry otherConsRecord = (AbstractClinicalEntry) other;
        return this.compareDtEvent(otherConsRecord);
    }

    /**
     * Returns the same date for either flag, through getDateForSort.
     */
    @Override
    public FuzzyDate getResultFor(boolean searchPeriod) {
        return this.getDateForSort(searchPeriod);
    }

    /** The key the entry is known by; the unique id unless a kind of entry keys itself otherwise. */
    public String getUniqueKey() {
        return getUniqueId();
    }
}
