/*
 * Reads the RecallInfo children of a call-recall search reply into DatedItem entries grouped under
 * their patient ID. It also records whether the row limit was hit and whether recalls were found.
 */
package app.clinical;

import java.util.Collection;

public class SearchPatientCallRecallReplyHandler implements ReplyHandler {
    /**
     * Not cleared between replies, so a second handleReply adds to the entries already held.
     */
    private KeyValueMap recalls = new KeyValueMap();
    private boolean maxRowsReached = false;
    private boolean recallsFound = false;

    @Override
    public void handleReply(XmlTag xml) {
        maxRowsReached = xml.getFlagAttributeOr("MaxRows", false);
        DataList infos = xml.getChildrenByName("RecallInfo");
        for (int i = 0; i < infos.size(); ++i) {
            XmlTag infoXml = (XmlTag) infos.get(i);
            // Missing attributes fall back to empty strings rather than null.
            String patientId = infoXml.getAttributeOr("PatientUniqueId", "");
            String keyRecall = infoXml.getAttributeOr("KeyCallRecall", "");
            FuzzyDate recallDate = infoXml.getDateTimeOrDefault("DateNextReview");
            String recallType = infoXml.getAttributeOr("CallRecallTypeNextReview", "");
            DatedItem re = new DatedItem(patientId, keyRecall, recallDate, recallType);
            recalls.addToList(patientId, re);
        }

        // The flag comes from PatientDetailsCache.isValid over every patient ID held so far, not
        // just the IDs in this reply.
        recallsFound = PatientDetailsCache.isValid((Collection) recalls.keyList());
    }

    public KeyValueMap getRecalls() {
        return recalls;
    }

    public boolean isMaxRowsReached() {
        return maxRowsReached;
    }

    public boolean hasRecalls() {
        return recallsFound;
    }

    @Override
    public boolean accepts(XmlTag xml) {
        return true;
    }

    @Override
    public String getTagName() {
        return "SearchPatientCallRecallReply";
    }
}
