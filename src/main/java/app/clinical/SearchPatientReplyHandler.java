/*
 * Parses a SearchPatientReply into Patient objects, each marked with setSearchResult(false), and
 * passes the whole list to PatientDetailsCache.storeDetails.
 */
package app.clinical;

public class SearchPatientReplyHandler implements ReplyHandler {
    private static final String replyTag = "SearchPatientReply";
    private boolean maxRowsReached = false;
    private DataList patients = new DataList();

    @Override
    public void handleReply(XmlTag xmlTag) throws UnexpectedTagException {
        String tag = xmlTag.getTagName();
        // handleReply refuses any other root tag with UnexpectedTagException, even though accepts
        // returns true for all replies.
        if (!tag.equals(replyTag)) {
            throw new UnexpectedTagException("Unexpected tag " + tag);
        }

        String maxRows = xmlTag.getAttribute("MaxRows");
        // Only the exact value y sets the flag, and nothing resets it to false.
        if (maxRows != null && maxRows.equals("y")) {
            this.maxRowsReached = true;
        }

        DataList patientList = xmlTag.getChildrenByName("Patient");
        int size = patientList.size();
        for (int i = 0; i < size; ++i) {
            XmlTag patientTag = (XmlTag) patientList.get(i);
            Patient patient = new Patient();
            patient.fromData(patientTag);
            patient.setSearchResult(false);
            this.patients.add(patient);
        }

        // patients is never cleared, so after several replies the cache is given the earlier
        // patients again along with the new ones.
        PatientDetailsCache.storeDetails(this.patients);
    }

    public boolean isMaxRowsReached() {
        return this.maxRowsReached;
    }

    public DataList getPatients() {
        return this.patients;
    }

    @Override
    public boolean accepts(XmlTag xml) {
        return true;
    }

    @Override
    public String getTagName() {
        return replyTag;
    }
}
