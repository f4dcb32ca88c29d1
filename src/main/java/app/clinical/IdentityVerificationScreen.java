/*
 * Collects one to six photos of identity evidence and sends them to an organisation as attachments
 * on a new task. The static entry points pick the organisation, if any, from the background
 * patient's care episodes. showIfRequired either pushes the screen or runs the callback straight
 * away. Photos are kept in images, and refreshImages rebuilds the thumbnail grid from that list.
 * ImagePickCallback, RemoveImageAction and VerificationSentAction change images or end the flow
 * from outside the class. organisation must be set before onResume runs, because onResume uses it
 * without a null check.
 */
package app.clinical;

public class IdentityVerificationScreen extends MobileScreen {

    /**
     * addImage checks this cap before it opens a picker. ImagePickCallback applies its own limit
     * of 6 to the combined count.
     */
    private static final int MAX_IMAGES = 6;
    /**
     * Each thumbnail is cached under this prefix plus its position. handleCustomButton sends any
     * button ID with this prefix to removeImage, which parses the rest of the ID back into an
     * index.
     */
    private static final String IMAGE_PREFIX = "Image_";
    /**
     * Short rows are padded to this width with empty labels, so a partial last row keeps its
     * thumbnails the same size.
     */
    private static final int IMAGES_PER_ROW = 3;

    /**
     * Only isReady and showIfRequired set this field. A screen built with the bare constructor
     * keeps null here.
     */
    private Organisation organisation = null;
    /**
     * This callback runs when the user goes back or after a successful submission. It may stay
     * null and is only invoked through ResultProducer.runIfNotNull.
     */
    private Runnable onVerified = null;

    /**
     * The list is package-private so ImagePickCallback and RemoveImageAction can add and remove
     * SelectedFile entries directly. Every such change is followed by refreshImages.
     */
    DataList images = new DataList();
    /**
     * Holds the thumbnails in display order. The index in an Image_ button ID is therefore a
     * position in this list and also in images.
     */
    private DataList imageCards = new DataList();

    public IdentityVerificationScreen() {
        setTitleTx2("Verify Identity");
    }

    @Override
    public Toggleable createLayout() {
        BoxLayout2 col = newFlexRow(Orientation.VERTICAL);
        col.setPadding(Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD, Spacing.STANDARD);

        // The text is filled in by onResume once the organisation name is known.
        titleLabel = newLabel("", 0);
        titleLabel.setStyle(TextStyle.TITLE);
        col.add(titleLabel);

        // onResume sets the hint from the organisation's IdentityVerificationText preference.
        verificationText = newAlertTx("");
        col.add(verificationText);

        imageContainer = newFlexRow(Orientation.VERTICAL);
        col.add(imageContainer);

        addImageButton = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Add image");
        col.add(addImageButton);

        // The label matches the ID that handleCustomButton checks for.
        col.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Submit"));

        return col;
    }

    private Choice verificationText = null;
    private BoxLayout2 imageContainer = null;
    private ButtonWidget addImageButton = null;
    private TextView titleLabel = null;

    /**
     * Both the container and imageCards are cleared first so thumbnail indices restart at zero.
     * Without this, Image_ indices would point past the rebuilt thumbnails.
     */
    final void refreshImages() {
        imageContainer.removeAll();
        imageCards.clear();
        // With 4 images this gives two rows: the first holds images 0, 1 and 2, and the second
        // holds image 3.
        DataList rows = DataList.partition(images, IMAGES_PER_ROW);
        for (int i = 0; i < rows.size(); i++) {
            addImageRow((DataList) rows.get(i));
        }
    }

