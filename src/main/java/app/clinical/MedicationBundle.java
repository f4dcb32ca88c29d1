/*
 * Holds a patient's medication data split into course records, repeat templates, change requests,
 * request headers and prescriptions, each in its own list. fromBundle builds one from a server XML
 * tag. Each Event child is attached to the patient's matching care episode and its child tags are
 * sorted into lists by tag name. Prescription tags are then read, with Organisation tags indexed
 * by id. addRequests adds new change requests under fresh headers for the background patient, and
 * the find methods look entries up by id with linear scans.
 */
package app.clinical;

/**
 * 
 * A container of drugs, drug templates, change requests, prescription request
 * headers and prescriptions.
 *
 */
public class MedicationBundle implements ProtocolConstants3 {

    private DataList               drugs                     = new DataList();
    private DataList               drugTemplates             = new DataList();
    private DataList               changeRequests            = new DataList();

    /**
     * prescription request headers referenced by the change requests
     */
    private DataList               prescriptionRequestHeaders= new DataList();

    /**
     * prescriptions
     */
    private DataList               prescriptions             = new DataList();

    public static MedicationBundle fromBundle(XmlTag tag, Patient patient) {
        MedicationBundle result = new MedicationBundle();

        // Indexes every entity of the patient by unique id, so each event's care episode id can be
        // resolved below.
        KeyValueMap patientIndex = KeyValueMap.indexBy(patient.getAllEntities(),
                UniqueEntity.UNIQUE_ID_MAPPER);

        DataList eventTags = tag.getChildrenByName("Event");

        for (int i = 0; i < eventTags.size(); i++) {
            XmlTag eventTag = (XmlTag) eventTags.get(i);

            Event event = new Event(
                    patient);
            event.fromData(eventTag);

            CareEpisode ce = (CareEpisode) patientIndex.get(event
                    .getCareEpisodeId());

            // An event whose care episode id is not in the patient index is skipped, along with
            // every entity it recorded.
            if (ce != null) {
                event.setCareEpisode(ce);

                // each child tag is an entity recorded by the event
                DataList children = eventTag.getChildren2();
                for (int j = 0; j < children.size(); j++) {
                    result.addEntity(event, (XmlTag) children.get(j));
                }
            }
        }

        /*
         * prescription data
         */
        KeyValueMap orgIndex = buildOrganisationMap(tag);

        // Collected locally and assigned at the end, replacing the empty list the new bundle
        // started with.
        DataList prescriptions = new DataList();

        DataList presTags = tag.getChildrenByName("Prescription");
        for (int pi = 0; pi < presTags.size(); pi++) {
            XmlTag presTag = (XmlTag) presTags.get(pi);

            Prescription presc = new Prescription();
            presc.fromData(presTag);

            prescriptions.add(presc);

            // Passes setPatient the organisation indexed under the prescription's getLocationName
            // value, so that value must match an Organisation tag's unique id in the same bundle.
            presc.setPatient((Organisation) orgIndex.get(presc
                    .getLocationName()));

            // In the demo environment the fixed pharmacy details cycle by index. With five
            // prescriptions, indexes 0 and 3 get the id, name and address, 1 and 4 get only the
            // id, and 2 gets nothing.
            if (Session2.isDemoEnvironment()) {
                switch (pi % 3) {
                case 0:
                    presc.setEtpUuid("83C40E-A23856-00123W");
                    presc.setPharmacyName("Riverside Chemist");
                    presc
                            .setPharmacyAddress("1 Example Street, Sampletown AB1 2CD");
                    break;
                case 1:
                    presc.setEtpUuid("83C40E-A23856-00123W");
                    break;
                case 2:
                    break;
                }
            }
        }
        result.prescriptions = prescriptions;
        return result;
    }

    /**
     * Reads every Organisation child tag and maps it by unique id. It runs before the prescription
     * loop so that lookups there can find the organisations.
     */
    private static KeyValueMap buildOrganisationMap(XmlTag tag) {
        KeyValueMap orgIndex = new KeyValueMap();

        DataList orgTags = tag.getChildrenByName("Organisation");
        for (int orgTagI = 0; orgTagI < orgTags.size(); orgTagI++) {
            XmlTag orgTag = (XmlTag) orgTags.get(orgTagI);

            Organisation org = new Organisation();
            org.fromData(orgTag);

            orgIndex.put(org.getUniqueId(), org);
        }
        return orgIndex;
    }

