package app.clinical;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * Relationship card used to show a summary of a patients relationship. The card
 * is shown with three panels that contain: Name, age, NHS number and whether an
 * interpreter is required. Contact order, usual contact arrangement and
 * address of relation. All phone, email and fax details.
 *
 */
public class RelationshipSummaryPanel extends BasePanel implements MouseListener, DeletableContent {

    /**
     * Set by setPatient. populate methods, mouseClicked and onDelete all read it, so setPatient
     * must run before any of them.
     */
    private Relationship patient = null;
    /**
     * Null until setListener is called. onDelete uses it after the relationship is ended, so it
     * must be set before a delete.
     */
    private RelationshipListPanel listener = null;

    // Private strings for images for different text components of patient's
    // contact details.
    private static final String homePhoneIcon = "homePhone.png";
    private static final String workPhoneIcon = "workPhone.png";
    private static final String mobilePhoneIcon = "mobilePhone.png";
    private static final String emailIcon = "email.png";
    private static final String faxIcon = "fax.png";
    

    public RelationshipSummaryPanel() {
        buildLayout();
        addMouseListener(this);
        // Fonts are applied after buildLayout, once the labels are in place.
        setupFonts();
    }

    private void setupFonts() {
        WidgetUtils.setFontStyle((Component) nameLabel, Font.BOLD);
        WidgetUtils.setFontSize((Component) nameLabel, 16f);

        WidgetUtils.setFontSize((Component) iconLabel, 16f);
    }

