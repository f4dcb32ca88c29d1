/*
 * Swing card summarising one patient: name, date of birth with age, joined notes, phone, formatted
 * reference number, and the saved, deducted and test-patient markers. setPatient and
 * showSelectPrompt clear the labels first, so a reused card shows nothing stale. The photo comes
 * from a shared icon cache keyed by the patient's unique id. On a cache miss the card asks the
 * patient for an image, and the ImageView callbacks set photoIcon and post a refresh task to the
 * Swing event thread. A click passes the patient to the controller, and hovering tints the content
 * panel.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.IconPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PatientCard extends BasePanel implements MouseListener, ImageView, DeletableContent {
    private static final int IMAGE_WIDTH = 128;
    private static final int CARD_HEIGHT = 170;
    /**
     * Scale applied to the saved and deducted status icons.
     */
    private static final double SCALE = 0.5;
    /**
     * The same photo size is used for the cache lookup, for caching a downloaded photo, and for
     * the photo's preferred size, so all three stay in step.
     */
    private static final int PHOTO_WIDTH = 64;
    private static final int PHOTO_HEIGHT = 85;
    /**
     * Shared by every card and loaded on first use by loadSearchIcon.
     */
    private static Icon searchIcon = null;
    /**
     * Receives clicks through attachComponent. When setPatient or showSelectPrompt get null, the
     * mouse listener is removed, so mouseClicked cannot run against that null.
     */
    private ComponentAttacher controller = null;
    private boolean deleteButtonVisible = true;
    private Patient patient = null;
    /**
     * Package-private so that PhotoRefreshTask and SearchIconRefreshTask can copy it into photo on
     * the event thread.
     */
    Icon photoIcon = null;

    public PatientCard() {
        super();
        // Any failure while building the card is logged instead of thrown, so the card is still
        // constructed, possibly without its icons or fonts.
        try {
            layoutComponents();
            setBorder(WidgetUtils.defaultBorder());
            saveIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Save.png", true, true, null, (float) SCALE, true));
            deductedIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Deducted.png", true, true, null, (float) SCALE, true));
            setFocusable(true);
            addMouseListener(this);
            contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            WidgetUtils.setFontStyleAndSize(nameLabel, 1, 16.0F);
            WidgetUtils.setFontSize((Component) ageGenderLabel, 16.0F);
            WidgetUtils.setFontSize((Component) notesArea, 11.0F);
            WidgetUtils.setFontSize((Component) phoneLabel, 11.0F);
            WidgetUtils.setFontSize((Component) referenceLabel, 16.0F);
            WidgetUtils.setFontStyleAndSize(testLabel, 1, 11.0F);
            detailsPanel.setOpaque(false);
            infoPanel.setOpaque(false);
            headerPanel.setOpaque(false);
            iconPanel.setOpaque(false);
        } catch (Throwable throwable) {
            Log.logException(throwable);
        }
    }

    /**
     * Java runs the field initializers below before the constructor body, so every panel and label
     * already exists when this runs. Nesting: the card holds contentPanel. Its north is
     * headerPanel, with the name centred and the status icons to the east. Its centre is
     * infoPanel, with the photo to the west and the details beside it.
     */
    private void layoutComponents() {
        setPreferredSize(new Dimension(300, 160));
        setLayout(new BorderLayout(0, 0));
        infoPanel.setLayout(new BorderLayout(20, 0));
        infoPanel.add(photo, BorderLayout.WEST);
        infoPanel.add(detailsPanel);
        detailsPanel.setLayout(detailsLayout);
        detailsPanel.add(referenceLabel);
        detailsPanel.add(ageGenderLabel);
        detailsPanel.add(notesArea);
        detailsPanel.add(phoneLabel);
        detailsPanel.add(testLabel);
        BaselineFlowLayout layout = new BaselineFlowLayout();
        iconPanel.setLayout(layout);
        iconPanel.add(deductedIcon);
        iconPanel.add(saveIcon);
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        headerPanel.setLayout(new BorderLayout(0, 0));
        headerPanel.add(nameLabel, BorderLayout.CENTER);
        headerPanel.add(iconPanel, BorderLayout.EAST);
        add(contentPanel);
        contentPanel.add(infoPanel, BorderLayout.CENTER);
    }

    /**
     * Package-private so that the refresh tasks can set its icon.
     */
    final IconPanel photo = new IconPanel();
    private final BasePanel detailsPanel = new BasePanel();
    private final BasePanel infoPanel = new BasePanel();
    private final LayoutSpec detailsLayout = new LayoutSpec(0, 0, 2, true, false);
    private final BasePanel headerPanel = new BasePanel();
    private final ReusableLabel nameLabel = new ReusableLabel();
    private final IconPanel saveIcon = new IconPanel();
    private final ReusableLabel ageGenderLabel = new ReusableLabel();
    private final ReusableLabel notesArea = new ReusableLabel();
    private final ReusableLabel referenceLabel = new ReusableLabel();
    private final ReusableLabel phoneLabel = new ReusableLabel();
    private final BasePanel contentPanel = new BasePanel();
    private final ReusableLabel testLabel = new ReusableLabel();
    private final BasePanel iconPanel = new BasePanel();
    private final IconPanel deductedIcon = new IconPanel();

    /**
     * Fields are cleared before the cache lookup, so a miss shows no stale photo while the image
     * is requested. A null listener removes the mouse listener, and this method never adds it
     * back.
     */
    public void setPatient(Patient value, ComponentAttacher listener) {
        controller = listener;
        patient = value;
        if (listener == null) {
            removeMouseListener(this);
        }
        clearFields();
        photoIcon = loadPhotoIcon();
        // On a cache miss, select asks the patient for an image. It arrives later through
        // setImageFromCachedDataAndRefresh or setImage.
        if (photoIcon == null) {
            select();
        }
        String nameText = value.getPersonName().getDisplayName();
        String dobText = DateTime2.ofDate(value.getDateOfBirth(), 1);
        String ageText = value.getAgeDescription();
        String notesText = DataList.join((Collection) value.getNotes().getItems(), ", ");
        String contactValue = value.getPreferredTelecom();
        // Only a non-empty number is formatted and prefixed with "Tel: "; an empty value is shown
        // as it is.
        if (!StringUtils.isEmpty(contactValue)) {
            String normalized = PhoneNumberFormatter.format(contactValue);
            contactValue = "Tel: " + normalized;
        }
        String referenceValue = value.getFormattedNhsNumber();
        boolean saveVisible = value.isSaved();
        boolean deductedVisible = value.isDeducted();
        photo.setIcon(photoIcon);
        photo.setPreferredSize(new Dimension(PHOTO_WIDTH, PHOTO_HEIGHT));
        nameLabel.setText(nameText);
        ageGenderLabel.setText(dobText + " (" + ageText + ")");
        notesArea.fitText(notesText, 180, 40.0);
        referenceLabel.setText(referenceValue);
        saveIcon.setVisible(saveVisible);
        phoneLabel.setText(contactValue);
        deductedIcon.setVisible(deductedVisible);
        // A patient who is not a test patient keeps the empty text and no icon, as set by
        // clearFields.
        if (value.isTestPatient()) {
            testLabel.setText("Test Patient");
            Icon testIcon = IconFactory.effectIcon("res\\windows\\statusBar\\", "TestPatient.png", false, false, null, 0.75f, true);
            testLabel.setIcon(testIcon);
        }
    }

    private Icon loadPhotoIcon() {
        return BookingMenuStep.getCachedIcon(patient.getUniqueId(), PHOTO_WIDTH, PHOTO_HEIGHT);
    }

    private void clearFields() {
        photo.setIcon((Icon) null);
        nameLabel.setText("");
        ageGenderLabel.setText("");
        notesArea.setText("");
        referenceLabel.setText("");
        testLabel.setText("");
        testLabel.setIcon((Icon) null);
        saveIcon.setVisible(false);
        deductedIcon.setVisible(false);
    }

    /**
     * A null patient hides the delete button and shows the select prompt. A ComponentPlacer is
     * accepted where a ComponentAttacher is expected, which is also what lets onDelete route
     * deletions to placeComponent.
     */
    public void setPatientOrEmpty(Patient value, ComponentPlacer listener) {
        // With a patient, the card stops taking clicks.
        if (value != null) {
            removeMouseListener(this);
            setPatient(value, listener);
        } else {
            setDeleteButtonVisible(false);
            showSelectPrompt(listener);
        }
    }

    /**
     * Leaves patient unchanged, so a later click passes whichever patient the card last held, or
     * null on a fresh card.
     */
    public void showSelectPrompt(ComponentAttacher listener) {
        controller = listener;
        if (listener == null) {
            removeMouseListener(this);
        }
        clearFields();
        setDeleteButtonVisible(false);
        nameLabel.setText("Select Patient");
        saveIcon.setVisible(false);
        deductedIcon.setVisible(false);
    }

    /**
     * Requires patient to be set. This card is the ImageView that receives the result.
     */
    public void select() {
        patient.requestImage(this);
    }

    private Icon loadSearchIcon() {
        if (searchIcon == null) {
            searchIcon = IconFactory.plainIcon("res\\windows\\homeScreen\\", "search.png");
        }
        return searchIcon;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Hands the patient and this card to the controller, then drops the hover tint. The parent
        // is repainted so the change becomes visible.
        controller.attachComponent(patient, this);
        contentPanel.setBackground(WidgetUtils.WHITE_COLOR);
        contentPanel.getParent().repaint();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Hovering tints the content panel mint and mouseExited restores white. Both repaint the
     * parent rather than only the panel.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        contentPanel.setBackground(WidgetUtils.MINT_COLOR);
        contentPanel.getParent().repaint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        contentPanel.setBackground(WidgetUtils.WHITE_COLOR);
        contentPanel.getParent().repaint();
    }

    /**
     * Builds the photo at the card's photo size and stores it in the shared cache under the
     * patient's id, so later cards find it. The Swing update is deferred to the event thread
     * through invokeLater.
     */
    @Override
    public void setImageFromCachedDataAndRefresh(BinaryDataSource source) {
        String key = patient.getUniqueId();
        photoIcon = IconFactory.iconForSized(source, new Dimension(PHOTO_WIDTH, PHOTO_HEIGHT));
        BookingMenuStep.cacheIcon(key, photoIcon, PHOTO_WIDTH, PHOTO_HEIGHT);
        SwingUtilities.invokeLater(new PhotoRefreshTask(this));
    }

    /**
     * Shows the shared search icon in place of a photo, again updating the component on the event
     * thread.
     */
    @Override
    public void setImage(String imagePath) {
        photoIcon = loadSearchIcon();
        SwingUtilities.invokeLater(new SearchIconRefreshTask(this));
    }

    @Override
    public boolean getDeleteButtonVisible() {
        return deleteButtonVisible;
    }

    public void setDeleteButtonVisible(boolean value) {
        deleteButtonVisible = value;
    }

    public ComponentAttacher getListener() {
        return controller;
    }

    public void setListener(ComponentAttacher value) {
        controller = value;
    }

    /**
     * A ComponentPlacer controller takes the card back through placeComponent. Any other
     * controller, or none, makes the patient remove itself with no completion callback.
     */
    @Override
    public void onDelete() {
        if (controller instanceof ComponentPlacer) {
            ((ComponentPlacer) controller).placeComponent(this);
        } else {
            patient.remove((Runnable) null);
        }
    }

    public Icon getPhotoIcon() {
        return photoIcon;
    }

    public Patient getPatient() {
        return patient;
    }
}
