/*
 * Turns a successful SaveTriageReply into a Triage, reading the child whose name matches a fresh
 * Triage's tag name; getTriage returns null until then.
 */
package app.clinical;

public final class SaveTriageReplyHandler extends SaveStatusHandler {
    private static final String replyTag = "SaveTriageReply";
    private Triage triage = null;

    @Override
    public String getTagName() {
        return replyTag;
    }

    @Override
    protected void processSuccess(XmlTag xml) {
        this.triage = new Triage();
        XmlTag diaryXml = xml.getSingleChildByName(triage.getTagName());
        this.triage.fromData(diaryXml);
    }

    public Triage getTriage() {
        return triage;
    }
}
