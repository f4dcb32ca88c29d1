/*
 * Producer that runs PatientCache.finishPatientSync with the parent runnable's patient and save
 * flag, and returns the outcome as a Boolean.
 */
package app.clinical;

class FinishPatientCallable implements Producer {
	final PatientFinishRunnable parent;
	FinishPatientCallable(PatientFinishRunnable parent) {
		this.parent = parent;
	}

	public Boolean runFinish() {
		return Boolean.valueOf(PatientCache.finishPatientSync(parent.patient, parent.save));
	}

    @Override
    public Object produce() {
        return runFinish();
    }
}
