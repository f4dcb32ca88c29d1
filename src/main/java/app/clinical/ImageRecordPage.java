/*
 * Provides a screen that records a developmental "first" with a description, a date, notes and an
 * optional photo. A null entry means a new record: photo controls and a Save button are shown, and
 * save() creates an Event and entry on the patient. A non-null entry opens an existing record
 * read-only, except for a Remove toolbar action when its event can be marked in error. Field
 * values pass through the getDate/getNotes/getCustomName bindings, and a pending photo is held in
 * photoBytes until save writes it to a file.
 */
package app.clinical;

/**
 * Screen for recording a child's developmental first, with an optional photo.
 */
public class ImageRecordPage extends MobileScreen {

    private static final boolean DEBUG = false;

    /**
     * Holds the DevelopmentalFirstType. It decides whether the description is editable, which
     * default image is used and the type written to the entry.
     */
    private DevelopmentalFirstType patient = null;

    /**
     * Null for a new record. isReady() tests only this field to choose between the create and view
     * paths.
     */
    private ChildDevelopmentalFirst entry = null;

    private FuzzyDate date = FuzzyDate.unknown();

    private String notes = "";

    private String customName = "";

    /**
     * The picked photo, not yet saved. When it is non-null it takes priority over the stored blob
     * in onResume, showPhoto and save.
     */
    byte[] photoBytes = null;

    /**
     * Set by clearImage so that save blanks the stored blob id and showPhoto skips the stored
     * image.
     */
    boolean imageCleared = false;

    ImageView2 imageView = null;

    private DateFieldView dateField = null;

    private TextInput descriptionField = null;

    private TextView titleLabel = null;

    private TextView captionLabel = null;

    private TextInput notesField = null;

    public ImageRecordPage(DevelopmentalFirstType patient, ChildDevelopmentalFirst entry) {
        this.patient = patient;
        this.entry = entry;

        setTitleTx("Record A First");
        // For an existing entry, the bound fields start from its stored values; otherwise they
        // start empty with an unknown date.
        if (isReady()) {
            customName = entry.getCustomName();
            date = FuzzyDate.fromDate(entry.getDtEvent());
            notes = entry.getNoteText();
        } else {
            customName = "";
            date = FuzzyDate.unknown();
            notes = "";
        }
    }

