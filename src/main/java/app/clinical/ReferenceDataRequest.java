/*
 * Sends each requested code and drug as its own child tag. It parses the reply's Code children
 * into ReadCode objects and its Drug children into MultilexDrug objects, in two result lists. The
 * constructor lists must be non-null and hold strings, because fillMessage iterates over them and
 * casts each entry directly.
 */
package app.clinical;

public final class ReferenceDataRequest extends AbstractMessageRequest {

    private DataList codes = null;
    private DataList drugs = null;
    private DataList codeResults = null;
    private DataList drugResults = null;


    public ReferenceDataRequest(DataList codes, DataList drugs) {
        this.codes = codes;
        this.drugs = drugs;
    }


    @Override
    public String getTagName() {
        return "RetrieveReferenceData";
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }


    @Override
    protected void fillMessage(XmlTag reply) {
        for (int i = 0; i < codes.size(); i++) {
            // Codes are added before drugs. For codes x and y and drug z, the message gets the
            // children Code, Code, Drug.
            reply.addChildTag("Code", (String) codes.get(i));
        }

        for (int i = 0; i < drugs.size(); i++) {
            reply.addChildTag("Drug", (String) drugs.get(i));
        }
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        DataList codeTags = reply.getChildrenByName("Code");
        // The list is sized to the tag count. Results follow the reply's order, not the request's
        // order, and a code the server leaves out simply yields one fewer entry.
        codeResults = new DataList(codeTags.size());

        for (int i = 0; i < codeTags.size(); i++) {
            XmlTag child = (XmlTag) codeTags.get(i);
            ReadCode code = new ReadCode();
            code.readProperties(child);
            codeResults.add(code);
        }

        DataList drugTags = reply.getChildrenByName("Drug");
        drugResults = new DataList(drugTags.size());

        for (int i = 0; i < drugTags.size(); i++) {
            XmlTag child = (XmlTag) drugTags.get(i);
            MultilexDrug drug = new MultilexDrug();
            drug.readFromProperties(child);
            drugResults.add(drug);
        }
    }


    public DataList getCodeResults() {
        return codeResults;
    }


    public DataList getDrugResults() {
        return drugResults;
    }
}