    private void buildLayout() {
        // Border for container panel.
        this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
                WidgetUtils.BORDER_COLOR));
        // One row of three equal columns, filled in the add order below: identity, contact,
        // address.
        this.setLayout(new GridLayout(1, 3));
        this.add(identityPanel);
        this.add(contactPanel);
        this.add(addressPanel);

        // Layout managers for three column classes.
        identityPanel.setLayout(new ColumnWrapLayout());
        contactPanel.setLayout(new ColumnWrapLayout());
        addressPanel.setLayout(new ColumnWrapLayout());

        // Identity panel
        identityPanel.add(nameLabel);
        identityPanel.add(iconLabel);

        // Address panel.
        addressPanel.add(contactsPanel);
        ColumnWrapLayout contactsLayout = new ColumnWrapLayout();
        // Zero gaps so successive phone, email and fax rows stack with no space between them.
        contactsLayout.setVerticalGap(0);
        contactsLayout.setHorizontalGap(0);
        contactsPanel.setLayout(contactsLayout);
    }
    // Three panels for displaying the main types of information.
    private final BasePanel identityPanel = new BasePanel();
    private final BasePanel contactPanel = new BasePanel();
    private final BasePanel addressPanel = new BasePanel();
    // Name of the related person, and a label showing gender and age.
    private final ReusableLabel nameLabel = new ReusableLabel();
    private final ReusableLabel iconLabel = new ReusableLabel();
    private final ReusableLabel contactTextLabel = new ReusableLabel();
    // Contact icons and details.
    private final BasePanel contactsPanel = new BasePanel();

    /**
     * Stores the relationship for deletion and other purposes and populates the
     * cell with its local variables.
     *
     * @param pat relationship to store as local variable for this list.
     */
    public void setPatient(Relationship pat) {
        // The populate methods append rows and never clear old ones, so a second call adds a
        // second set of rows.
        patient = pat;
        populateIdentity();
        populateContact();
        populateContactDetails();
    }

    /**
     * Sets name, gender and age, NHS number and interpreter details depending
     * on values for the relationship in the data.
     */
    private void populateIdentity() {
        String personName = patient.getPerson().getName();
        String relType = patient.getRelationshipTypeName();

        // The name is escaped because the label text is HTML; characters such as < or & in it are
        // then shown as text, not read as markup.
        String escapedName = HtmlText.escapeHtml(personName);
        String nameString = "<HTML>" + escapedName + " (" + relType + ")</HTML>";
        nameLabel.setText(nameString);
        nameLabel.layoutForWidth(250);

        String gender = patient.getGender(); // 'M' (male), 'F' (female)
        Icon genderIcon = null;
        // getGender must not return null here. Any value other than "M" or "F" leaves the icon
        // label without an icon.
        if (gender.equals("M")) {
            genderIcon = IconFactory.scaledIcon("res\\windows\\misc\\", "male.png", 0.5f);
        } else if (gender.equals("F")) {
            genderIcon = IconFactory.scaledIcon("res\\windows\\misc\\", "female.png", 0.5f);
        }
        if (genderIcon != null) {
            iconLabel.setIcon(genderIcon);
        }

        FuzzyDate dob = patient.getDob();
        // Age is shown only for a full date of birth; a missing, unset or partial date leaves the
        // age text off.
        if (dob != null && !(dob.isUnset() || dob.isPartial())) {
            String ageString = FuzzyDate.formatAge(dob, FuzzyDate.maxValue());
            iconLabel.setText(ageString);
        }
        
        String nhsNumber = patient.getNhsNumber();
        if (!StringUtils.isEmpty(nhsNumber)) {
        	nhsNumber = StringUtils.formatNhsNumber(nhsNumber);
            addLabeledRow(identityPanel, "NHS Number", nhsNumber);
        }
        
        if (patient.isInterpreterRequired()) {
            String interpreterName = patient.getLanguageName();
            if (!StringUtils.isEmpty(interpreterName)) {
                // Strip the "Main spoken language " prefix from the language name.
                interpreterName = interpreterName.replaceFirst("Main spoken language ", "");
                addLabeledRow(identityPanel, "Interpreter required", interpreterName);
            } else {
                addLabeledRow(identityPanel, "Interpreter required", "unknown language");
            }
        }
    }

    /**
     * Adds a labelled field to a patient summary panel.
     *
     * @param labelledPanel to add the labelled field to.
     * @param fieldDescription to add before,
     * @param fieldValue value to show.
     */
    private void addLabeledRow(BasePanel labelledPanel, String fieldDescription, String fieldValue) {
        BasePanel labelledRow = new BasePanel();
        labelledRow.setLayout(new BorderLayout());
        ReusableLabel usualContactLabel = new ReusableLabel();
        ReusableLabel fieldLabel = new ReusableLabel();
        labelledRow.add(usualContactLabel, BorderLayout.WEST);
        labelledRow.add(fieldLabel, BorderLayout.CENTER);
        // With an empty description the prefix label stays blank, but the value is still shown.
        if (!StringUtils.isEmpty(fieldDescription)) {
            usualContactLabel.setText(fieldDescription + ": ");
            usualContactLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
        }
        fieldLabel.setText(fieldValue);
        labelledPanel.add(labelledRow);
    }

    /**
     * Create contact details panel upper section which is contact method order
     * and usual contact method.
     */
    private void populateContact() {
        String usualContact = patient.getContactMethod();
        long contactOrder = patient.getContactOrder();
        String prefContactTime = patient.getPrefContactTime();
        // A contact order of zero or below gets no row.
        if (contactOrder > 0) {
            addLabeledRow(contactPanel, "Contact order", "" + contactOrder);
        }
        if (!StringUtils.isEmpty(usualContact)) {
            addLabeledRow(contactPanel, "Contact method", usualContact);
        }
        if (!StringUtils.isEmpty(prefContactTime)) {
            addLabeledRow(contactPanel, "Contact times", prefContactTime);
        }
        // Set contact address
        DataList addFields = patient.getAddress().getLines(false);

        // An organisation name, if any, is shown before the address lines.
        String orgName = patient.getOrgName();
        // Inserted at index 0 so the organisation is the first wrapped line, e.g. lines [a, b]
        // become [org, a, b].
        if (!StringUtils.isEmpty(orgName)) {
            addFields.add(0, orgName);
        }
        String addString = WidgetUtils.wrapToHtml(addFields, contactTextLabel, 200);
        contactTextLabel.setText(addString);
        contactPanel.add(contactTextLabel);
    }

    /**
     * Create contact details section which is phone numbers, email and fax.
     */
    private void populateContactDetails() {
        String homePhone = patient.getHomePhone();
        String workPhone = patient.getWorkPhone();
        String mobPhone = patient.getMobPhone();
        String email = patient.getEmail();
        String fax = patient.getFax();
        addContactRow(homePhone, homePhoneIcon);
        addContactRow(workPhone, workPhoneIcon);
        addContactRow(mobPhone, mobilePhoneIcon);
        addContactRow(email, emailIcon);
        addContactRow(fax, faxIcon);
    }

    /**
     * Adds an icon with the value of the row. If no value is supplied then no
     * icon is placed in the panel.
     *
     * @param fieldValue to attach to the icon.
     * @param icon that provides identification of value.
     */
    private void addContactRow(String fieldValue, String icon) {
        if (!StringUtils.isEmpty(fieldValue)) {
            // This local panel hides the contactPanel field. Each row is added to contactsPanel,
            // not to the second column.
            BasePanel contactPanel = new BasePanel();
            contactPanel.setLayout(new BorderLayout(0, 0));
            ReusableLabel iconLabel = new ReusableLabel();
            iconLabel.setIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\",
                    icon, 0.5f));
            contactPanel.add(iconLabel, BorderLayout.WEST);
            ReusableLabel valueLabel = new ReusableLabel();
            // Email addresses are shown as given; every other value, fax included, goes through
            // phone number formatting.
            if (!icon.equals(emailIcon)) {
                fieldValue = StringUtils.formatPhoneNumber(fieldValue);
            }
            valueLabel.setText(fieldValue);
            contactPanel.add(valueLabel, BorderLayout.CENTER);
            contactsPanel.add(contactPanel);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        RelationshipDetailPanel detailPanel = new RelationshipDetailPanel();
        detailPanel.setRelationship(patient);
        // A click anywhere on the card opens the detail screen for the stored relationship.
        MainWindow.getVxScreen().openScreen((RecordScreen) detailPanel);
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Implements deletable interface.
     *
     * @return whether the delete button should be shown.
     */
    @Override
    public boolean getDeleteButtonVisible() {
        // Always true, so every card offers delete.
        return true;
    }

    /**
     * Implements deletable interface. Closes this relationship.
     */
    @Override
    public void onDelete() {
        // Do nothing if the relationship was not ended.
        if (patient.endRelationship() == false) {
            return;
        }
        // Remove this relationship from the display of the relationship list.
        listener.removeRelationshipCell(this);
    }

    public void setListener(RelationshipListPanel parRelList) {
        listener = parRelList;
    }
}
