package app.clinical;

/**
 * Shows available appointment slots in a list.
 */
class SlotSelector extends ItemList<Toggleable, Object> {

    public SlotSelector(MobileScreen screen) {
        super(screen);
    }

    /**
     * Creates a default cell
     */
    public PhotoCard createCell(MobileScreen screen, int index) {

        // A fresh card is made per index; its content is set later in fillCell.
        return new PhotoCard(screen, false, true, false);
    }

    /**
     * Fill a cell with information about the slot.
     */
    public void fillCell(PhotoCard item, SessionSlot slot) {
        item.setTitle(slotLabel(slot));
        item.setSubtitle(slotTypeLabel(slot));
    }

    /**
     * Provides a readable label for a slot.
     */
    public String slotLabel(SessionSlot slot){
        FuzzyDate start = slot.getStart();
        // The end is copied before use, while the start is used as returned.
        FuzzyDate end = FuzzyDate.copyOf(slot.getEnd());

        String startText = start.toTimeString();
        String endText = end.toTimeString();

        // Gives "start - end" using each time's toTimeString() form.
        return TempBuffers.concatAll(startText, " - ", endText);
    }

    /**
     * Gets a readable label describing the slot type.
     */
    private String slotTypeLabel(SessionSlot slot) {
        String slotDescription = slot.getSlotTypeDescription();
        // A blank description is returned unchanged, so the subtitle stays blank rather than
        // reading "Slot type: ".
        if (!StringUtils.isBlank(slotDescription)) {
            slotDescription = TranslationCalls.translateWithArg("Slot type: {0}", slotDescription);
        }
        return slotDescription;
    }

    @Override
    public String getGhostText() {
        // Empty, so no placeholder text is shown.
        return "";
    }

    /**
     * Generates a prompt for a slot
     */
    public String selectPrompt(SessionSlot slot){
        // The same prompt is used for every slot; the slot argument is ignored.
        return TranslationCalls.translate("Select slot");
    }

    /**
     * Selects a slot, goes to the booking screen.
     */
    public void selectSlot(SessionSlot slot){
        // The owning screen must be an AppointmentSelectionPage or this cast throws.
        AppointmentScreen.openBooking(slot, ((AppointmentSelectionPage)getScreen()).getOrganisation());
    }

    @Override
    public void onItemSelected(Object item) {
        // Every item in this list must be a SessionSlot, or these casts throw.
        selectSlot((SessionSlot)item);
    }

    @Override
    public String getItemLabel(Object item) {
        return selectPrompt((SessionSlot)item);
    }

    @Override
    public void bindItemView(Toggleable view, Object item) {
        fillCell((PhotoCard) view, (SessionSlot)item);
    }

    @Override
    public Toggleable createItemView(MobileScreen screen, int index) {
        return createCell(screen, index);
    }
}
