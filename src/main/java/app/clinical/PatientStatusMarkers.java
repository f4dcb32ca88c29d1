/*
 * Keeps a patient's status alerts as StatusAlert child tags of one XML record and tracks which
 * patients' alerts are still being fetched. readFields rebuilds the list from the children named
 * by StatusAlert.STATUS_ALERT_TAG, and writeFields writes each alert back as a child. A static set
 * shared across threads is filled by addMissingAlertPatient, which also queues a background
 * retrieval task, and is cleared for a patient by removeMissingAlert once a stored record is
 * found; hasMissingAlert only reads it.
 */
package app.clinical;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PatientStatusMarkers extends StorableEntity
{

    private static final String PATIENT_STATUS_MARKERS_TAG = "PatientStatusMarkers";
    /**
     * Stays null until readFields fills it, so writeFields and getStatusAlerts depend on a prior
     * read.
     */
    private DataList statusAlerts = null;

    /**
     * Unique ids of patients whose alerts are pending; backed by a ConcurrentHashMap so it can be
     * added to and removed from across threads.
     */
    private static Set patientsWithMissingAlerts = Collections.newSetFromMap( new ConcurrentHashMap<>());

    @Override
    public void writeFields(XmlTag tag, boolean full)
    {
        int count = statusAlerts.size();

        for (int i = 0; i < count; i++)
        {
            StatusAlert alert = (StatusAlert) statusAlerts.get(i);

            tag.addChild(alert.toRecord(false));
        }
    }

    @Override
    public void readFields(XmlTag tag)
    {
        DataList childTags = tag.getChildrenByName(StatusAlert.STATUS_ALERT_TAG);

        int tagCount = childTags.size();
        statusAlerts = new DataList(tagCount);

        for (int i = 0; i < tagCount; i++)
        {
            XmlTag alertTag = (XmlTag) childTags.get(i);

            StatusAlert statusAlert = new StatusAlert();

            statusAlert.fromData(alertTag);

            statusAlerts.add(statusAlert);

        }
    }

    @Override
    public int getTypeId()
    {
        // Type id 55 is the same id the static methods pass to findEntity to look up a patient's
        // markers.
        return 55;
    }

    @Override
    public DataList getStorableFields()
    {
        // TODO: what fields do we want to store?
        return new DataList();
    }

    @Override
    public String getTagName()
    {
        return PATIENT_STATUS_MARKERS_TAG;
    }

    @Override
    public BaseRecord2 newInstance()
    {
        return new PatientStatusMarkers();
    }

    public DataList getStatusAlerts()
    {
        return statusAlerts;
    }

    public static void addMissingAlertPatient(Patient patient)
    {
        String patientUniqueId = patient.getUniqueId();

        // Markers are looked up under type 55, keyed by the patient's unique id.
        PatientStatusMarkers statusMarkers = (PatientStatusMarkers) EntityDatabase.getInstance().findEntity(55, patientUniqueId);

        // A stored record cached no earlier than the patient is current, so nothing is marked or
        // queued; a missing or older record marks the patient and queues a fetch.
        if (statusMarkers != null && !statusMarkers.getDtCached().isBefore(patient.getDtCached()))
        {
            return;
        }

        patientsWithMissingAlerts.add(patientUniqueId);
        PatientStatusAlertTask retrieveStatusMarkerTask = new PatientStatusAlertTask(patientUniqueId);
        BackgroundJobs.jobQueue().enqueue(retrieveStatusMarkerTask);
    }

    public static boolean hasMissingAlert(String patientUniqueId)
    {
        return patientsWithMissingAlerts.contains(patientUniqueId);
    }

    public static void removeMissingAlert(String patientUniqueId)
    {
        // The mark is cleared only when the record is now in the database; otherwise the patient
        // stays in the missing set.
        PatientStatusMarkers statusMarkers = (PatientStatusMarkers) EntityDatabase.getInstance().findEntity(55, patientUniqueId);

        if(statusMarkers == null)
        {
            Log.debug("Null PatientStatusMarkers for patient " + patientUniqueId + " after successful retrieval - will continue to show missing alerts icon on patient overview screen");
            return;
        }

        patientsWithMissingAlerts.remove(patientUniqueId);
        EntityDatabase.getInstance().notifyChanged(statusMarkers);
    }
}
