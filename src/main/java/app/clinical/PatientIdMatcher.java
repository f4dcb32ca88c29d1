package app.clinical;

class PatientIdMatcher implements JobFilter {
    final String patientId;
    final SaveVisitReplyHandler handler;

    PatientIdMatcher(SaveVisitReplyHandler owner, String s) {

        this.handler = owner;
        this.patientId = s;

    }

    @Override
    public boolean matches(QueuedJob job) {
        // Exact, case-sensitive comparison of the job's getQueueName value with patientId.
        return job.getQueueName().equals(patientId);
    }
}
