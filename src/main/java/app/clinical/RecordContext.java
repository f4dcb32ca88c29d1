/*
 * Carries a patient record together with the error and warning strings gathered while building it,
 * and shows them through Messages. The take methods return null instead of the record when any
 * error was added; completeAndAudit shows everything and then stores the record's unique id in
 * session preference 21 when there is a record.
 */
package app.clinical;

/**
 * Holds a patient record together with the warnings and errors collected
 * while preparing it.
 *
 */
public class RecordContext {

    private Patient record = null;

    /**
     * Warnings reported alongside the record.
     */
    private DataList warnings = new DataList();

    /**
     * Errors; if any are present the record is not returned.
     */
    private DataList errors = new DataList();
    
    
    public void setRecord(Patient record) {
		this.record = record;
	}

	/**
	 * Each error is shown on its own; if there is at least one error, the returned record is null
	 * even though the field still holds it.
	 */
	public Patient takeRecordReportingErrors() {
    	Patient record = this.record;
    	if (!CollectionUtils.isEmpty(errors)) {
    		record = null;
    		for (int i = 0, count = errors.size(); i < count; ++i) {
                String message = (String) errors.get(i);
    			Messages.showError(message);
    		}
    	}
    	return record;
    }
    
    /**
     * Errors are handled as in takeRecordReportingErrors, then all warnings are shown as one
     * warning, separated by two line breaks.
     */
    public Patient takeRecordReportingWarnings() {
    	Patient record = this.takeRecordReportingErrors();
    	if (!DataList.isNullOrEmpty(warnings)) {
    		String warningMessage = DataList.join(warnings,
    				StringUtils.LINE_BREAK + StringUtils.LINE_BREAK);
    		Messages.showWarning(warningMessage);
    	}
    	return record;
    }

    public boolean hasMessages() {
    	return !(CollectionUtils.isEmpty(errors) &&
				CollectionUtils.isEmpty(warnings));
    }
    
    public void reportErrors() {
    	if (!CollectionUtils.isEmpty(errors)) {
    		for (int i = 0, count = errors.size(); i < count; ++i) {
                String message = (String) errors.get(i);
    			Messages.showError(message);
    		}
    	}
    }
    
    /**
     * Like takeRecordReportingWarnings, but it returns nothing and uses reportWarning for the
     * joined warnings.
     */
    public void reportAll() {
    	this.reportErrors();
    	if (!DataList.isNullOrEmpty(warnings)) {
    		Messages.reportWarning(
    				DataList.join(warnings,
    				StringUtils.LINE_BREAK + StringUtils.LINE_BREAK));
    	}
    }

	/**
	 * Unlike the take methods, this returns the record even when errors were reported.
	 */
	public Patient completeAndAudit() {
		Patient record = getRecord();
		this.reportAll();
		if (record != null) {
			Preference pref =
					Session2.getPreference(21L);
			pref.setString(record.getUniqueId());
			Session2.savePreference(pref);
		}
		return record;
	}

	public Patient getRecord() {
		return record;
	}

	public DataList getWarnings() {
		return warnings;
	}

	public void addWarning(String warning) {
		this.warnings.add(warning);
	}

	public DataList getErrors() {
		return errors;
	}

	public void addError(String error) {
		this.errors.add(error);
	}
    
}
