/*
 * Shows one pharmacy: a large pharmacy icon beside a column holding the name as a heading and rows
 * for address, phone and email. Each detail row is a small icon followed by a caption label. The
 * layout is built once in the constructor, and showPharmacy fills it from a Pharmacy. Because
 * showPharmacy sets every label on each call, it can be called again to show a different pharmacy.
 */
package app.clinical;

/**
 * Displays information about a pharmacy to the patient.
 */
public final class PharmacyDetailsPanel
extends CompoundWidgetBase
{
    public PharmacyDetailsPanel(final MobileScreen parentScreen)
    {
        super(parentScreen);
        prepareLayout();
    }//constructor


    @Override protected ActionableLayout buildLayout(final MobileScreen parentScreen)
    {
        DelegatingLayout row = parentScreen.newSectionLayout(Orientation.HORIZONTAL);
        row.setWeight(2);
        {
            row.add(parentScreen.newIconButtonWithImage(IconSize.LARGE, "pharmacy"), Alignment.START);

            final BoxLayout2 details = parentScreen.newFlexRow(Orientation.VERTICAL);
            row.add(details);
            {
                this.nameLabel = parentScreen.newStyledBodyLabel(0);
                this.nameLabel.setStyle(TextStyle.HEADING);
                details.add(this.nameLabel);

                // Only the address label is kept, not its row, because the address row is never
                // hidden; the phone and email rows are kept so showPharmacy can hide them.
                this.addressLabel = this.createDetailLabel(this.createDetailRow(details, "pharmacy_address"));

                this.phoneRow = this.createDetailRow(details, "pharmacy_phone");
                this.phoneLabel = this.createDetailLabel(phoneRow);

                this.emailRow = this.createDetailRow(details, "pharmacy_email");
                this.emailLabel = this.createDetailLabel(emailRow);
            }
        }
        return row;
    }//buildLayout()


    private StyledLabel nameLabel = null;
    private StyledLabel addressLabel = null;
    private BoxLayout2 phoneRow = null;
    private StyledLabel phoneLabel = null;
    private BoxLayout2 emailRow = null;
    private StyledLabel emailLabel = null;

    private StyledLabel createDetailLabel(final BoxLayout2 container)
    {
        StyledLabel lbl = this.getScreen().newStyledBodyLabel(0);
        lbl.setStyle(TextStyle.CAPTION_SUMMARY);
        container.add(lbl);
        return lbl;
    }//createDetailLabel()



    /**
     * The row is added to the container with its icon already in place before createDetailLabel
     * adds the label, so the icon always comes first.
     */
    private BoxLayout2 createDetailRow(final BoxLayout2 container, final String imageName)
    {
        final BoxLayout2 row = this.getScreen().newFlexRow(Orientation.HORIZONTAL);
        row.setWeight(2);
        {
            row.add(this.getScreen().newIconButtonWithImage(IconSize.SMALL, imageName), Alignment.START);
        }
        container.add(row);
        return row;
    }//createDetailRow()


    public void showPharmacy(final Pharmacy pharmacy)
    {
        String pharmacyName = pharmacy.getDisplayName();
        this.nameLabel.setText(pharmacyName);

        String address = pharmacy.getAddressText();
        // Distance text goes on a new line only when the pharmacy has a non-blank distance. The
        // result is the address, a CRLF, then getDistanceText().
        if (!StringUtils.isBlank(pharmacy.getDistance()))
        {
            String distanceText = pharmacy.getDistanceText();
            address = TempBuffers.concatAll(address, "\r\n", distanceText);
        }
        this.addressLabel.setText(address);

        String phone = pharmacy.getTelephone();
        // A blank phone or email hides its row. The label text is still set, so the label always
        // matches the pharmacy currently shown.
        this.phoneRow.setVisible(!StringUtils.isBlank(phone));
        this.phoneLabel.setText(phone);

        String email = pharmacy.getEmail();
        this.emailRow.setVisible(!StringUtils.isBlank(email));
        this.emailLabel.setText(email);
    }//showPharmacy()
}
