/*
 * Shows a patient header in a shaded row: the name, followed by the hospital number or, failing
 * that, the NHS number. Below it is a collapsible details panel with date of birth, age and sex,
 * NHS number, hospital number, a location description and a photo. The whole top row carries the
 * ToggleExpand action, which flips the details panel's visibility and swaps the expand icon.
 * bindPatient fills labels that createLayout creates, so it needs the layout to exist first.
 */
package app.clinical;

public class PatientBanner extends CompoundWidgetBase {

    private TextView nameLabel = null;
    private ImageView2 expandButton = null;
    private BoxLayout2 detailsPanel = null;

    private BoxLayout2 detailsColumn = null;

    private TextView ageSexLabel = null;
    private TextView nhsLabel = null;
    private TextView hospitalLabel = null;
    private TextView idLabel = null;
    private ImageView2 personIcon = null;

    private boolean initiallyExpanded = false;

    public PatientBanner(MobileScreen parentScreen, 
            boolean isInitiallyExpanded) {
        super(parentScreen);
        // Assigned before prepareLayout because createLayout reads it to choose the icon and the
        // initial visibility of the details panel.
        this.initiallyExpanded = isInitiallyExpanded;
        prepareLayout();
    }

    protected ActionableLayout createLayout(MobileScreen scr) {
        
        BoxLayout2 topRow = scr.newFlexRow(Orientation.VERTICAL);
        topRow.setBackground(Colours.SHADOW);
        topRow.setPadding(Spacing.MEDIUM, Spacing.SMALL, 
                Spacing.MEDIUM, Spacing.MEDIUM);
        topRow.setSpacing(Spacing.XSMALL);
        topRow.setStretch(1);
        // Tapping anywhere in the header row dispatches ToggleExpand to handleAction.
        topRow.setActionCommand("ToggleExpand");

        BoxLayout2 nameAndExpandRow = scr.newFlexRow(
                Orientation.HORIZONTAL);
        topRow.add(nameAndExpandRow);
        nameAndExpandRow.setStretch(1);

        nameLabel = scr.newStyledBodyLabel(0);
        nameLabel.setBold(true);
        nameAndExpandRow.add(nameLabel, Alignment.CENTRED);
        
        expandButton = scr.newStyledIconButton(
                expandIcon(initiallyExpanded), 
                IconSize.MEDIUM, IconTint.ACCENT);
        nameAndExpandRow.add(expandButton, Alignment.CENTRED);

        detailsPanel = scr.newFlexRow(Orientation.HORIZONTAL);
        detailsPanel.setStretch(1);

        // detailsColumn must exist before the createLabel calls below, since each label is added
        // to it.
        detailsColumn = scr.newFlexRow(Orientation.VERTICAL);
        detailsColumn.setSpacing(Spacing.XSMALL);
        detailsPanel.add(detailsColumn);

        // The order of these calls sets the top-to-bottom order of the detail lines. Only the NHS
        // and hospital lines are bold.
        ageSexLabel = createLabel(scr, false);
        nhsLabel = createLabel(scr, true);
        hospitalLabel = createLabel(scr, true);
        idLabel = createLabel(scr, false);

        personIcon = scr.newImageIconById(90, "person");
        detailsPanel.add(personIcon, Alignment.CENTRED);

        topRow.add(detailsPanel);
        // Visibility starts from the same flag used for the icon at 595, so the icon and the panel
        // agree.
        detailsPanel.setVisible(initiallyExpanded);

        return topRow;
    }

    private TextView createLabel(MobileScreen scr, 
            boolean bold) {
        TextView label = scr.newStyledBodyLabel(0);
        label.setBold(bold);
        detailsColumn.add(label);
        return label;
    }

    public void bindPatient(final Patient p) {

        String recId = p.getUniqueId();
        String name = p.getPatientName();
        String sex = p.getSex();
        String nhsNum = p.getNhsNumber();
        FuzzyDate dob = p.getDateOfBirth();
        String age = p.getAge();
        String hosp = p.getHospitalNumber();

        // Builds, for example with age "42" and sex "Female", the formatted date followed by "
        // (42) Female".
        String ageSex = DateTime2.format(dob, 1) + " (" + age + ") " + sex;
        // A null or empty number is replaced by a translated placeholder in the details lines; the
        // title below uses the raw values instead.
        String nhs = StringUtils.defaultIfEmpty(nhsNum, 
                TranslationCalls.translate("No NHS number"));
        String hospNum = StringUtils.defaultIfEmpty(hosp, 
                TranslationCalls.translate("No hospital number"));

        String id = ObservationUtil.describeLocations(recId);

        String title = name;

        // The title prefers the hospital number and falls back to the NHS number; when both are
        // empty it is the name alone. With hosp empty and nhsNum "123", the title becomes the name
        // plus ", 123".
        if (!(StringUtils.isNullOrEmpty(hosp))) {
            title += ", " + hosp;
        } else {
            if (!(StringUtils.isNullOrEmpty(nhsNum))) {
                title += ", " + nhsNum;
            }
        }

        nameLabel.setDisplayText(title);

        ageSexLabel.setText(ageSex);
        nhsLabel.setText(nhs);
        hospitalLabel.setText(hospNum);
        idLabel.setText(id);
        
        // The patient object loads its own image into the icon view.
        p.loadImage(personIcon); 
    }

    public boolean handleAction(String actionCommand) {
        if (actionCommand.equals("ToggleExpand")) {
            // The new state is derived from the panel's current visibility, so repeated taps
            // alternate between expanded and collapsed.
            boolean newVal = !detailsPanel.getVisible();
            detailsPanel.setVisible(newVal);
            expandButton.setImage(expandIcon(newVal));
            return true;
        } else return super.handleAction(actionCommand);
    }
    
    private String expandIcon(boolean expanded) {
        // An expanded panel shows the contract icon, and a collapsed one shows the expand icon.
        if (expanded) return "phoenix_contract";
        else return "phoenix_expand"; 
    }
    

}
