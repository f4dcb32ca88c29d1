package app.clinical;

import java.util.Collection;

/**
 * Refresh job for appointment records. It cleans up patients outside the download window and tells
 * the owning clinician about updates.
 */
public abstract class RecordUpdateNotifier extends RefreshJob {

	@Override
	public abstract int getId();
	@Override
	public abstract int getTableId();

	@Override
	public abstract String getDescription();
	@Override
	public abstract String getIconName();
	
	@Override
	public EntityRequest getQuery() {
		// The query depends on the logged-on staff member, so one must be set.
		return findPatient(Session2.getStaffMember().getUniqueId());
	}

	public abstract EntityRequest findPatient(String userId);
	
	@Override
	public int getRetryCount() {
		return 3;
	}	

	/**
	 * Find all the records outside the download window and
	 * enqueue a patient cleanup job on the patient id
	 */
	@Override
	public void onBeforeRefresh(DataList records) {
		notifyUpdates(CollectionUtils.copy(records));
	}

	public static void notifyUpdates(DataList records) {
		// Does nothing unless patients are pre-downloaded.
		if(!PatientRetrievalReply.shouldPredownloadPatients()) {
			return;
		}

		IdSet uids = new IdSet();

		for(int i = 0, size = records.size() ; i < size; ++i) {
			PatientEvent apt = (PatientEvent) records.get(i);

			// Avoid submitting this multiple times
			String patientId = apt.getPatientUniqueId();
			// A patient is added once, on the first appointment that is both new and outside the
			// download window. Other appointments do not add the patient.
			if (!uids.contains(patientId)) {
				if(apt.isOutsideDownloadWindow() && apt.isNewRecord()) {
					uids.add(patientId);
				}
			}
		}

		// No cleanup job is queued for an empty set.
		if (!uids.isEmpty()) {
			PatientCache.cleanCachedPatients(uids.toList(), PatientCache.isReady());
		}
	}
	
	/**
	 *	Stores a notification telling the user that the given records have been updated. 
	 *
	 *	@param records the updated records
	 */	
	@Override
	public void sendUpdateNotification(DataList records) {
		DataList aptList = new DataList();
		for(int i = 0, size = records.size(); i < size; ++i) {
			// Every record must be a PatientEvent, or the cast throws.
			aptList.add((PatientEvent) records.get(i));
		}
		
		notifyRecordsUpdated(aptList);
	}		

	/**
	 *	Stores a notification telling the user that those of the given records
	 *	owned by the logged on user have been updated. 
	 *
	 *	@param aptList the updated records
	 */
	public void notifyRecordsUpdated(DataList aptList) {
		if(CollectionUtils.isEmpty((Collection) aptList)) {
			return;
		}
		
		// next filter for records whose owner is the user logged on
		DataList forLoggedOnUser = new DataList();		
		String apptTypeText = "";
		
		for(int i = 0, size = aptList.size() ; i < size; ++i) {
			PatientEvent apt = (PatientEvent) aptList.get(i);
			// The heading uses the display name of the last appointment in the list, including
			// ones the user does not own.
			apptTypeText = apt.getDisplayName();
			
			String loggedOnUser = Session2.getStaffMember().getUniqueId();
			String apptOwnerId = apt.getClinicianUniqueId();
			// Appointments with no clinician are skipped.
			if(apptOwnerId != null) {
				if(apptOwnerId.equals(loggedOnUser)) {
					forLoggedOnUser.add(apt);
				}
			}				
		}
		
		int size = forLoggedOnUser.size();
		if (CollectionUtils.isEmpty((Collection) forLoggedOnUser)) {
			return;
		}
				
		Notification notification = Notification.create();		
		notification.setType(1);
		
		StringBuffer text = new StringBuffer();
		text.append("<b>");
		text.append(HtmlText.escapeHtml(apptTypeText));
		text.append("s have been updated</b><br/>");
		
		for(int i = 0; i < size; ++i) {
			PatientEvent apt = (PatientEvent) forLoggedOnUser.get(i);
			String footerText = apt.getFooterText();
			FuzzyDate dt = apt.getDtEvent();
			String eventType = apt.getDisplayName().toLowerCase();

			// Footer and event type are escaped before they go into the HTML text.
			final String encodedFooterText = HtmlText.escapeHtml(footerText);
			final String encodedEventType = HtmlText.escapeHtml(eventType);

			// For example: "<br>The visit for <footer> at <date> has been updated."
			String description = "<br>The " + encodedEventType + " for " + encodedFooterText + " at " + dt
					+ " has been updated.";

			text.append(description);
		}
		
		notification.setText(text.toString());

		EntityDatabase.getInstance().save(notification);
	}
	
	@Override
	public boolean isAvailable() {
		// Runs only while online.
		return !Session2.isOfflineMode();
	}	

}
