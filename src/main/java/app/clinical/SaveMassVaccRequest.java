/*
 * Sends one mass vaccination record in a "SaveMassVacc" save request and keeps the reply's text as
 * a reference. A non-empty reference means the local record is updated. getDisplayText uses the
 * record's full description.
 */
package app.clinical;

public final class SaveMassVaccRequest extends AbstractMessageRequest implements DisplayableMessage {

    private MassVaccinationPending massVacc = null;
    private String reference = null;


    public SaveMassVaccRequest(MassVaccinationPending massVacc) {
        this.massVacc = massVacc;
    }


    @Override
    public String getTagName() {
        return "SaveMassVacc";
    }


    @Override
    public boolean isSaveRequest() {
        return true;
    }


    @Override
    protected void fillMessage(XmlTag reply) {
        reply.addChild(massVacc.toRecord(true));
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        reference = reply.getText();

        // An empty or missing reply text leaves the local record untouched.
        if (!StringUtils.isEmpty(reference)) {
            EntityDatabase.getInstance().updateEntity(massVacc);
        }
    }


    @Override
    public String getDisplayText() {
        return massVacc.getFullDescription();
    }


    @Override
    public boolean isDisplayable() {
        return true;
    }

    public String getReference() {
        return reference;
    }


    public void setReference(String reference) {
        this.reference = reference;
    }
}
