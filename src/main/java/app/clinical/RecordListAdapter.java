/*
 * Adapts the flat row list built by RecordPageScreen into record widgets, cards, menus and search
 * terms. resolveItemType maps each row object to one of seven types, either by its class or by
 * equality with the screen's marker objects. createItem, bindListItem, getCardPosition,
 * getItemLabel, getItemView and getSearchTerms all branch on that type. Item rows expand and
 * collapse by inserting or removing their child rows directly after them. Long-press labels posted
 * in getItemView are matched back by exact text in handleMenuAction, which starts confirmations or
 * background tasks for the remove and flag actions.
 */
package app.clinical;

public class RecordListAdapter extends ItemList<Toggleable, Object> {

    /**
     * Type codes shared by every branch below; TYPE_ITEM alone is public.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_EVENT = 1;
    public static final int TYPE_ITEM = 2;
    private static final int TYPE_LIST = 3;
    private static final int TYPE_END_MARKER = 4;
    private static final int TYPE_SPACER = 5;
    private static final int TYPE_HEADER = 6;

    /**
     * The page being shown. Its class decides whether events with several notes may be changed
     * here, and its hidden flag turns on infinite scrolling.
     */
    private NavigationAction pageModel = null;

    public RecordListAdapter(MobileScreen parent, NavigationAction pageModel) {
        // Starts with an empty row list; RecordPageScreen fills it later through setItems.
        super(parent, new DataList());
        this.pageModel = pageModel;
    }

    @Override
    public Toggleable createItem(MobileScreen parent, int itemType) {
        // Each widget built here for a type is later filled by bindListItem with a row of that
        // type, so the casts there depend on these pairs.
        if (itemType == TYPE_TEXT) {
            // Section label
            return new PageHeader(parent);
        } else if (itemType == TYPE_EVENT) {
            return new EventHeaderWidget(parent);
        } else if (itemType == TYPE_ITEM) {
            return new AlertHeaderWidget(parent);
        } else if (itemType == TYPE_LIST) {
            return new ExtraHtmlWidget(parent);
        } else if (itemType == TYPE_END_MARKER || itemType == TYPE_SPACER) {
            // A padded flex widget holding a divider
            BoxLayout2 flex = parent.newFlexRow(Orientation.VERTICAL);
            // End and spacer rows share this divider view; only getCardPosition tells them apart,
            // using the end marker to close an event card.
            flex.setPadding(Spacing.TINY);
            flex.setSpacing(Spacing.SMALL);
            flex.add(parent.newWhiteDivider());
            return flex;
        } else if (itemType == TYPE_HEADER) {
            return new HeaderItemView(parent);
        } else {
            // Unknown types are logged and give no widget.
            Log.debug("Unexpected item type: " + itemType);
            return null;
        }
    }

    @Override
    public void bindListItem(Toggleable view, Object item) {
        // The type is worked out from the row itself, and each branch casts the row to the class
        // that resolveItemType matched for that type.
        int type = itemTypeOf(item);
        if (type == TYPE_TEXT) {
            ((PageHeader) view).setText((String) item);
        } else if (type == TYPE_EVENT) {
             ((EventHeaderWidget) view).bindEvent((EventSummaryRow) item);
        } else if (type == TYPE_ITEM) {
            ((AlertHeaderWidget) view).bindAlert((EventItemRow) item);
        } else if (type == TYPE_LIST) {
            ((ExtraHtmlWidget) view).bindColumns((DataList) item);
        } else if (type == TYPE_END_MARKER || type == TYPE_SPACER) {
            // Nothing to do
        } else if (type == TYPE_HEADER) {
            SectionHeader header = (SectionHeader) item;
            ((HeaderItemView) view).showHeader(header);
        } else {
            Log.debug("Unhandled type " + type);
        }
    }

    // Expand the item rows that belong to the event at this index
    public void removeUnexpandedRows(int index) {
        // index must point at an event row; any other row returns at once.
        Object item = getItemAt(index);
        int type = itemTypeOf(item);

        if (type != TYPE_EVENT) {
            // Only events are handled here
            return;
        }

        EventSummaryRow event = (EventSummaryRow) item;
        // The expected child count is the event's remaining summaries plus its edit actions. For
        // example, 3 summaries and 1 action mean four item rows to collect.
        DataList summaries = new DataList(event.getRemainingSummaries());
        summaries.addAll(event.getEditActions());

        DataList childWrappers = new DataList();

        int nextIndex = index;

        // Collect the item rows that follow the event, one per summary and action
        while (childWrappers.size() < summaries.size()) {
            // Rows of other classes are stepped over without being counted, so the scan passes any
            // rows that sit between item rows.
            nextIndex++;
            item = getItemAt(nextIndex);
            if (item instanceof EventItemRow) {
                childWrappers.add((EventItemRow) item);
            }
        }

        // Expand any expandable children that aren't expanded yet
        for (int count = 0; count < childWrappers.size(); count++) {
            autoExpandSection((EventItemRow) childWrappers.get(count));
        }
    }

