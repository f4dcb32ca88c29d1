package app.clinical;

/**
 * Performs an audit on a patient.
 */
public interface AuditTarget {
	
    /**
     * Returns true if the patient can be audited.
     */
    public boolean canAudit(Patient patient);

    /**
     * Records the audit for this patient.
     */
    public void recordAudit(Patient patient);

    /**
     * Returns text describing this audit target.
     */
    public String getAuditDescription();

}
