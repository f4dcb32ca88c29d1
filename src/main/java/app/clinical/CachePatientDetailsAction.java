/*
 * Background job that gathers patient unique ids from refreshed entities and asks
 * PatientDetailsCache to validate them. The accept callback leads to queuePatientIds, which
 * collects the ids and puts the job on JobQueue. The queue later calls execute. saveState and
 * loadState store the id set as one comma-joined attribute, so a job held in the queue keeps its
 * ids.
 */
package app.clinical;

import static app.clinical.DataList.join;
import static app.clinical.StringUtils.splitToStringSet;

public class CachePatientDetailsAction extends GenericUploadTask implements Callback, ProtocolConstants3 {

    private DelimitedSet uniqueIds = new DelimitedSet();

    public void queuePatientIds(DataList entities) {
        // Entities that aren't a NameProvider are only logged, and records that aren't new are
        // skipped. The job is enqueued even when no id was added.
        for (int i = 0; i < entities.size(); i++) {
            Refreshable3 entity = (Refreshable3) entities.get(i);
            if (!(entity instanceof NameProvider)) {
                Log.debug("Trying to cache patient details for an entity that doesn't have a patient uid");
            } else if (entity.isNewRecord()) {
                String patientUid = entity.getPatientUniqueId();
                uniqueIds.add(patientUid);
            }
        }
        JobQueue.getInstance().enqueue(this);
    }

    @Override
    public String getQueueName() {
        // The name depends on the set's hash, so jobs holding different id sets get different
        // queue names.
        return "PxPostRefreshActionCachePatientDetails" + uniqueIds.hashCode();
    }

    @Override
    public int execute() {
        ServerCallResult response = PatientDetailsCache.validatePatients(uniqueIds.toList());

        if (response != null && !response.isSuccess()) {
            // Returns 1 only for a failed response flagged for retry. A null response, a success
            // or any other failure returns 0.
            if (response.isRetryStatus()) {
                return 1;
            } else {
                Log.info(join(uniqueIds, ", "));
                Log.info("Response status code: " + response.getStatus());
                Log.debug("Failed to cache details for patients.");
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void saveState(XmlTag rootTag) {
        rootTag.setAttribute("UniqueIdsList", join(uniqueIds, ","));
    }

    @Override
    public void loadState(XmlTag rootTag) {
        // Replaces the set made by the field initialiser with the one parsed from the saved
        // attribute.
        uniqueIds = splitToStringSet(rootTag.getAttribute("UniqueIdsList"), ",");
    }

    @Override
    public int getId() {
        return 257;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getProgressText() {
        return "Caching patient details";
    }

    @Override
    public void accept(Object arg) {
        queuePatientIds((DataList) arg);
    }
}
