package app.clinical;

class PatientAlertsAdapter extends ItemList<Toggleable, Object> {

    public PatientAlertsAdapter(MobileScreen screen) {
        super(screen);
    }

    /**
     * @see ItemList#getGhostText()
     */
    @Override
    public String getGhostText() {
        // Shown when the alert list is empty.
        return TranslationCalls.translate("There are no status alerts for this patient.");
    }

    /**
     * Item (row) to represent an alert.
     *
     * @param screen Screen builder to create the alert row.
     * @param num Placeholder parameter.
     * @return new row representing a status alert.
     */
    public PhotoCard createAlertRow(MobileScreen screen, int num) {
        PhotoCard alertDetail = new PhotoCard(screen, true, false, false, true);
        alertDetail.setImageSize(IconSize.MEDIUM);
        return alertDetail;
    }

    /** Render a status alert into a row. */
    public void bindAlert(PhotoCard item, ExtendedLabelSource summary) {
        // Icon, title and reason are stored in a status alert.
        String icon = summary.getQuaternaryText();
        String title = summary.getTitle();
        String reason = summary.getExtra();

        // Convert any HTML to plain text.
        title = HtmlRenderer.toPlainTextForDisplay(title);
        // Title and reason may both contain HTML, so both are flattened before display.
        reason = HtmlRenderer.toPlainTextForDisplay(reason);

        // Passes status_alert_default along with the icon for the image load.
        ImageFetchTask.loadImage(icon, item, "status_alert_default");

        item.setTitle(title);
        item.setSubtitle(reason);
    }

    @Override
    public void bindWidget(Toggleable representation, Object item) {
        // Every item set on this adapter must implement ExtendedLabelSource.
        bindAlert((PhotoCard)representation, (ExtendedLabelSource)item);
    }

    @Override
    public Toggleable createWidget(MobileScreen screen, int index) {
        return createAlertRow(screen, index);
    }
}