    @Override
    public Toggleable createLayout() {
        BoxLayout2 root = newFlexRow(Orientation.VERTICAL);

        titleLabel = newStyledBodyLabel(0);
        titleLabel.setStyle(TextStyle.TITLE);
        root.add(titleLabel, Alignment.CENTRED);
        captionLabel = newStyledBodyLabel(0);
        captionLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        root.add(captionLabel, Alignment.CENTRED);
        imageView = newIconFixed(250);
        // Tapping the image sends "ImageClicked" to handleCustomButton, which opens the full-size
        // viewer.
        imageView.setImageFromCache("ImageClicked", this);
        root.add(imageView);

        // Take, select and clear controls are added only when creating, so a stored entry's photo
        // cannot be replaced here.
        if (isReady() == false) {

            // Take/select image
            BoxLayout2 imageControlsBox = newFlexRow(Orientation.HORIZONTAL);
            root.add(imageControlsBox);

            ImageView2 takePhoto = newStyledIconButton("file_from_camera", IconSize.MEDIUM, IconTint.PRIMARY);
            takePhoto.setImageFromCache("Take New Photo", this);
            imageControlsBox.add(takePhoto);

            ImageView2 selectPhoto = newStyledIconButton("file_from_gallery", IconSize.MEDIUM, IconTint.PRIMARY);
            selectPhoto.setImageFromCache("Select From Gallery", this);
            imageControlsBox.add(selectPhoto);

            ImageView2 clearPhotoControl = newStyledIconButton("clear", IconSize.MEDIUM, IconTint.PRIMARY);
            clearPhotoControl.setImageFromCache("Clear Image", this);
            imageControlsBox.add(clearPhotoControl);

        }

        descriptionField = newTextFieldTx(false, "Description");
        // The property name matches the getCustomName/setCustomName pair below, and the date and
        // notes fields follow the same pattern.
        descriptionField.setSourceProperty("CustomName");
        descriptionField.setMaximumLength(50);
        root.add(descriptionField);

        dateField = newChoiceTx(DateInputType.DATE, "Date");
        dateField.setSourceProperty("Date");
        dateField.setShowTime(false);
        dateField.setShowDate(true);
        dateField.setRequired(true);
        root.add(dateField);

        notesField = newTextFieldTx(true, "Notes");
        notesField.setSourceProperty("Notes");
        notesField.setMaximumLength(6000);
        root.add(notesField);

        if (isReady()) {
            if (entry.isFinal()) {
            }
        } else {
            root.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Save"));
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The date is editable only for a new record.
        dateField.setPxEnabled(isReady() == false);

        // The description is shown and enabled only for editable types; validateScreen requires it
        // under the same condition.
        descriptionField.setVisible(patient.isEditable());
        descriptionField.setPxEnabled(patient.isEditable());

        String title = "";
        if (patient.isEditable() == false) {
            title = patient.getReadOnlyReason();
        }
        titleLabel.setHint(title);
        
        String reason = "";

        if (entry!=null) {
            Event event = entry.getEvent();

            // The "Recorded by" caption is left out only when the event can be marked in error and
            // is also final.
            if (event.canBeMarkedInError() && event.isEventFinal()) {
                // no caption
            } else {
                reason = TranslationCalls.translateWithArg("Recorded by {0}",event.getLocationName());
            }
        }

        captionLabel.setHint(reason);

        // A pending photo wins over the stored or default image, so an unsaved pick survives the
        // screen resuming.
        if (photoBytes != null) {
            imageView.setImageBytes(photoBytes);
        } else {
            ChildDevelopmentalFirst.showImageFor(entry, patient, imageView);
        }

        if (isReady()) {
            // this object already exists, don't allow editing
            descriptionField.setPxEnabled(false);
            notesField.setPxEnabled(false);
        }
    }

    private boolean isReady() {
        return entry != null;
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    public DataList getToolbarButtonsImpl() {
        DataList list = new DataList();

        // Remove is offered only for an existing entry whose event can be marked in error.
        if (isReady() && entry.getEvent().canBeMarkedInError()) {
            list.add(SearchToolbarButton.create(null, "Remove", ToolbarVisibility.OVERFLOW_ONLY, true));
        }

        return list;
    }

    @Override
    public boolean handleCustomButton(String action) {
        if (action.equals("Save")) {
            // save() runs only after validation passes, so a failed check leaves nothing written.
            if (validateScreen()) {
                save();
            }
        } else if (action.equals("Remove")) {
            confirmDelete();
        } else if (action.equals("ImageClicked")) {
            showPhoto();
        } else if (action.equals("Take New Photo")) {
            CacheFacade.getStore().requestImage(photoSource(), AttachmentSource.TAKE_PHOTO, 1000, false);
        } else if (action.equals("Select From Gallery")) {
            CacheFacade.getStore().requestImage(photoSource(), AttachmentSource.SELECT_IMAGE, 1000, false);
        } else if (action.equals("Clear Image")) {
            clearImage();
        } else {
            // Unknown actions return false here instead of being passed to the superclass.
            return false;
        }
        return true;
    }

    private Callback photoSource() {
        return new LoadFormCallback(this);
    }

    /**
     * Picks what to display in this order: the pending bytes, then the stored blob (if not cleared
     * and not blank), then the type's default image.
     */
    private void showPhoto() {
        if (photoBytes != null) {
            ImageGalleryScreen.showByteImages("Photo Viewer", DataList.singleton(photoBytes));
        } else if (isReady() && imageCleared == false && StringUtils.isBlank(entry.getPhotoBlobId()) == false) {
            ImageGalleryScreen.showTextItems("Photo Viewer", DataList.singleton(entry.getPhotoBlobId()));
        } else {
            // otherwise show the default asset
            ImageGalleryScreen.showImageNames("Photo Viewer", DataList.singleton(patient.getDefaultImage()));
        }
    }

    @Override
    protected boolean validateScreen() {
         if (super.validateScreen() == false) {
             return false;
         }

        // A description is required only for editable types, and is checked against the bound
        // field value.
        if (patient.isEditable() && StringUtils.isBlank(customName)) {
            Messages.showErrorDialog("You must enter a description");
            return false;
        }

        FuzzyDate dob = PatientCache.getBackgroundPatient().getDateOfBirth();
        // Rejects a date earlier than the background patient's date of birth.
        if (date.isBefore(dob)) {
            Messages.showErrorDialog("The selected date is before the date of birth");
            return false;
        }

        return true;
    }

    private void save() {
        // Works on the patient returned by getPatientForSwitch, which is then handed back to
        // finishPatient.
        Patient patient = PatientCache.getPatientForSwitch();
        ChildDevelopmentalFirst entry = null;

        if (isReady()) {
            // Looks up the entry by unique id in this patient's list, so the edit applies to the
            // copy that finishPatient saves.
            entry = resolveEntry(patient);
        } else {
            date.setType((byte) 1);

            Event event = Event.createWithDate(patient, null, date);
            entry = ChildDevelopmentalFirst.createAndAdd(patient, event);
        }

        entry.setType(this.patient.getType());

        if (this.patient.isEditable()) {
            entry.setCustomName(customName);
        }

        entry.setNoteText(notes, patient);

        // A new photo is written to a file and its path becomes the blob id. If writing fails, the
        // method returns before markDirtyForSave, so nothing is saved.
        if (photoBytes != null) {

            String path = BinaryData.saveFile(photoBytes, "childDevFirst.jpg");
            if (StringUtils.isBlank(path)) {
                Messages.showFailure("There was an error saving your new picture. Please use a different image and try again");
                return;
            }

            entry.setPhotoBlobId(path);
        } else if (imageCleared) {
            String id = entry.getPhotoBlobId();
            if (StringUtils.isBlank(id) == false) {
                BinaryData image = BinaryData.loadById(id);
                EntityDatabase.getInstance().updateEntity(image);
            }
            entry.setPhotoBlobId("");
        }

        entry.markDirtyForSave();
        // ReloadAction calls back into reload() once the save completes.
        PatientCache.finishPatient(patient, true, new ReloadAction(this));
    }

    /**
     * Returns null when no entry in the list has the same unique id.
     */
    ChildDevelopmentalFirst resolveEntry(Patient patient) {
        DataList list = patient.getEntries();
        return (ChildDevelopmentalFirst) UniqueEntity.findByUniqueId(entry.getUniqueId(), list);
    }

    private void confirmDelete() {
        Messages.confirm(new ConfirmSaveAction(this), "Are you sure you want to delete this entry?", new DataList());
    }

    /**
     * Only changes screen state; the stored photo stays untouched until save runs.
     */
    private void clearImage() {
        imageView.setImage(patient.getDefaultImage());
        photoBytes = null;
        imageCleared = true;
    }

    // Bindings

    public FuzzyDate getDate() {
        return date;
    }

    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Runs once the patient save has finished: the page closes, so the list it was opened from
     * reloads with the saved or removed entry.
     */
    void reload() {
        finish();
    }

    // Screens

    public static void open(DevelopmentalFirstType patient, ChildDevelopmentalFirst entry) {
        ScreenNavigator.push(new ImageRecordPage(patient, entry));
    }
}
