package app.clinical;

import java.util.List;

/**
 * Back end that AppContext delegates to for the root cursor, record lookups and list building.
 */
public interface DataSource {
    public FuzzyDate getRoot();

    public List filterList(List list);

    public RecordCollection findByName(String name);

    public List listFor(ShortValued table);

    public ShortValued findByIndex(int index);

    public Record findByKey(long table, long key);

    public ExtendedList buildList(Patient detail, PatientEvaluation query, EvaluationState state);

    public void populate(Patient patient, ConsultationRow date, FuzzyDate updated, PatientEvaluation target, List items);

    /** The items a rule looks at for the patient, as buildList. */
    public default ExtendedList findItems(Patient detail, PatientEvaluation query, EvaluationState state) {
        return buildList(detail, query, state);
    }

    /** Evaluates a joined rule over the items, as populate. */
    public default void evaluateJoinedRule(Patient patient, ConsultationRow rule, FuzzyDate context, PatientEvaluation target, ExtendedList items) {
        populate(patient, rule, context, target, items);
    }
}
