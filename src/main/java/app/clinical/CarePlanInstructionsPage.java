/*
 * Lists a care plan's instructions as numbered rows and lets the user reorder, delete, add and
 * amend them, then save them to the patient. Each instruction is held in a
 * CarePlanInstructionEntry in the instructions list. A delete only flags the entry, and isReady
 * rebuilds every row from the list, numbering the non-deleted entries 1..n. Row commands carry the
 * entry's list index, not its placement, and rows are rebuilt after each change so those indices
 * stay current. Amend and add record selectedIndex and open InstructionEditPage; onResume then
 * drops that entry if it was never confirmed, or scrolls to it.
 */
package app.clinical;

public final class CarePlanInstructionsPage extends MobileScreen {
    /**
     * Row command prefixes. handleAction parses the list index from the text after the prefix, so
     * "MoveUp_3" acts on instructions.get(3), whatever that entry's placement is.
     */
    private static final String AMEND_PREFIX = "AmendInstruction_";
    private static final String MOVE_UP_PREFIX = "MoveUp_";
    private static final String MOVE_DOWN_PREFIX = "MoveDown_";
    private static final String DELETE_PREFIX = "DeleteInstruction_";

    private CarePlan carePlan = null;
    private boolean readOnly = false;
    /**
     * Highest placement given out by the last rebuild, which equals the count of non-deleted
     * entries. moveInstruction uses it as the bottom limit and addInstruction uses it for the next
     * number.
     */
    private long lastPlacement = 0;
    private DataList instructions = new DataList();
    /**
     * List index of the entry sent to InstructionEditPage, or -1 when none; onResume reads it and
     * resets it.
     */
    private int selectedIndex = -1;

    private DelegatingLayout emptyMessage = null;
    private BoxLayout2 instructionsPanel = null;
    private BoxLayout2 rowsPanel = null;

    private CarePlanInstructionsPage(CarePlan carePlan) {
        this.carePlan = carePlan;

        // Load instructions into temporary wrappers for editing
        DataList instructionList = carePlan.getEditableInstructions();
        CollectionUtils.trimToSize2(instructionList);

        String stopError = carePlan.getStopError();
        // A stop error makes the whole page read-only: there is no Save button and no Add button,
        // and rows get no amend, move or delete commands.
        if (stopError != null) {
            Messages.showNotice(stopError);
            readOnly = true;
        }

        for (int i = 0; i < instructionList.size(); i++) {
            CarePlanInstruction instruction = (CarePlanInstruction) instructionList.get(i);
            long position = instruction.getPosition();

            // The stored position is handed to the wrapper, but isReady overwrites the placement
            // with display order on every rebuild.
            CarePlanInstructionEntry entry = new CarePlanInstructionEntry(instruction, position);
            instructions.add(entry);
        }

        setTitle(TranslationCalls.translateWithContextAndArg(
                "Edit {0}",
                "Edit [care plan] instructions/actions",
                carePlan.getTitle(true)));
    }

    @Override
    protected Toggleable createLayout() {
        // Only the empty message goes in here; isReady appends rowsPanel after it each time the
        // rows are rebuilt.
        instructionsPanel = newFlexRow(Orientation.VERTICAL);
        emptyMessage = newSectionLayout(Orientation.VERTICAL);

        String title = carePlan.getTitle(true);
        TextView emptyText = newStyledBodyLabel(0);
        emptyText.setStyle(TextStyle.BODY_GREY);
        emptyText.setText(TranslationCalls.translateWithContextAndArg(
                "No active {0}",
                "No active [care plan] instructions/actions",
                title));
        emptyMessage.add(emptyText);

        instructionsPanel.add(emptyMessage);

        if (!readOnly) {
            setFloatingActionButtonLabel("Save", "fab_save");
        }

        return instructionsPanel;
    }

    /**
     * Builds the row for the entry at list index index. When the page is editable, the wrapper
     * carries the amend command and sits under a PhotoCard header inside a vertical box, and that
     * box is returned. When the page is read-only, the bare wrapper is returned. The placement row
     * is cached on the entry so InstructionRefreshRunnable can scroll to it.
     */
    private ActionableLayout buildRow(CarePlanInstructionEntry entry, int index) {
        DelegatingLayout wrapper = newSectionLayout(Orientation.VERTICAL);
        Panel result = wrapper;

        if (!readOnly) {
            wrapper.setActionCommand(AMEND_PREFIX + index);

            BoxLayout2 header = PhotoCard.buildHeader(this, wrapper);
            Panel panel = newVerticalBox();
            panel.bindModel(header);

            result = panel;
        }

        BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
        row.setSpacing(1);
        row.setPadding(Spacing.STANDARD);
        entry.setCachedTopComponent(row);

        // Placement
        TextView positionLabel = newBodyLabel();
        // Shows the placement that isReady set just before calling here, not the stored position.
        positionLabel.setText(Long.toString(entry.getPlacement()));
        positionLabel.setStyle(TextStyle.BODY_LARGE);
        row.add(positionLabel);

        if (!readOnly) {
            // Move up
            ButtonWidget moveUp = newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, "misc_up", "Move Up");
            moveUp.setActionCommand(MOVE_UP_PREFIX + index);
            row.add(moveUp);

            // Move down
            ButtonWidget moveDown = newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, "misc_down", "Move Down");
            moveDown.setActionCommand(MOVE_DOWN_PREFIX + index);
            row.add(moveDown);