    /**
     * Only toggles children that are expandable, were not expanded when the rows were built, and
     * are not expanded now. Initially expanded items already got their child rows in
     * RecordPageScreen.addItemRows, and toggling an expanded row would collapse it.
     */
    private void autoExpandSection(EventItemRow child) {
        if (child.isExpandable() && !child.isInitiallyExpanded() && !child.isExpanded()) {
            toggleSection(child);
        }
    }

    @Override
    public CardPosition getCardPosition(int itemType) {
        if (itemType == TYPE_EVENT) {
            return CardPosition.CARD_TOP;
        } else if (itemType == TYPE_ITEM || itemType == TYPE_LIST) {
            return CardPosition.CARD_MIDDLE;
        } else if (itemType == TYPE_END_MARKER) {
            return CardPosition.CARD_BOTTOM;
        } else {
            return null;
        }
    }

    @Override
    public int[] getItemTypes() {
        return new int[] { TYPE_TEXT, TYPE_EVENT, TYPE_ITEM, TYPE_LIST, TYPE_END_MARKER, TYPE_SPACER, TYPE_HEADER };
    }

    @Override
    public int resolveItemType(Object item) {
        // Class tests come before the marker checks because the markers are plain Object instances
        // that only equality can tell apart. For example, RecordPageScreen.endMarker fails every
        // instanceof test above and matches the first equals.
        if (item instanceof String) {
            return TYPE_TEXT;
        } else if (item instanceof EventSummaryRow) {
            return TYPE_EVENT;
        } else if (item instanceof EventItemRow) {
            return TYPE_ITEM;
        } else if (item instanceof DataList) {
            return TYPE_LIST;
        } else if (item.equals(RecordPageScreen.endMarker)) {
            return TYPE_END_MARKER;
        } else if (item.equals(RecordPageScreen.spacerMarker)){
            return TYPE_SPACER;
        } else if (item instanceof SectionHeader) {
            return TYPE_HEADER;
        } else {
            // Anything unmatched is logged and treated as text.
            Log.debug("Unexpected item: " + item);
            return TYPE_TEXT;
        }
    }

    @Override
    public String getGhostText() {
        return "";
    }

    @Override
    public String getItemLabel(Object item) {
        // Only item rows have their own label, which onItemClicked compares against action names;
        // every other type uses the inherited label.
        int type = itemTypeOf(item);
        if (type == TYPE_TEXT || type == TYPE_EVENT || type == TYPE_END_MARKER || type == TYPE_SPACER || type == TYPE_HEADER) {
            return super.getItemLabel(item);
        } else if (type == TYPE_ITEM) {
            return ((EventItemRow) item).getLabel();
        } else if (type == TYPE_LIST) {
            // Falls through to the default label
        } else {
            Log.debug("Unhandled type " + type);
        }
        return super.getItemLabel(item);
    }

    @Override
    public void onItemClicked(Object item) {
        // Clicks on item rows are routed by label. The provider's title icon action goes to the
        // provider, ExpandOrCollapse toggles the section, and anything else goes to the inherited
        // handler, as clicks on other row types do.
        if (itemTypeOf(item) == TYPE_ITEM) {
            String action = getItemLabel(item);
            EventItemRow itemWrapper = (EventItemRow) item;
            SummaryProvider provider = itemWrapper.getSummary();
            // Check to see if this is the provider's title icon action
            String titleIcon = provider.getTitleIcon();
            // A blank title icon never matches, so a provider without one falls through to the
            // expand check.
            if (!StringUtils.isBlank(titleIcon) && action.equals(titleIcon)) {
                // Let the provider handle its own action
                provider.activate();
                return;
            }
            if (action.equals("ExpandOrCollapse")) {
                // We manage the expand/collapse by adding items to / removing
                // items from the list.
                toggleSection(itemWrapper);
                return;
            }
        }
        super.onItemClicked(item);
    }

