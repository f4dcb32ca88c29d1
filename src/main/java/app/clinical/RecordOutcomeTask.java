/*
 * Background job that copies the page's selections into the event's contact outcome, then saves
 * the event and returns the save result as a Boolean. The operation status and administrative
 * category are passed as the String selected values of their chip entries.
 */
package app.clinical;

class RecordOutcomeTask implements Producer {
    final RecordOutcomePage page;

    RecordOutcomeTask(RecordOutcomePage page) {
        this.page = page;
    }

    public Boolean recordOutcome() {
        // Update contact outcome
        ContactOutcome contactOutcome = page.event.getContactOutcome();

        // Operation status
        String operationStatusValue = (String) page.operationStatus.getSelectedValue();

        // Administrative category
        String administrativeCategoryValue = (String) page.administrativeCategory.getSelectedValue();

        // Both chip groups are marked required on the page, and their values were read as Strings
        // just above.
        ContactOutcome.setFromEntities(
                contactOutcome,
                page.responsibleProfessional,
                page.treatmentCode,
                page.outcomeOfAttendance,
                operationStatusValue,
                administrativeCategoryValue,
                page.cancellationReason);

        // Save
        return SaveEntityJob.saveEntity(page.event);
    }

    @Override
    public Object produce() {
        return recordOutcome();
    }
}
