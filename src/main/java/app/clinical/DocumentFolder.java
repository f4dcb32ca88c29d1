/*
 * Builds the folders of a patient's documents view and lists the documents in each. buildFolders
 * makes one folder per distinct type of displayed communication, one for file attachments when any
 * are displayed, and an All folder placed first. filtered gathers the communications, attachments
 * or both for a folder, drops those not displayed and builds summary rows from the rest. type
 * selects the branch in filtered and getTitle, and key holds the communication type of a
 * COMMUNICATIONS folder.
 */
package app.clinical;

import java.util.LinkedHashMap;

public final class DocumentFolder implements SummaryProvider {
    private Event event = null;
    private RecordScope type = null;
    private String key = null;

    public static DocumentFolder ofCommunications(Event event, String key) {
        return new DocumentFolder(event, RecordScope.COMMUNICATIONS, key);
    }

    public static DocumentFolder ofRecordAttachments(Event event) {
        return new DocumentFolder(event, RecordScope.RECORD_ATTACHMENTS, "");
    }

    public static DocumentFolder ofAll(Event event) {
        return new DocumentFolder(event, RecordScope.ALL, "");
    }

    public DocumentFolder(Event event, RecordScope type, String key) {
        this.event = event;
        this.type = type;
        this.key = key;
    }

    public static LinkedHashMap buildFolders(Patient parent) {
        DisplayedFlagFunction displayedFlag = new DisplayedFlagFunction();
        // Only items whose getShouldBeDisplayed is true count, so a type whose communications are
        // all hidden gets no folder.
        DataList docList = parent.getCommunications();
        DataList documents = DataList
                .filterEqual(docList, Boolean.TRUE, displayedFlag);
        DataList attachmentList = parent.getRecordAttachments();
        DataList attachments = DataList
                .filterEqual(attachmentList, Boolean.TRUE, displayedFlag);
        Event parentEvent = (Event) null;
        // All folders share this one event, and its empty date means no folder carries a real
        // date.
        Event event = Event.createForEpisode(parent, parentEvent);
        event.setDtEvent(FuzzyDate.emptyDate());
        DataList all = new DataList();
        // Each distinct type id from DocumentTypeFunction becomes a folder keyed by that id. The
        // list must hold CommunicationRecord items for that function's cast.
        for (String key : (Iterable<String>) ListUtils.collectDistinct(documents, new DocumentTypeFunction())) {
            all.add(ofCommunications(event, key));
        }

        if (!DataList.isNullOrEmpty(attachments)) {
            all.add(ofRecordAttachments(event));
        }

        // The list is sorted before the All folder is inserted at index 0, so All stays first
        // whatever its name.
        all.sortBy(NAME_COMPARATOR);
        all.add(0, ofAll(event));
        return groupByEvent(all);
    }

    /**
     * Wraps each folder in its own row with no sub-events, keeping list order, all under the
     * single key "".
     */
    private static LinkedHashMap groupByEvent(DataList documents) {
        DataList eventSummaries = new DataList(documents.size());

        for (int i = 0; i < documents.size(); ++i) {
            DocumentFolder documentFolder = (DocumentFolder) documents.get(i);
            Event event = documentFolder.getEvent();
            DataList documentFolders = new DataList(1);
            documentFolders.add(documentFolder);
            DataList subEvents = new DataList();
            eventSummaries.add(new EventSummaryRow(event, documentFolders, subEvents));
        }

        return CollectionUtils.singletonMap("", eventSummaries);
    }

    public LinkedHashMap filtered(Patient parent) {
        DataList documentList = parent.getCommunications();
        DataList attachmentList = parent.getRecordAttachments();
        DataList documents = new DataList();
        switch (this.type) {
            case ALL:
                documents.addAll(documentList);
                documents.addAll(attachmentList);
                break;
            case RECORD_ATTACHMENTS:
                documents.addAll(attachmentList);
                break;
            case COMMUNICATIONS:
                // Regroups the communications by DescriptionKey and takes the group whose key
                // equals this folder's key.
                KeyValueMap groupedDocuments = KeyValueMap.groupBy(documentList, new DescriptionKey(this));
                documents.addAll((DataList) groupedDocuments.get(this.key));
                break;
            // Any other scope logs an error and then shows everything, as ALL does.
            default:
                DiagnosticLog.logErrorMessage("Unhandled action " + this.type);
                documents.addAll(documentList);
                documents.addAll(attachmentList);
        }

        // Walks backwards so that removing an entry doesn't shift the entries not yet checked.
        for (int i = documents.size() - 1; i >= 0; --i) {
            SummaryProvider summary = (SummaryProvider) documents.get(i);
            if (!summary.getShouldBeDisplayed()) {
                documents.remove(i);
            }
        }

        return CollectionUtils.singletonMap("", (Object) EventSummaryRow.buildRows(documents));
    }

    public String getTitle() {
        switch (this.type) {
            case ALL:
                return TranslationCalls.translate("All Documents");
            case RECORD_ATTACHMENTS:
                return TranslationCalls.translate("File Attachments");
            case COMMUNICATIONS:
                // Example: a key with no choice text, or with empty text, gives "Other", so the
                // title reads "Other Documents".
                String description = CommunicationRecord.lookupChoiceText(this.key, (String) null);
                if (StringUtils.isEmpty(description)) {
                    description = TranslationCalls.translate("Other");
                }

                return TranslationCalls.translateWithContextAndArg("{0} Documents",
                        "Documents of type X", description);
            default:
                DiagnosticLog.logErrorMessage("Unhandled action " + this.type);
                return TranslationCalls.translate("Unknown");
        }
    }

    @Override
    public boolean getShouldBeDisplayed() {
        return true;
    }

    @Override
    public DataList getDetailLines(Patient parent) {
        // Produces a single line: the title, HTML-escaped and wrapped in HTML tags.
        DataList lines = new DataList();
        StringBuilder html = new StringBuilder();
        html.append("<HTML>");
        String title = this.getTitle();
        StringUtils.appendEscaped(html, title, false);
        html.append("</HTML>");
        lines.add(html.toString());
        return lines;
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%1";
    }

    @Override
    public DataList getSummaryLines(Patient parent) {
        return null;
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return null;
    }

    @Override
    public short getIcon() {
        return 37;
    }

    @Override
    public String getTypeDescription() {
        return "Document Folder";
    }

    @Override
    public String getTitleFor(Patient parent) {
        return UniqueEntity.getSummaryTitle(parent, this);
    }

    @Override
    public String getValueFor(Patient parent) {
        return UniqueEntity.getSummaryBody(parent, this);
    }

    @Override
    public String getTitleIcon() {
        return "phoenix_change_screens";
    }

    @Override
    public void activate() {
        RecordPageScreen.showItemScreen(this);
    }

    public static final FieldComparator NAME_COMPARATOR = new NameKey();

    @Override
    public FuzzyDate getDtEvent() {
        // A folder without an event reports the empty date rather than null.
        return this.event == null ? FuzzyDate.emptyDate() : this.event.getDtEvent();
    }

    @Override
    public FuzzyDate getDtEventCreation() {
        return this.event == null ? FuzzyDate.emptyDate() : this.event.getDtEventCreation();
    }

    @Override
    public Event getEvent() {
        return this.event;
    }

    public RecordScope getType() {
        return this.type;
    }

    public String getKey() {
        return this.key;
    }
}