    private void toggleSection(EventItemRow child) {
        // The rows to add or remove
        DataList childWrappers = child.getChildRows();

        // The child count is read before the state flips. Collapsing passes this count to
        // removeRange, starting just after the parent, which relies on the rows inserted by the
        // earlier expand still sitting there.
        int maxChange = childWrappers.size();

        // The parent is found by equality in the current list. Inserts and removals happen only
        // after it, so this index stays valid for notifyItemChanged.
        int index = getItems().indexOf(child);
        boolean wasExpanded = child.isExpanded();
        // Set the state as the opposite
        child.setExpanded(!wasExpanded);

        // Notify that we'll have to re-render this row - whether we have
        // expanded or collapsed it.
        notifyItemChanged(index);

        // If we're currently expanded, we will be collapsing this section
        if (wasExpanded) {
            // We are removing the children that we have added already
            this.removeRange(index + 1, maxChange);
        } else {
            // We are expanding so we add the child rows after this one
            this.insertAll(index + 1, childWrappers);
        }
    }

    @Override
    public MessagePoster getItemView(Object item) {
        // Builds the long-press menu. Each posted label must equal a string tested in
        // handleMenuAction, or one the item row's own handler accepts.
        MessagePoster poster = new MessagePoster(item, this);

        int type = itemTypeOf(item);
        if (type == TYPE_TEXT || type == TYPE_END_MARKER || type == TYPE_SPACER || type == TYPE_HEADER) {
            return poster;
        } else if (type == TYPE_EVENT) {
            EventSummaryRow event = (EventSummaryRow) item;
            addViewDetailsOption(poster, event);
            addEditOptions(poster, event);
            // Show in full record is offered only on summary pages, whose page model reports
            // itself available.
            if (((RecordPageScreen) getScreen()).isSummaryView()) {
                poster.postText("Show in full record");
            }
        } else if (type == TYPE_ITEM) {
            EventItemRow child = (EventItemRow) item;
            EventSummaryRow eventRow = child.getEvent();
            addViewDetailsOption(poster, eventRow);
            addEditOptions(poster, eventRow);
            // Call out to the event item and let it add an extra menu actions
            // specific to this item if there are any
            child.addMenuOptions(poster, (RecordPageScreen) getScreen());
        } else if (type == TYPE_LIST) {
            // No options for lists
        } else {
            Log.debug("Unhandled type " + type);
        }

        return poster;
    }

    /**
     * The details option needs the underlying Event, which showEventDetails reads.
     */
    private void addViewDetailsOption(MessagePoster poster, EventSummaryRow eventRow) {
        if (eventRow.getEvent() != null) {
            poster.postText("View event details");
        }
    }

    /**
     * Remove is offered only for archived events. A live, removable event gets a single flag
     * option: Flag as incorrect when no flag exists, Flag as correct when a flag exists outside
     * insert mode, and nothing while the flag is in insert mode.
     */
    private void addEditOptions(MessagePoster poster, EventSummaryRow eventRow) {
        if (eventRow == null) {
            return;
        }
        if (eventRow.isArchived()) {
            poster.postText("Remove");
        } else if (eventRow.canBeRemoved()) {
            IncorrectDataFlag incorrectFlag = IncorrectDataFlag.findFor(eventRow.getEvent());
            // Only show the option if this isn't already flagged as incorrect
            if (incorrectFlag == null) {
                poster.postText("Flag as incorrect");
            } else {
                // A flag that isn't in insert mode can be marked as correct
                if (!incorrectFlag.getInsertMode()) {
                    poster.postText("Flag as correct");
                }
            }
        }
    }

    @Override
    public void handleMenuAction(String action, Object item) {
        // Labels are compared exactly against the strings posted in getItemView and
        // addEditOptions.
        if (action.equals("Remove")) {
            removeItem(item);
        } else if (action.equals("Flag as incorrect")) {
            flagAsIncorrect(item);
        } else if (action.equals("Flag as correct")) {
            flagAsCorrect(item);
        } else if (action.equals("Show in full record")) {
            showInFullRecord(item);
        } else if (action.equals("View event details")) {
            showEventDetails(item);
        } else {
            if (itemTypeOf(item) == TYPE_ITEM) {
                // Special handling for events
                EventItemRow eventItem = (EventItemRow) item;
                // The item row gets first claim on any other action; the inherited handler runs
                // only when it returns false.
                if (!eventItem.handleAction(action, getScreen())) {
                    super.handleMenuAction(action, item);
                }
            } else {
                // Let the enclosing class deal with all standard actions
                super.handleMenuAction(action, item);
            }
        }
    }

