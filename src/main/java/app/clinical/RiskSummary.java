/*
 * Holds who ended a patient's risk summary and when, in two attributes. findOpen scans the
 * patient's risk summaries in list order. It returns the first one whose end stamp has no date, or
 * null when the list is empty or every summary has ended.
 */
package app.clinical;

public class RiskSummary extends AbstractClinicalEntry {
    /**
     * Starts empty, so a new summary counts as open to findOpen.
     */
    private StaffDateValue riskEnded = StaffDateValue.empty();

    @Override
    public void writeFields(XmlTag xml, boolean reduced) {
        riskEnded.saveFields(xml, "RiskSummaryEndedWho", "RiskSummaryEndedWhen");
    }

    @Override
    public void readFields(XmlTag xml) {
        riskEnded.loadFields(xml, "RiskSummaryEndedWho", "RiskSummaryEndedWhen");
    }

    @Override
    public String getTagName() {
        return "RiskSummary";
    }

    @Override
    public UniqueEntity newInstance() {
        return new RiskSummary();
    }

    public StaffDateValue getRiskEnded() {
        return riskEnded;
    }

    public void setRiskEnded(StaffDateValue riskEnded) {
        this.riskEnded = riskEnded;
    }

    public static RiskSummary findOpen(Patient p) {
        // Return the one that doesn't have an end date.
        DataList list = p.getRiskSummaries();

        for (int i = 0; i < list.size(); i++) {
            RiskSummary record = (RiskSummary) list.get(i);
            if (!record.getRiskEnded().hasDate()) {
                return record;
            }
        }

        return null;
    }
}
