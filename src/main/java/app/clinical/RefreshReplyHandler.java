/*
 * Processes a refresh reply for a given tag. When Status is 101, it splits the children into
 * Patient records and refreshable entities and links each entity to its patient. It then checks
 * reference data, templates and patient details before saving the entities. requestedUniqueIds is
 * the caller's list and is emptied as ids arrive, so any ids left afterwards are logged as not
 * returned. isSuccessful and isRefreshFailed report the outcome; any other status leaves
 * refreshFailed false.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

public class RefreshReplyHandler implements ReplyHandler {

    private DataList results = null;
    private HashMap patientsByUid = null;
    private String tagName = null;
    private DataList requestedUniqueIds = null;
    private boolean successful = false;
    private boolean refreshFailed = false;

    public RefreshReplyHandler(String tagName, DataList requestedUniqueIds) {
        this.tagName = tagName;
        this.requestedUniqueIds = requestedUniqueIds;
    }

    @Override
    public void handleReply(XmlTag reply) {
        successful = reply.getIntAttribute("Status") == 101;

        if (successful) {
            patientsByUid = new HashMap();
            DataList refreshables = new DataList();
            // The entity type comes from the reply's tag name and applies to every child that is
            // not a Patient.
            int requestType = RequestNames.typeOfRequest(reply.getTagName());

            DataList children = reply.getChildren2();
            for (int i = 0; i < children.size(); i++) {
                XmlTag child = (XmlTag) children.get(i);

                // Patient children may appear anywhere among the entities. Linking waits until
                // this loop ends, so their position does not matter.
                if (child.getTagName().equals("Patient")) {
                    Patient patient = new Patient();
                    patient.fromData(child);
                    patient.setFullyLoaded(false);
                    patient.setThinMode(true);
                    String uniqueId = patient.getUniqueId();
                    patientsByUid.put(uniqueId, patient);

                } else {
                    String uid = child.getAttribute("UniqueId");
                    requestedUniqueIds.remove(uid);

                    boolean found = false;
                    // Only type 5 is checked against the database, and an existing entity of that
                    // type is skipped. For any other type, every child is created.
                    if (isRefreshableType(requestType)) {
                        found = EntityDatabase.getInstance().entityExists(requestType, uid);
                    }
                    
                    if (!found) {
                        Refreshable3 entity = (Refreshable3) EntityDatabase.createEntity(requestType);
                        entity.fromData(child);
                        refreshables.add(entity);

                        if (entity instanceof PrunitChoice) {
                            PrunitChoice choice = (PrunitChoice) entity;
                            // Caching happens here, before the checks and the save below.
                            PrunitChoice.cacheIfTracked(choice);

                            if (choice.getName() == null) {
                                DiagnosticLog.logWithHeader("Null name on prunitchoice!");
                            }
                        }
                    }
                }
            }

            StringList ids = new StringList();
            for (int i = 0; i < refreshables.size(); i++) {
                Refreshable3 entity = (Refreshable3) refreshables.get(i);
                String uid = entity.getPatientUniqueId();

                // An entity with a blank patient id is left unlinked and adds nothing to ids. An
                // id with no matching Patient child makes setPatient receive null.
                if (!StringUtils.isBlank(uid)) {
                    entity.setPatient((Patient) patientsByUid.get(uid));
                    ids.add(uid);
                }
            }

            if (!DataList.isNullOrEmpty(requestedUniqueIds)) {
                DiagnosticLog.logWithHeader("Asked the server for the following UIDs for [" + tagName + "] but it didn't send them back:");
                DataList.dump(requestedUniqueIds);
                DiagnosticLog.logErrorMessage("Server didn't give me my refreshes for some unique ids");
            }
            
            // The patients sent with the entities are the details the check below looks for.
            PatientDetailsCache.storeDetails(new DataList(patientsByUid.values()));
            // If any check fails, the refresh is marked failed and the method returns before
            // saving. Nothing from this reply is written and no timing is logged.
            if (!ReferenceDataLinker.checkEntities(refreshables)
                || !ReferencedTemplateCacheTask.cacheTemplates(refreshables)
                || !PatientDetailsCache.isValid(ids)) {

                successful = false;
                refreshFailed = true;
                return;
            }

            long currentTimeMillis = System.currentTimeMillis();
            // A failed save is logged and the refresh is reported as failed.
            if (!CollectionUtils.isEmpty((Collection) refreshables) && !EntityDatabase.getInstance().saveEntities(refreshables)) {
                DiagnosticLog.logErrorMessage("Failed to save refreshables " + refreshables);
                successful = false;
                refreshFailed = true;
            }
            // Timing is logged even when the save failed.
            RefreshJob.logInsertTiming(currentTimeMillis, requestType, refreshables);
        }
    }
    
    
    private boolean isRefreshableType(int requestType){
        if (requestType == 5){
            return true;
        }
        return false;
    }


    public DataList getResults() {
        return results;
    }


    public void setResults(DataList results) {
        this.results = results;
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public String getTagName() {
        return tagName;
    }

    public boolean isSuccessful() {
        return successful;
    }


    public boolean isRefreshFailed() {
        return refreshFailed;
    }
}