    private void showEventDetails(Object item) {
        // Builds the text line by line. The Done by line is always present, and each later line is
        // appended only when it applies.
        EventSummaryRow eventRow = toEvent(item);
        Event event = eventRow.getEvent();
        if (event != null) {
            StringBuilder detailsSB = TempBuffers.borrowBuilder();
            String locationName = event.getLocationName();
            detailsSB.append(TranslationCalls.translateWithArg("Done by: {0}", locationName.trim()));
            FuzzyDate eventCreation = event.getDtEventCreation();

            // The entry time appears only when it differs from the event date, for example an
            // event dated in the morning but entered that evening.
            if (!eventCreation.equals(event.getDtEvent())) {
                StringUtils.appendLine(detailsSB, TranslationCalls.translateWithContextAndArg("Entered at: {0}", "Entered at <time>", eventCreation.toShortString()));
            }
            // Visibility, contact method, location and referral lines are added only for sessions
            // where isRoleSubCodeThree is true.
            if (Session2.isRoleSubCodeThree()) {
                Patient patient = event.getPatient();
                StringUtils.appendLine(detailsSB, TranslationCalls.translateWithContextAndArg("Visibility: {0}", "Sharing level of the consultation: public/private/safeguarding", event.getVisibility().getLabel()));
                // If the event isn't visible to the patient, perhaps we have a reason.
                String visibilityMessage = event.getVisibilityMessage(patient.getOrganisationId());
                if (!StringUtils.isBlank(visibilityMessage)) {
                    StringUtils.appendLine(detailsSB, TranslationCalls.translateWithContextAndArg("Online visibility: {0}", "reason this event is not visible omline to the patient", visibilityMessage));
                }
                // An unknown contact method or location ID gives no choice and adds no line.
                PrunitChoice method = PrunitChoice.getById(event.getContactMethodId());
                if (method != null) {
                    StringUtils.appendLine(detailsSB, TranslationCalls.translateWithArg("Contact method: {0}", method.getName()));
                }
                PrunitChoice locationEnum = PrunitChoice.getById(event.getLocation());
                if (locationEnum != null) {
                    StringUtils.appendLine(detailsSB, TranslationCalls.translateWithArg("Contact location: {0}", locationEnum.getName()));
                }
                // The referral is looked up by the event's reference ID in the patient's referral
                // list; no match adds no line.
                Referral ref = (Referral) UniqueIdLookup.findByUniqueId(event.getReferenceId(), patient.getReferralList());
                if (ref != null) {
                    StringUtils.appendLine(detailsSB, TranslationCalls.translateWithArg("Referral: {0}", ref.getReferralDescription()));
                }
            }
            // finishBuilder gives the text of the borrowed builder, which is shown as one details
            // message.
            Messages.showDetails(TempBuffers.finishBuilder(detailsSB));
        } else {
            Log.debug("Event is null when trying to show details - but I have added the 'View event details' action to the menu builder. How!?");
        }
    }

    private void showInFullRecord(Object item) {
        EventSummaryRow eventItem = toEvent(item);
        // Scrolls the full record screen to the event behind this row, whether the row is the
        // event itself or one of its items.
        MedicalRecordScreen.getInstance().scrollToEvent(eventItem);
    }

    /**
     * Event rows and item rows both lead to an EventSummaryRow; any other row is logged and gives
     * null.
     */
    private EventSummaryRow toEvent(Object item) {
        EventSummaryRow eventWrapper = null;
        if (item instanceof EventSummaryRow) {
            eventWrapper = (EventSummaryRow) item;
        } else if (item instanceof EventItemRow) {
            eventWrapper = ((EventItemRow) item).getEvent();
        } else {
            Log.debug("Unhandled item type " + item.getClass());
        }
        return eventWrapper;
    }

    protected DataList getSearchTerms(Object item) {
        int type = itemTypeOf(item);
        if (type == TYPE_TEXT) {
            return DataList.singleton((String) item);
        } else if (type == TYPE_EVENT) {
            EventSummaryRow eventWrapper = (EventSummaryRow) item;
            // We are searching the date, subtitle and all the data
            // inside this category
            String date = eventWrapper.getDtEvent().toString();
            String subtitle = eventWrapper.getSubtitle();
            DataList searchData = DataList.of(date, subtitle);
            Patient activePatient = PatientCache.getActivePatient();
            // Walks the same summaries and edit actions that removeUnexpandedRows counts. For
            // each, it takes the title and value for the active patient and the flattened contents
            // of its detail rows.
            DataList childWrappers = new DataList(eventWrapper.getRemainingSummaries());
            childWrappers.addAll(eventWrapper.getEditActions());
            for (int count = 0; count < childWrappers.size(); count++) {
                SummaryProvider provider = (SummaryProvider) childWrappers.get(count);
                String title = provider.getTitleFor(activePatient);
                String value = provider.getValueFor(activePatient);
                // Add the title & value to our search data
                searchData.addAllValues(title, value);
                // Also add any columns
                searchData.addAll(DataList.flatten(provider.getDetailRows(activePatient)));
            }
            return searchData;
        } else if (type == TYPE_ITEM) {
            // The item's data is already searched through its event
            return new DataList();
        } else if (type == TYPE_LIST) {
            // List, marker and header rows add no search terms.
            return new DataList();
        } else if (type == TYPE_END_MARKER || type == TYPE_SPACER) {
            return new DataList();
        } else if (type == TYPE_HEADER) {
            return new DataList();
        } else {
            // An unknown type is logged and also gives an empty list.
            Log.debug("Unhandled type " + type);
        }
        return new DataList();
    }

