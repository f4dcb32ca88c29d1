/*
 * Handles the answer to a privacy-change prompt on EventDetailsScreen. Accepting makes the current
 * privacy setting the new baseline; rejecting restores the baseline and resets the field. Both
 * answers clear the prompt-shown flag.
 */
package app.clinical;

class DateFiltersConfirmListener implements ShareDecision {
    final EventDetailsScreen page;

    DateFiltersConfirmListener(EventDetailsScreen page) {
        this.page = page;
    }

    public void accept() {
        page.originalPrivacy = page.privacySetting;
        page.privacyPromptShown = false;
    }

    public void reject() {
        // Restore original privacy setting
        page.privacySetting = page.originalPrivacy;
        page.privacyField.reset();
        page.privacyPromptShown = false;
    }
}
