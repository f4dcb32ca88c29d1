/*
 * Keeps the outcome of a save reply in fields that callers read after handleReply has run.
 * Subclasses supply only the reply tag and the handling of a successful reply.
 */
package app.clinical;

/**
 * Stores the most basic information from a save reply: whether it succeeded, the error messages
 * and whether a task was returned.
 */
public abstract class SaveStatusHandler extends SaveReplyHandler {
    private boolean succeeded = false;
    /**
     * Stays null unless a failed reply has been handled, so after a success getErrors returns
     * null.
     */
    private DataList errors = null;
    /**
     * Starts true and is only re-read on failure, so after a success isTaskPresent still returns
     * true.
     */
    private boolean taskPresent = true;

    /**
     * Override to process the XML reply of a successful save.
     */
    protected abstract void processSuccess(XmlTag xml);

    @Override
    public final boolean accepts(XmlTag xml) {
        return true;
    }

    @Override
    public final void onFinished(XmlTag xml, boolean success) {

    }

    @Override
    public final void onSuccess(XmlTag xml) {
        this.succeeded = true;
        this.processSuccess(xml);
    }

    @Override
    public final void onFailure(XmlTag xml) {
        this.succeeded = false;
        this.errors = new DataList();
        XmlTag errorXml = xml.getSingleChildByName("SaveError");
        // A SaveError child takes precedence, and ValidationError messages are collected only when
        // it is absent. The list stays empty when neither exists.
        if (errorXml != null) {
            String msg = errorXml.getValueAsString();
            this.errors.add(msg);
        } else {
            DataList xmlErrors = xml.getChildrenByName("ValidationError");
            int size = xmlErrors.size();
            for (int i = 0; i < size; ++i) {
                XmlTag xmlError = (XmlTag) xmlErrors.get(i);
                String msg = xmlError.getValueAsString();
                this.errors.add(msg);
            }
        }

        this.taskPresent = xml.getSingleChildByName("Task") != null;
    }

    @Override
    public abstract String getTagName();

    public final boolean isSucceeded() {
        return succeeded;
    }

    public final DataList getErrors() {
        return errors;
    }

    public final boolean isTaskPresent() {
        return taskPresent;
    }
}