            // Delete
            ButtonWidget removeButton = newButtonTx(ButtonEmphasis.HIGH_EMPHASIS, "drawing_clear", "Remove");
            removeButton.setActionCommand(DELETE_PREFIX + index);
            row.add(removeButton);
        }

        wrapper.add(row);

        TextView nameLabel = newLabelTx(entry.getInstructionName());
        nameLabel.setMaxLines(0);
        nameLabel.setStyle(TextStyle.TITLE);
        wrapper.add(nameLabel);

        String patientViewText = entry.getPatientViewText();
        if (!StringUtils.isEmpty(patientViewText)) {
            TextView patientViewLabel = newLabelTx(patientViewText);
            patientViewLabel.setMaxLines(0);
            patientViewLabel.setStyle(TextStyle.CAPTION_SUMMARY);
            wrapper.add(patientViewLabel);
        }

        PrunitChoice prunitChoiceResponsibility = entry.getPrunitChoiceResponsibility();
        if (prunitChoiceResponsibility != null) {
            TextView responsibilityLabel = newLabelTx(
                    TranslationCalls.translateWithArg(
                            "Responsibility: {0}",
                            prunitChoiceResponsibility.getName()
                    ));
            responsibilityLabel.setMaxLines(0);
            wrapper.add(responsibilityLabel);
        }

        // The template line appears only when a UID is set; its text comes from the entry's linked
        // description, not from the UID.
        if (!StringUtils.isEmpty(entry.getTemplateOrQuestionnaireUid())) {
            TextView templateLabel = newLabelTx(entry.getLinkedTemplateOrQuestionnaireDesc());
            templateLabel.setMaxLines(0);
            wrapper.add(templateLabel);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore instruction-specific state
        CarePlanInstructionEntry entry = null;
        // The entry is dropped when the editor was left without confirming. addInstruction marks
        // new entries invalid, and InstructionEditPage sets valid only on Confirm.
        if (selectedIndex != -1) {
            entry = (CarePlanInstructionEntry) instructions.get(selectedIndex);

            // Remove invalid entries
            if (!entry.getValid()) {
                instructions.remove(selectedIndex);
                entry = null;
            }
        }

        // The rebuild comes after any removal, so row commands again carry indices that match the
        // list.
        isReady();

        // Attempt to bring the selected wrapper into view
        if (entry != null) {
            scheduleRefresh(entry);
        }

        // Reset so that a later resume without an edit touches no entry.
        selectedIndex = -1;
    }

    @Override
    protected DataList getToolbarButtonsImpl() {
        DataList buttons = new DataList();

        // Read-only pages get no toolbar buttons, so the Add path cannot be reached from here.
        if (readOnly) {
            return buttons;
        }

        // Add button
        buttons.add(SearchToolbarButton.create("plus_no_outline", "Add", ToolbarVisibility.ALWAYS, false));

        return buttons;
    }

    /**
     * Replaces the rows panel with a fresh one built from the list. Example: entries [A, B
     * deleted, C] give A placement 1 and C placement 2, with row commands using indices 0 and 2.
     * lastPlacement becomes 2 and the empty message is hidden. With every entry deleted,
     * lastPlacement is 0 and the message shows.
     */
    private void isReady() {
        // Clear existing rows
        if (rowsPanel != null) {
            // Removing the old panel first leaves a single rows panel after the empty message.
            instructionsPanel.remove(rowsPanel);
        }
        rowsPanel = newFlexRow(Orientation.VERTICAL);

        long displayCount = 1;

        for (int i = 0; i < instructions.size(); i++) {
            CarePlanInstructionEntry entry = (CarePlanInstructionEntry) instructions.get(i);

            // Skip deleted instructions.
            if (entry.getDeleted()) {
                continue;
            }

            // Renumber the remaining instructions in display order
            entry.setPlacement(displayCount);

            displayCount++;

            ActionableLayout row = buildRow(entry, i);
            rowsPanel.add(row);
        }

        lastPlacement = displayCount - 1;

        emptyMessage.setVisible(lastPlacement == 0);

        instructionsPanel.add(rowsPanel);
    }

    /**
     * Identify the action outcome based on the <code>action</code> string.
     *
     * @param action the string describing the action
     * @return <code>true</code> if the action was handled here, else the result of the base class.
     */
    @Override
    public boolean handleAction(String action) {
        // The prefixes are tested with startsWith, and none is the start of another, so each row
        // command matches one branch only.
        if (action.startsWith(AMEND_PREFIX)) {
            int index = (int) Numbers.parseSuffixLong(AMEND_PREFIX, action);
            CarePlanInstructionEntry entry = (CarePlanInstructionEntry) instructions.get(index);
            // Remembered so that onResume can validate this entry and scroll to it after editing.
            selectedIndex = index;

            InstructionEditPage.open(carePlan, entry);
        } else if (action.startsWith(MOVE_UP_PREFIX)) {
            int index = (int) Numbers.parseSuffixLong(MOVE_UP_PREFIX, action);
            moveInstruction((CarePlanInstructionEntry) instructions.get(index), true, index);
        } else if (action.startsWith(MOVE_DOWN_PREFIX)) {
            int index = (int) Numbers.parseSuffixLong(MOVE_DOWN_PREFIX, action);
            moveInstruction((CarePlanInstructionEntry) instructions.get(index), false, index);
        } else if (action.startsWith(DELETE_PREFIX)) {
            int index = (int) Numbers.parseSuffixLong(DELETE_PREFIX, action);
            deleteInstruction((CarePlanInstructionEntry) instructions.get(index));
        } else if (action.equals("Add")) {
            addInstruction();
        } else if (action.equals("Save")) {
            saveAll();
        } else {
            return super.handleAction(action);
        }

        // Every branch except the fallback counts as handled.
        return true;
    }

    /**
     * Writes each wrapper in list order, deleted ones included, to the patient from PatientCache.
     * List order is the display order produced by moves.
     */
    private void saveAll() {
        // Get the patient state
        Patient patient = PatientCache.getPatientForSwitch();

        for (int i = 0; i < instructions.size(); i++) {
            // Update each record
            CarePlanInstructionEntry entry = (CarePlanInstructionEntry) instructions.get(i);
            entry.writeTo(patient);
        }

        showDemographicsBanner(patient);
    }

    private void addInstruction() {
        CarePlanInstruction instruction = CarePlanInstruction.createFor(carePlan);
        // The pre-increment gives the number after the last shown row, for example 4 when three
        // rows are visible. The next rebuild recomputes lastPlacement anyway.
        CarePlanInstructionEntry entry = new CarePlanInstructionEntry(instruction, ++lastPlacement);
        // The entry stays invalid until it is confirmed in the editor; otherwise onResume removes
        // it.
        entry.setValid(false);
        instructions.add(entry);
        // The new entry is the last element, so its index is size - 1.
        selectedIndex = instructions.size() - 1;
        // Edit the wrapper
        InstructionEditPage.open(carePlan, entry);
    }

    private void scheduleRefresh(CarePlanInstructionEntry entry) {
        ThreadUtils.runLater(new InstructionRefreshRunnable(this, entry));
    }

    /**
     * Swaps the entry with its visible neighbour in the list. Placements run consecutively over
     * non-deleted entries only, so the neighbour is found by placement, skipping any deleted
     * entries in between. Example: with [A p1, B deleted, C p2], moving C (index 2) up targets
     * placement 1 and finds index 0. The list becomes [C, B, A], and the rebuild numbers C 1 and A
     * 2.
     */
    private void moveInstruction(CarePlanInstructionEntry entry, boolean up, int index) {
        long placement = entry.getPlacement();

        // Top of list
        if (up && (placement == 1)) {
            return;
        }

        // Bottom of list
        if (!up && (placement == lastPlacement)) {
            return;
        }

        // Determine the placement to swap with
        long targetPlacement = placement - 1;
        if (!up) {
            targetPlacement = placement + 1;
        }

        // OK, select the neighbour
        int otherIndex = -1;
        for (int candidateIndex = 0; candidateIndex < instructions.size(); candidateIndex++) {
            CarePlanInstructionEntry candidate = (CarePlanInstructionEntry) instructions.get(candidateIndex);
            if (!candidate.getDeleted()
                    && (candidate.getPlacement() == targetPlacement)) {
                otherIndex = candidateIndex;
                break;
            }
        }

        // No non-deleted entry holds the target placement, so the list is left unchanged.
        if (otherIndex == -1) {
            Log.debug("Failed to find wrapper to swap with when moving from placement "
                    + placement + " (index " + index + ") to " + targetPlacement + " (index " + otherIndex
                    + "), vector size: " + instructions.size());
            return;
        }

        CarePlanInstructionEntry other = (CarePlanInstructionEntry) instructions.get(otherIndex);

        // Do the swap.
        // They are renumbered when the rows are rebuilt.
        instructions.set(otherIndex, entry);
        instructions.set(index, other);

        // The rebuild renumbers both rows and regenerates their commands with the new indices.
        isReady();

        // Ensure the moved row comes into view
        scheduleRefresh(entry);
    }

    /**
     * Only flags the entry and rebuilds; the entry stays in the list, so its index and all later
     * indices do not shift. When the entry's description is not blank, that text is shown as a
     * notice and nothing is deleted.
     */
    private void deleteInstruction(CarePlanInstructionEntry entry) {
        String description = entry.getDescription();

        if (!StringUtils.isBlank(description)) {
            Messages.showNotice(description);
            return;
        }

        entry.setDeleted(true);
        isReady();
    }

    /**
     * Pushes a new page for the plan; the constructor loads the editable instructions and checks
     * the stop error before any layout is built.
     */
    public static void open(CarePlan carePlan) {
        ScreenNavigator.push(new CarePlanInstructionsPage(carePlan));
    }
}