    private void addImageRow(DataList row) {
        BoxLayout2 dpRow = newFlexRow(Orientation.HORIZONTAL);
        for (int i = 0; i < row.size(); i++) {
            SelectedFile file = (SelectedFile) row.get(i);
            byte[] data = file.getData();
            ImageView2 image = newIconAuto();
            image.setImageBytes(data);
            // The index is read before add, so it counts thumbnails across all rows. The first
            // image of the second row gets 3.
            int index = imageCards.size();
            image.setImageFromCache(IMAGE_PREFIX + index, this);
            imageCards.add(image);
            dpRow.add(image, Alignment.CENTRED, 1);
        }
        // For a one-image row, 3 - 1 = 2 blank labels are added.
        int extraSpaces = IMAGES_PER_ROW - row.size();
        for (int i = 0; i < extraSpaces; i++) {
            dpRow.add(newBodyLabel(), 1);
        }
        imageContainer.add(dpRow);
    }

    @Override
    public void onResume() {
        super.onResume();
        String template = organisation.getPreferenceValue("IdentityVerificationText");
        verificationText.setHint(template);
        String orgName = organisation.getName();
        titleLabel.setText(TranslationCalls.translateWithArg("{0} requires you to verify your identity.", orgName));
        // The grid is rebuilt from images on every resume.
        refreshImages();
    }

    @Override
    public boolean allowsBack() {
        // Going back still runs onVerified, so a waiting caller continues even when nothing was
        // submitted.
        runOnVerified();
        return true;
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
        return null;
    }

    /**
     * Returns false for IDs this screen does not own. The Image_ prefix test comes first because
     * those IDs carry a varying index.
     */
    @Override
    public boolean handleCustomButton(String customButtonID) {
        if (customButtonID.startsWith(IMAGE_PREFIX)) {
            removeImage(customButtonID);
        } else if (customButtonID.equals("Add image")) {
            addImage();
        } else if (customButtonID.equals("Take photo")) {
            pickImage(AttachmentSource.TAKE_PHOTO);
        } else if (customButtonID.equals("Gallery")) {
            pickImage(AttachmentSource.SELECT_IMAGE);
        } else if (customButtonID.equals("Submit")) {
            if (validateScreen()) {
                submitVerification();
            }
        } else {
            return false;
        }
        return true;
    }

    private void removeImage(String customButtonID) {
        // For Image_4 the prefix is stripped to 4 and parsed. The removal itself is deferred to
        // RemoveImageAction, which runs when the menu item is chosen.
        int index = Integer.parseInt(StringUtils.replace(customButtonID, IMAGE_PREFIX, ""));
        ImageView2 imageButton = (ImageView2) imageCards.get(index);
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.addAction("Remove image", new RemoveImageAction(this, index));
        actionMenu.show(imageButton);
    }

    private void addImage() {
        // The check happens before the menu opens, so with six images no picker is launched.
        if (images.size() >= MAX_IMAGES) {
            showImageLimitError();
            return;
        }
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.addButton(this, "Take photo");
        actionMenu.addButton(this, "Gallery");
        actionMenu.show(addImageButton);
    }

    private void pickImage(AttachmentSource source) {
        // Each pick gets its own ImagePickCallback, which adds the returned images to images.
        ImagePickCallback callback = new ImagePickCallback(this);
        ExternalAppLauncher store = CacheFacade.getStore();
        store.requestImage(callback, source, 1000, true);
    }

    final void showImageLimitError() {
        Messages.showFormatted("You cannot add more than {0} images.", MAX_IMAGES);
    }

    @Override
    protected boolean validateScreen() {
        // Base-class checks run first, so their errors take priority over the missing-image
        // message.
        if (super.validateScreen() == false) {
            return false;
        }
        if (DataList.isNullOrEmpty(images)) {
            Messages.showValidationError("You must add at least one image.");
            return false;
        }
        return true;
    }