    /**
     * Picks the entity class and target list from the tag name, and any other tag name is logged
     * and dropped. entityList is set whenever entity is, so the add below never gets a null list.
     */
    private void addEntity(Event event, XmlTag tag) {
        String tagName = tag.getTag();

        AbstractClinicalEntry entity = null;

        DataList entityList = null;

        if (tagName.equals("Drug")) {
            entity = new MedicationRecord();
            entityList = drugs;

        } else if (tagName.equals("DrugTemplate")) {
            entity = new RepeatTemplate();
            entityList = drugTemplates;

        } else if (tagName.equals("MedicationChangeRequest")) {
            entity = new MedicationChangeRequest();
            entityList = changeRequests;

        } else if (tagName.equals("PrescriptionRequestHeader")) {
            entity = new PrescriptionRequestHeader();
            entityList = prescriptionRequestHeaders;

        } else {
            DiagnosticLog
                    .logErrorMessage("Got an entity of type "
                            + tagName
                            + " in the medication request bundle");
        }
        if (entity != null) {
            entity.fromData(tag);
            entity.setEvent(event);

            entityList.add(entity);
        }
    }

    /**
     * Sends a medication data request and returns the bundle it carries, or null when the call is
     * not successful.
     */
    public static MedicationBundle loadCurrent() {
        MedicationRequestDataRequest request = new MedicationRequestDataRequest();

        ServerCallResult serverCallStatus = ApiRequests.sendRequest(request);

        if (!ServerCallResult.isSuccessful(serverCallStatus)) {
            return null;

        } else {
            return request.getMedicationData();
        }
    }

    public DataList getDrugs() {
        return drugs;
    }

    public DataList getDrugTemplates() {
        return drugTemplates;
    }

    public DataList getChangeRequests() {
        return changeRequests;
    }

    public DataList getPrescriptionRequestHeaders() {
        return prescriptionRequestHeaders;
    }

    public DataList getPrescriptions() {
        return prescriptions;
    }

    /**
     * Returns the change requests whose request header id, read through the accessor, equals this
     * header's unique id.
     */
    public DataList findChangeRequestsFor(PrescriptionRequestHeader header) {
        String headerId = header.getUniqueId();

        return DataList.filterEqual(changeRequests, headerId,
                MedicationChangeRequest.REQUEST_HEADER_ID_ACCESSOR);
    }

    /**
     * Splits the wrappers by template flag and gives each non-empty group its own header with the
     * same server id, all under one new event on the episode for org. Three wrappers with one
     * flagged as a template make two headers and three change requests; an empty list still makes
     * one header with none.
     */
    public void addRequests(String serverId, DataList list, Organisation org) {
        Patient patient = PatientCache.getBackgroundPatient();
        CareEpisode episode = patient.getEpisodeForOrganisation(org);

        String careEpisodeId = episode.getUniqueId();

        Event event = Event.createForEpisode(patient, null);
        event.setCareEpisode(episode);
        event.setCareEpisodeId(careEpisodeId);

        DataList templates = DataList.filterEqual(list, Boolean.TRUE,
                PrescriptionRequestWrapper.TEMPLATE_FLAG_ACCESSOR);

        // Every wrapper not flagged as a template, so the two groups together cover the whole
        // list.
        DataList drugs = DataList.difference(list, templates);

        if (!drugs.isEmpty()) {
            addChangeRequests(event, drugs, new PrescriptionRequestHeader(
                    serverId));
        }
        if (!templates.isEmpty()) {
            addChangeRequests(event, templates, new PrescriptionRequestHeader(
                    serverId));
        }
        if (list.isEmpty()) {
            addChangeRequests(event, new DataList(),
                    new PrescriptionRequestHeader(serverId));
        }
    }

    /**
     * Links the header and each new request to the event, then adds the header even when items is
     * empty, which is how an empty list still records a header.
     */
    private void addChangeRequests(Event event, DataList items,
            PrescriptionRequestHeader header) {
        header.setEvent(event);
        for (int i = 0; i < items.size(); i++) {
            PrescriptionRequestWrapper wrapper = (PrescriptionRequestWrapper) items
                    .get(i);

            MedicationChangeRequest actualRequest = new MedicationChangeRequest(
                    wrapper, header);
            actualRequest.setEvent(event);
            changeRequests.add(actualRequest);
        }

        prescriptionRequestHeaders.add(header);
    }

    public Prescription findPrescriptionFor(MedicationChangeRequest entity) {
        return findPrescriptionById(entity.getPrescriptionId());
    }

    /**
     * A blank id returns null without scanning; otherwise the first prescription in list order
     * with that unique id is returned.
     */
    public Prescription findPrescriptionById(String prescriptionId) {
        if (StringUtils.isBlank(prescriptionId)) {
            return null;
        }

        for (int i = 0; i < prescriptions.size(); i++) {
            Prescription p = (Prescription) prescriptions.get(i);

            if (p.getUniqueId().equals(prescriptionId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Same scan as findPrescriptionById, over the request headers.
     */
    public PrescriptionRequestHeader findHeaderById(String requestHeaderId) {
        if (StringUtils.isBlank(requestHeaderId)) {
            return null;
        }
        for (int i = 0; i < prescriptionRequestHeaders.size(); i++) {
            PrescriptionRequestHeader header = (PrescriptionRequestHeader) prescriptionRequestHeaders
                    .get(i);

            if (header.getUniqueId().equals(requestHeaderId)) {
                return header;
            }
        }
        return null;
    }
}