    private void flagAsCorrect(Object item) {
        EventSummaryRow eventWrapper = toEvent(item);
        // Events with several items can only be changed from the Full Record
        if (hasMultipleItems(eventWrapper) && !(pageModel instanceof JournalSection)) {
            // The block applies only outside JournalSection pages, so the journal can still change
            // events with several notes.
            Messages.showWarning("This event contains multiple items which aren't shown on this screen. Find the event in your Full Record to flag it as correct.");
            return;
        }

        // FlagCorrectTask calls the event's removeReason in the background, and
        // FlagCorrectCallback reports a failed result.
        FlagCorrectTask task = new FlagCorrectTask(this, eventWrapper);
        FlagCorrectCallback callback = new FlagCorrectCallback(this);
        BackgroundTasks.runInBackground(task, callback, "UnflaggingEventAsIncorrect");
    }

    /**
     * Nothing is sent yet: on Yes, FlagIncorrectConfirm asks for a reason and FlagReasonCallback
     * saves it on the event.
     */
    private void flagAsIncorrect(Object item) {
        EventSummaryRow eventWrapper = toEvent(item);
        // Events with several items can only be changed from the Full Record
        boolean multiple = hasMultipleItems(eventWrapper);
        if (multiple && !(pageModel instanceof JournalSection)) {
            Messages.showWarning("This event contains multiple items which aren't shown on this screen. Find the event in your Full Record to flag it as incorrect.");
            return;
        }
        // Ask the user to confirm that they want to flag the item(s) as incorrect
        FlagIncorrectConfirm confirm = new FlagIncorrectConfirm(this, eventWrapper);
        // Inside a JournalSection, an event with several notes passes the guard and only gets a
        // wider warning text.
        if (multiple) {
            String message = "Do you want to flag this item as incorrect? Choosing Yes will flag all items recorded within the same event.";
            Messages.showConfirmation(confirm, message, null);
        } else {
            String message = "Do you want to flag this item as incorrect?";
            Messages.showConfirmation(confirm, message, null);
        }
    }

    /**
     * On Yes, RemoveItemConfirm runs RemoveEventTask in the background. That task removes the
     * entry by the event's unique ID and saves and syncs the patient.
     */
    private void removeItem(Object item) {
        EventSummaryRow eventWrapper = toEvent(item);
        // Events with several items can only be changed from the Full Record
        boolean multiple = hasMultipleItems(eventWrapper);
        if (multiple && !(pageModel instanceof JournalSection)) {
            Messages.showWarning("This event contains multiple items which aren't shown on this screen. Find the item in your Full Record to remove it.");
            return;
        }
        // Ask the user to confirm that they want to remove the item(s)
        RemoveItemConfirm confirm = new RemoveItemConfirm(this, eventWrapper);
        if (multiple) {
            String message = "Do you want to remove this item? Choosing Yes will remove all items recorded within the same event.";
            Messages.showConfirmation(confirm, message, null);
        } else {
            String message = "Do you want to remove this item?";
            Messages.showConfirmation(confirm, message, null);
        }
    }

    /**
     * True only when the event exists and has more than one note. For example, two notes give
     * true, while one note or no event gives false.
     */
    private boolean hasMultipleItems(EventSummaryRow e) {
        Event pe = e.getEvent();
        return pe != null && DataList.sizeSafe(pe.getNotesForEvent()) > 1;
    }

    @Override
    public boolean getEnableInfiniteScrolling() {
        // Follows the same hidden flag that makes RecordPageScreen.rebuildRows show only the first
        // batch of events.
        return this.pageModel.isHidden();
    }

    @Override
    public DataList getNextRowsForInfiniteScroll() {
        // The screen hands out the next slice of the single section's events, expanded into rows.
        // For example, with a batch size of 20 and 45 events, later calls cover events from offset
        // 20 up to 40, then up to 45, and then return an empty list.
        return ((RecordPageScreen) getScreen()).getNextRowsForInfiniteScroll();
    }

}