    private void submitVerification() {
        Task task = Task.newOfType(345);
        DataList attachments = new DataList();
        for (int i = 0; i < images.size(); i++) {
            SelectedFile file = (SelectedFile) images.get(i);
            // Files are named Image1.jpg, Image2.jpg and so on from position plus one, in the same
            // order as on screen.
            attachments.add(FileUtils.createAttachmentInfo(file, "Image" + (i + 1) + ".jpg"));
        }
        // The task is submitted with the maximum date as its expiry.
        FuzzyDate neverExpires = FuzzyDate.maxValue();
        Patient patient = PatientCache.getBackgroundPatient();
        String msg = buildEvidenceMessage(patient);
        // The boolean result chooses between the sent dialog and the failure message. Only the
        // sent path finishes the screen, through VerificationSentAction.
        boolean sentTask = Task.submit(task, false, neverExpires, patient,
                "Not Started", msg, attachments,
                "Unassigned", "", "", "", organisation, null, null);
        String orgName = organisation.getName();
        if (sentTask) {
            String message = null;
            // Both branches follow a true result from submit; the online state only changes the
            // wording.
            if (Session2.getReferenceStore().isOnline()) {
                message = TranslationCalls.translateWithArg("Your identity verification is being sent to {0}.", orgName);
            } else {
                message = TranslationCalls.translateWithArg("Your identity verification will be sent to {0} when you are next online.", orgName);
            }
            Messages.showDialog(message, "", new VerificationSentAction(this));
        } else {
            Messages.showFormatted("There has been a problem sending your verification information to {0}. If this problem persists, please contact {0} directly.",
                    orgName);
        }
    }

    private String buildEvidenceMessage(Patient patient) {
        // The patient's suffix is used as the name in the task text.
        String name = patient.getSuffix();
        return TranslationCalls.translateWithArg("{0} has submitted identity evidence. Action this task to approve or reject the patient's verification.", name);
    }

    /**
     * Called from allowsBack and from VerificationSentAction, so onVerified can run on either
     * path.
     */
    final void runOnVerified() {
        ResultProducer.runIfNotNull(onVerified);
    }

    /**
     * Returns null when the session user has changed or there is no background patient. Otherwise
     * the first care episode whose registration value has every bit of 24576L set supplies the
     * organisation, and later matching episodes are ignored.
     */
    public static Organisation getOrganisationToVerifyWith() {
        if (Session2.isUserChanged()) {
            return null;
        }

        Patient patient = PatientCache.getBackgroundPatient();
        if (patient == null) {
            Log.debug("Null background patient? Not showing the ID verification screen because I don't know if they're already verified or not.");
            return null;
        }
        DataList patientPlanStatuses = patient.getPatientPlanStatuses();
        for (int i = 0; i < patientPlanStatuses.size(); i++) {
            CareEpisode psf = (CareEpisode) patientPlanStatuses.get(i);
            long reg = psf.getRegistrationType();
            // Registration flags that call for identity verification with this organisation
            if (MathUtils.hasAllBits(reg, 24576L)) {
                return psf.getOrganisation();
            }
        }
        return null;
    }

    /**
     * Builds the screen without pushing it or setting onVerified. Returns null when no
     * organisation needs verification.
     */
    public static IdentityVerificationScreen isReady() {
        IdentityVerificationScreen screen = null;
        Organisation organisation = getOrganisationToVerifyWith();
        if (organisation != null) {
            screen = new IdentityVerificationScreen();
            screen.organisation = organisation;
        }
        return screen;
    }

    /**
     * When no verification is needed the callback runs at once, so callers get the same
     * continuation either way.
     */
    public static void showIfRequired(Runnable onVerified) {
        Organisation necessaryOrg = getOrganisationToVerifyWith();
        if (necessaryOrg != null) {
            IdentityVerificationScreen verificationScreen = new IdentityVerificationScreen();
            verificationScreen.organisation = necessaryOrg;
            verificationScreen.onVerified = onVerified;
            ScreenNavigator.push(verificationScreen);
        } else {
            ResultProducer.runIfNotNull(onVerified);
        }
    }

    /**
     * When isDayFirstLocale is false the runnable runs with no check. Otherwise the same decision
     * as showIfRequired applies.
     */
    public static void showWhenOnline(Runnable runnable) {
        if (CountryConfig.isDayFirstLocale() == false) {
            ResultProducer.runIfNotNull(runnable);
            return;
        }
        showIfRequired(runnable);
    }
}
