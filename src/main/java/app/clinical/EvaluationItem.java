/*
 * Holds one evaluation step. The step is either a rule row with its matching items, or a
 * consultation group carried with a sub-query or alone as a sub-item. It also records whether the
 * step was valid.
 */
package app.clinical;

import java.util.List;

public final class EvaluationItem {
    private boolean valid = false;
    private ConsultationRow entry = null;
    private ConsultationGroup item = null;
    private ConsultationGroup subItem = null;
    private List items = null;
    private PatientEvaluation subQuery = null;

    public EvaluationItem(ConsultationRow entry, boolean valid) {
        this(entry, null, valid);
    }

    public EvaluationItem(ConsultationRow entry, List items, boolean valid) {
        this.entry = entry;
        this.items = items;
        this.valid = valid;
    }

    /**
     * Fills item and subQuery; the two-argument group constructor fills subItem instead, so each
     * constructor sets only one group field and leaves the other null.
     */
    public EvaluationItem(ConsultationGroup item, PatientEvaluation subQuery, boolean valid) {
        this.item = item;
        this.subQuery = subQuery;
        this.valid = valid;
    }

    public EvaluationItem(ConsultationGroup temp, boolean valid) {
        this.subItem = temp;
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public ConsultationRow getEntry() {
        return entry;
    }

    public ConsultationGroup getItem() {
        return item;
    }

    public ConsultationGroup getSubItem() {
        return subItem;
    }

    public List getItems() {
        return items;
    }

    public PatientEvaluation getSubQuery() {
        return subQuery;
    }
}
