/*
 * Maps a patient scoring group item score to its unique id. DiagnosisScore passes itself as owner
 * and uses this mapping to match its patientItemScoreId.
 */
package app.clinical;

class ScoredEntityIdFunction extends Transformer {
    final DiagnosisScore owner;

    ScoredEntityIdFunction(DiagnosisScore owner) {
        this.owner = owner;
    }

    public String id(PatientScoringGroupItemScore o) {
        return o.getUniqueId();
    }

    @Override
    public Object transform(Object o) {
        PatientScoringGroupItemScore s = (PatientScoringGroupItemScore) o;
        return id(s);
    }
}
